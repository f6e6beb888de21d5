/*
 * Binds weather values into a card view and opens a detail fragment when the card is tapped. A
 * card either inflates its own layout from a fragment's activity or wraps an existing view, then
 * caches its child views. Each setter writes one value into those views, and the text setters turn
 * null or a placeholder value into an empty string. The detail fragment only receives data if
 * setGroupResponse was called before the tap.
 */
package com.zalneno.dfh_sdk.template.T005.ui.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.template.T005.ui.fragment.T005WeatherFragment;
import com.zalneno.dfh_sdk.template.T005.ui.span.RoundedBackgroundSpan;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.UIUtil;

public class WeatherCard implements View.OnClickListener {

    TextView tempView;
    TextView detailView;
    TextView xianxingView;
    TextView qualityView;
    ImageView iconView;
    TextView xianxingTitleView;
    TextView dateView;
    TextView dateTimeView;

    BaseFragment fragment;
    View rootView;

    Context context;

    private GroupResponse groupResponse;
    String lunarText;

    public WeatherCard(BaseFragment fragment, boolean ignoreDate, String lunar){
        this.fragment = fragment;
        context = fragment.getActivity();
        // Without an attached activity the card stays empty: rootView and every child view remain
        // null, which is what the setters' null checks guard against.
        if( context == null ) return;

        rootView = View.inflate(context, R.layout.t005_weather_lunar_stub_view, null);

        this.lunarText = lunar;
        initViews();
    }

    public WeatherCard(View rootView, String lunarStr){
        this.rootView = rootView;
        context = rootView.getContext();
        // The context must be a MainBaseActivity or a BaseActivity; any other context fails the
        // cast.
        if (context instanceof MainBaseActivity) {
            fragment = ((MainBaseActivity) context).activeFragment;
        } else {
            fragment = ((BaseActivity)context).currentFragment;
        }

        this.lunarText = lunarStr;
        initViews();
    }

    private void initViews(){
        tempView = (TextView) rootView.findViewById(R.id.tv_tempreture);
        detailView = (TextView) rootView.findViewById(R.id.tv_detail);
        xianxingView = (TextView) rootView.findViewById(R.id.tv_xianxing);
        qualityView = (TextView) rootView.findViewById(R.id.tv_quality);
        iconView = (ImageView) rootView.findViewById(R.id.tv_icon);

        xianxingTitleView = (TextView) rootView.findViewById(R.id.tv_xianxing_title);

        dateView = (TextView) rootView.findViewById(R.id.date_timetv);
        dateTimeView = (TextView) rootView.findViewById(R.id.date_time);

        rootView.setOnClickListener(this);
    }

    public void setGroupResponse(GroupResponse groupResponse) {
        this.groupResponse = groupResponse;
    }

    @Override
    public void onClick(View v){
        T005WeatherFragment frag = T005WeatherFragment.getInstance();
        // Passes whatever group was last set, which is null if setGroupResponse was never called.
        frag.setGroupResponse(groupResponse);
        fragment.pushFragment(frag);
    }

    public void setDetailText(String maxTemp, String minTemp){
        if( detailView == null ) return;

        // Null or the placeholder value becomes empty; for example "30" and "20" render as "30
        // 20", and a missing maximum gives "  20".
        if(maxTemp == null || maxTemp.equals(StringLookup.decode("HR0ZDQ=="))){
            maxTemp = "";
        }
        if(minTemp == null || minTemp.equals(StringLookup.decode("HR0ZDQ=="))){
            minTemp = "";
        }
        detailView.setText(maxTemp + "  " + minTemp);
    }

    public void setDate(String dateStr){
        dateView.setText(dateStr);
    }

    public void setDateTime(String weekStr){
        dateTimeView.setText(weekStr);
    }

    public void setQuality(String qualStr){
        if( qualityView == null ) return;
        if(qualStr == null || qualStr.equals(StringLookup.decode("HR0ZDQ=="))){
            qualStr = "";
        }
        if(qualStr != null && qualStr.length() > 0){
            qualityView.setVisibility(View.VISIBLE);
            qualityView.setText(qualStr);
        }else{
            // INVISIBLE rather than GONE keeps the quality view's space, so neighbouring views do
            // not shift.
            qualityView.setVisibility(View.INVISIBLE);
        }
    }

    public void setXianxing(String xx){
        // Any exception, including one from a null argument, is swallowed, so a failure partway
        // through leaves the earlier updates in place.
        try {
            if( rootView == null ) return;

            // Needs at least seven characters because two fixed ranges are styled: indexes 0 to 2
            // and 4 to 6 each get a rounded background, leaving index 3 plain, so "ABC DEF"
            // highlights "ABC" and "DEF".
            if (xx.length() < 7) {
                return;
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(xx);
            RoundedBackgroundSpan bgSpan = new RoundedBackgroundSpan(context, R.color.white, R.color.xianxing_backup);
            spannable.setSpan(bgSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RoundedBackgroundSpan bgSpan2 = new RoundedBackgroundSpan(context, R.color.white, R.color.xianxing_backup);
            spannable.setSpan(bgSpan2, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            xianxingView.setText(spannable);
            xianxingView.setPadding(0, 0, UIUtil.dip2px(context, 8.0f), 0);

            xianxingTitleView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    public void setXianxingTitle(String title){
        if( rootView == null ) return;

        xianxingTitleView.setText(title);
        // Showing a title hides the xianxing text but keeps its space.
        xianxingView.setVisibility(View.INVISIBLE);
    }

    public void setTemperature(String temperature){
        if( rootView == null ) return;

        if(temperature == null || temperature.equals(StringLookup.decode("HR0ZDQ=="))){
            temperature = "";
        }
        tempView.setText(temperature);
    }

    private int currentIconRes;
    Bitmap iconBitmap;
    Paint iconPaint;
    public void setIcon(int res){
        if( rootView == null ) return;

        if( res == 0 ){
            iconView.setImageBitmap(null);
            return;
        }

        // Skips decoding again when the same resource is already shown.
        if( currentIconRes == res ) return;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), res);
        // The buffer and paint are built once and reused, so the buffer keeps the first icon's
        // dimensions and later icons are drawn into it at the origin.
        if( iconBitmap == null ){
            iconBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);

            ColorMatrix mat = new ColorMatrix();;
            //创建一个颜色矩阵
            mat.setScale(0.8f, 0.8f, 0.8f, 1);
            // Scales red, green and blue by 0.8 and leaves alpha alone, darkening each icon; a
            // channel value of 255 becomes 204.
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(mat);
            iconPaint.setColorFilter(colorFilter);
        }

        Canvas canvas = new Canvas(iconBitmap);
        // Clearing first is needed because the buffer still holds the previous icon, which would
        // otherwise show through transparent areas of the new one.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bmp, 0, 0, iconPaint);

        iconView.setImageBitmap(iconBitmap);
        // The source can be recycled here because its pixels were already copied into iconBitmap.
        bmp.recycle();

        currentIconRes = res;
    }

}
