package com.zalneno.smw.template.T1002.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;

/**
 * Renders one article as a single clickable title line and opens the article in WebViewActivity
 * when it is tapped. fillData stores the article as the title's tag. onClick reads the tag back
 * and passes it to openArticle. openArticle picks the external URL or the publish path depending
 * on isOuter.
 */
public class NoticeItemView extends AbsServiceView implements View.OnClickListener {

    /**
     * Found in initViews, so initViews must run before fillData uses it.
     */
    TextView titleView;

    public NoticeItemView(Context context, String type, Object data) {
        super(context, type);
        initViews();
        // Constructor-built items are always bound with page index 0.
        fillData(data, 0);
    }

    @Override
    public void fillData(Object data, int pageIndex) {
        if (data != null) {
            T1002ArticleBasicVo articleBasicVo = (T1002ArticleBasicVo) data;
            titleView.setText(articleBasicVo.getName());
            // The tag is the only link from the view back to its article; onClick casts it back.
            titleView.setTag(data);
            titleView.setOnClickListener(this);
        } else {
            // Null data clears the text and removes the listener, so a blank item is not
            // clickable.
            titleView.setText("");
            titleView.setTag(null);
            titleView.setOnClickListener(null);
        }
    }

    @Override
    protected void initViews() {
        ResUtil resUtil = ResUtil.getResofR(context);
        // Inflates the default layout only when the base class did not already supply a root view.
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("t1002_notification_stub_view"), null);
        }
        titleView = (TextView) root.findViewById(resUtil.getId("tv_notification"));
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            T1002ArticleBasicVo vo = (T1002ArticleBasicVo) v.getTag();
            // fragment comes from the base class and must be attached for getActivity to return an
            // Activity.
            openArticle(fragment.getActivity(), vo);
        }
    }

    public static void openArticle(Activity activity, T1002ArticleBasicVo vo) {
        // External articles use getOuterUrl and open nothing when it is null; other articles
        // always launch with getPubPath, which is not checked.
        if (vo.isOuter()) {
            if (vo.getOuterUrl() != null) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", vo.getOuterUrl());
                intent.putExtra("title", vo.getName());
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", vo.getPubPath());
            intent.putExtra("title", vo.getName());
            activity.startActivity(intent);
        }
    }
}
