package com.zalneno.dfh_sdk.utils.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * The comment input bar with its face panel. The child with id btn_face opens and closes the
 * child with id face_panel.
 */
public class FaceRelativeLayout extends RelativeLayout {

    private View facePanel;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ResUtil res = ResUtil.getResofR(getContext());
        facePanel = findViewById(res.getId("face_panel"));
        View faceButton = findViewById(res.getId("btn_face"));
        if (faceButton != null && facePanel != null) {
            faceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
        }
    }

    /** Closes the face panel; true when it was open. */
    public boolean hideFaceView() {
        if (facePanel != null && facePanel.getVisibility() == VISIBLE) {
            facePanel.setVisibility(GONE);
            return true;
        }
        return false;
    }
}
