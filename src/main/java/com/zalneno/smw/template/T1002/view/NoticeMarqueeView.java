package com.zalneno.smw.template.T1002.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.base.view.CachedGroupView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.template.T1002.fragment.T1002NoticeListFragment;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;
import com.zalneno.smw.template.T1002.model.T1002Params;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.widget.AutoScrollBanner;

import java.util.List;

/**
 * Shows notice articles as a vertical auto-scrolling banner with two titles per page, plus an icon
 * and a news label that navigate elsewhere. fillData rebuilds the banner pages from a T1002Params
 * each time it is called. It reuses one CachedGroupView bound to the banner container. The page
 * height comes from contentLayout. It is measured once through a one-shot layout listener and
 * cached in height for later fills.
 */
public class NoticeMarqueeView extends AbsServiceView implements View.OnClickListener, View.OnLayoutChangeListener {

    View iconView;
    LinearLayout contentLayout;
    AutoScrollBanner flipper;
    CachedGroupView groupView;

    TextView newsView;

    /**
     * -1 means contentLayout has not been measured yet; set once in onLayoutChange.
     */
    private int height = -1;

    public NoticeMarqueeView(Context context, String type) {
        super(context, type);
        initViews();
    }

    public NoticeMarqueeView(View view, String type) {
        super(view, type);
        initViews();
    }

    @Override
    public void fillData(Object data, int pageIndex) {
        if (data != null) {

            T1002Params params = (T1002Params) data;
            // Created lazily on the first non-null fill and reused afterwards.
            if (groupView == null) {
                groupView = new CachedGroupView(flipper.getContainer(), from);
            }
            // Both calls run on every fill before any new page is added.
            groupView.prepare();
            flipper.release();

            List<T1002ArticleBasicVo> articles = params.articles;
            if (articles != null) {
                int total = articles.size();
                // An odd list is appended to itself to make the count even. With 3 articles A, B,
                // C it becomes 6, giving pages (A,B), (C,A), (B,C). The caller's list in params is
                // changed in place.
                if (total % 2 == 1) {
                    // Copying to an array first lets the loop add to the same list without
                    // iterating over it.
                    T1002ArticleBasicVo[] vos = articles.toArray(new T1002ArticleBasicVo[articles.size()]);
                    for (T1002ArticleBasicVo vo : vos) {
                        articles.add(vo);
                    }
                }
                // Each page holds two articles, so for example 6 articles make 3 pages.
                int roll = articles.size() / 2;

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // With both items at weight 1 in a vertical layout, each takes half the page
                // height.
                textParams.weight = 1;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Converts 6dp to pixels for the top and bottom padding of each page.
                int padding = UIUtil.dip2px(context, 6);

                for (int i = 0; i < roll; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setLayoutParams(layoutParams);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(0, padding, 0, padding);
                    // Page i shows articles 2i and 2i+1; the even count guarantees 2i+1 is in
                    // range.
                    View number1 = new NoticeItemView(context, from, articles.get(i * 2)).getView();
                    number1.setLayoutParams(textParams);
                    View number2 = new NoticeItemView(context, from, articles.get(i * 2 + 1)).getView();
                    number2.setLayoutParams(textParams);
                    layout.addView(number1);
                    layout.addView(number2);
                    flipper.addItem(layout);
                }
            }
            // Runs even when articles is null, so the banner is attached with no pages.
            flipper.attachItems();

            // First fill waits for a layout pass to learn the height; later fills reuse the cached
            // value.
            if (height == -1) {
                root.addOnLayoutChangeListener(this);
                root.requestLayout();
            } else {
                flipper.setItemHeight(height);
            }

        } else {
            Log.d("T1002View", "data is null");
        }
    }

	@Override
    protected void initViews() {
        ResUtil resUtil = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("t1002_marquee_notification_stub_view"), null);
        }

        newsView = (TextView) root.findViewById(resUtil.getId("tvHotNews"));
        iconView = root.findViewById(resUtil.getId("iv_notification_icon"));
        contentLayout = (LinearLayout) root.findViewById(resUtil.getId("llContent"));

        newsView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        // The banner is built from root, so it must follow inflation.
        flipper = new AutoScrollBanner(root);

    }

    @Override
    public void onClick(View v) {
        if (v == iconView) {    // 跳转到  #市政厅# 政务公告页面
        	fragment.pushFragment(new T1002NoticeListFragment());
        } else if (v == newsView) {
            // 跳转到新闻页面
            Activity activity = getActivity();
            // Page switching applies only inside MainActivity; any other host ignores the tap.
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).toPage(3);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        height = contentLayout.getHeight();
        flipper.setItemHeight(height);
        root.removeOnLayoutChangeListener(this);
    }
}
