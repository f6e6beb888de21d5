package com.zalneno.dfh_sdk.utils.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes in text into pictures: a code is a name in brackets, "[name]", and shows the
 * drawable of that name. Codes with no such drawable stay text.
 */
public class FaceConversionUtil {

    private static final Pattern FACE = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");
    private static final FaceConversionUtil INSTANCE = new FaceConversionUtil();

    public static FaceConversionUtil getInstace() {
        return INSTANCE;
    }

    public SpannableString getExpressionString(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        ResUtil res = ResUtil.getResofR(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher m = FACE.matcher(spannable);
        while (m.find()) {
            int id = res.getDrawable(m.group(1));
            if (id == 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
