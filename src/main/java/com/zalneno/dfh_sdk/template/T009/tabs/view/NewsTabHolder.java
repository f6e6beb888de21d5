/*
 * Builds and runs a tabbed news panel. The holder inflates or wraps a root view and looks up its
 * child views once in initViews. Callers then bind a group to set the header title, icon and
 * margins, call setTabs to build one tab per title, and call setAdapter to attach the pages and
 * jump to the selected tab. Tab clicks and page swipes are linked through the tab ids, which equal
 * each tab's index. A click calls setCurrentItem, and the page listener then recolors the tabs,
 * scrolls the strip and toggles the empty-data panel, with selectedIndex as the state both paths
 * read and write.
 */
package com.zalneno.dfh_sdk.template.T009.tabs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.template.T009.tabs.adapter.NewsPagerAdapter;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps references to the child views of one panel, and also acts as the click listener for every
 * tab it creates.
 */
public class NewsTabHolder implements View.OnClickListener {

    LinearLayout tabContainer;
    View container;
    LinearLayout contentLayout;
    /**
     * Index of the highlighted tab: it starts at 0, is clamped to the last title in setTabs, and
     * is updated on each page selection.
     */
    int selectedIndex;
    TextView titleView;
    Context context;
    View root;
    HorizontalScrollView scrollView;
    LinearLayout moreServiceLayout = null;
    TextView moreServiceTitle = null;
    /**
     * Nothing in this class changes this value, so getTabCount returns 3 whatever number of tabs
     * setTabs builds.
     */
    int tabCount = 3;
    View cageRateBar;
    ImageView iconView;
    ImageButton orderButton;
    View questionView;
    ImageView publishView;
    View noMoreDataPanel;
    ImageView noMoreDataImage;
    ViewPager pager;
    TextView noMoreDataText;
    private QueryServiceGroupResponse.GroupResponse group;
    private View topMarginView;
    private View bottomMarginView;
    /**
     * Static, so every holder in the process reuses the same bitmap once it has been built.
     */
    private static Bitmap iconBitmap;
    DisplayImageOptions imageOptions;

    /**
     * Draws a drawable resource stretched into a 26dp square, through a color matrix that scales
     * red, green and blue by 0.2 and keeps alpha, which darkens it to a fifth of its brightness.
     * Later calls return the cached bitmap and do not use their context.
     */
    public static Bitmap createIconBitmap(Context context) {
        if (iconBitmap == null) {
            int size = UIUtil.dip2px(context, 26f);
            iconBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint globalPaint = new Paint();
            globalPaint.setAntiAlias(true);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setScale(0.2f, 0.2f, 0.2f, 1.0f);
            globalPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
            Rect frame = new Rect(0, 0, size, size);
            Canvas bCanvas = new Canvas(iconBitmap);
            // Clears the new bitmap to full transparency so the scaled source is drawn onto an
            // empty canvas.
            bCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // A null source rectangle draws the whole decoded image, stretched to fill frame.
            bCanvas.drawBitmap(source, null, frame, globalPaint);

            // The decoded source is needed only for this one draw, so its pixel memory is freed at
            // once; the result stays in iconBitmap.
            source.recycle();
        }
        return iconBitmap;
    }

    public Context getContext() {
        return context;
    }

    public NewsTabHolder(Context context) {
        this.context = context;
        root = View.inflate(context, R.layout.t009_active_view, null);
        initViews();
    }

    /**
     * Wraps an existing root, such as a reused row view, instead of inflating a new layout, and
     * takes the context from that view.
     */
    public NewsTabHolder(View root) {
        this.root = root;
        this.context = root.getContext();
        initViews();
    }

    /**
     * Both constructors call this, and it must run before the other methods because it fills the
     * view fields they use.
     */
    private void initViews() {
        // display options for the title icon
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ResUtil.getResofR(context);
        this.container = root.findViewById(R.id.fl_container);
        this.scrollView = (HorizontalScrollView) root.findViewById(R.id.hsv_view);
        this.tabContainer = (LinearLayout) root.findViewById(R.id.hsv_content);
        this.pager = (ViewPager) root.findViewById(R.id.pager);
        this.contentLayout = (LinearLayout) root.findViewById(R.id.item_content_layout);
        this.titleView = (TextView) root.findViewById(R.id.tv_title);
        this.moreServiceLayout = (LinearLayout) root.findViewById(R.id.iv_more_service);
        this.moreServiceTitle = (TextView) root.findViewById(R.id.iv_more_service_title);
        this.cageRateBar = root.findViewById(R.id.ll_cagerate_bar);
        this.iconView = (ImageView) root.findViewById(R.id.tv_icon);
        this.orderButton = (ImageButton) root.findViewById(R.id.btn_order);
        this.questionView = root.findViewById(R.id.rl_question);

        this.publishView = (ImageView) root.findViewById(R.id.iv_publish);
        this.publishView.setImageBitmap(createIconBitmap(context));
        TextView textview = (TextView) root.findViewById(R.id.tv_middle);
        textview.setText(StringLookup.lookup(""));

        this.noMoreDataImage = (ImageView) root.findViewById(R.id.no_more_data_img);
        this.noMoreDataText = (TextView) root.findViewById(R.id.no_more_data_tv);
        this.noMoreDataPanel = root.findViewById(R.id.no_more_data_panel);
        // Shows the empty-data image at 70% opacity.
        this.noMoreDataImage.setAlpha(0.7f);
        this.topMarginView = root.findViewById(R.id.top_margin);
        this.bottomMarginView = root.findViewById(R.id.bottom_margin);
    }

    /**
     * Each of the three sections is shown only when its flag in the bound group equals a looked-up
     * key. Otherwise the section is set to GONE, so it takes up no space.
     */
    private void applyGroup() {// 是否显示头题
        if (StringLookup.lookup("")
                .equals(this.group.isShowTitle)) {
            this.contentLayout.setVisibility(View.VISIBLE);
            loadIcon(this.group.contentImage);
            try {
                String params = group.params;

                // If params is not valid JSON, or has no entry for the color key, a JSONException
                // is thrown and ignored. The header then stays visible, but its title text and
                // color keep their earlier values.
                JSONObject jsonObject = new JSONObject(params);
                String colorString = ObjectUtil.parseString(jsonObject.get(StringLookup.lookup("")));
                titleView.setText(group.contentName);
                if (!StringUtil.isEmpty(colorString)) {
                    try {
                        // A string that Color.parseColor cannot read throws
                        // IllegalArgumentException, and the title falls back to the city color.
                        titleView.setTextColor(Color.parseColor(colorString));
                    } catch (IllegalArgumentException e) {
                        titleView.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                    }
                } else {
                    titleView.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                }
            } catch (JSONException e) {
            }

        } else {
            this.contentLayout.setVisibility(View.GONE);
        }
        if (StringLookup.lookup("")
                .equals(this.group.isShowTopMargin)) {
            topMarginView.setVisibility(View.VISIBLE);
            // Half the configured top margin is passed through ObjectUtil.parseInt and then dp2px;
            // for a topMargin of 20, the product is 10.0 before conversion. The result becomes the
            // spacer height.
            int margin = UIUtil.dp2px(context, ObjectUtil.parseInt(0.5 * group.topMargin));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    margin);
            topMarginView.setLayoutParams(layoutParams);
        } else {
            topMarginView.setVisibility(View.GONE);
        }
        if (StringLookup.lookup("")
                .equals(this.group.isShowBottomMargin)) {
            bottomMarginView.setVisibility(View.VISIBLE);
            // Same calculation as the top margin, using half of bottomMargin.
            int margin = UIUtil.dp2px(context, ObjectUtil.parseInt(0.5 * group.bottomMargin));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    margin);
            bottomMarginView.setLayoutParams(layoutParams);
        } else {
            bottomMarginView.setVisibility(View.GONE);
        }
    }

    public int getTabCount() {
        return this.tabCount;
    }


    public LinearLayout getMoreServiceLayout() {
        return this.moreServiceLayout;
    }


    public ImageButton getOrderButton() {
        return orderButton;
    }

    public View getQuestionView() {
        return questionView;
    }


    /**
     * Called when the group has no channel ids, so there are no tabs to show.
     */
    public void hideCageRateBar() {
        cageRateBar.setVisibility(View.GONE);
    }


    /**
     * A null or empty path hides the icon. Otherwise the path is appended to the city image base
     * URL after a looked-up separator and loaded through the shared ImageLoader. The imageOptions
     * then show the default city icon if the URI is empty or the load fails.
     */
    private void loadIcon(String srcUrl) {
        if (srcUrl == null || srcUrl.isEmpty()) {
            iconView.setVisibility(View.GONE);
        } else {
            String url = CityConfig.getCityImagelUrl() + StringLookup.lookup("") + srcUrl;
            ImageLoader.getInstance().displayImage(url, iconView, imageOptions);
        }
    }

    /**
     * Rebuilds the tab strip with one tab per title and installs the page listener. Tab colors
     * come from the city color and a looked-up color key.
     */
    public void setTabs(String[] titles, int selectDrawable, int normalColor, int selectedColor) {
        AccountsDbAdapter.getInstance(context).getActiveAccount();
        // Keeps the selection within the new title list: with 2 titles and a selectedIndex of 4,
        // it becomes 1.
        if (this.selectedIndex > titles.length - 1) {
            this.selectedIndex = titles.length - 1;
        }
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab children were added in order, with ids equal to their index, so the page
                // position maps straight to a child.
                View tabFD = NewsTabHolder.this.tabContainer.getChildAt(position);
                View line = tabFD.findViewById(R.id.tab_line);
                if (line != null) {
                    line.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));
                    line.setVisibility(View.VISIBLE);
                }
                TextView text1 = (TextView) tabFD.findViewById(R.id.tabname);
                if (text1 != null) {
                    text1.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                }
                // Reads the old selection before it is overwritten below, so the previous tab can
                // get the normal color back and have its line hidden.
                View fd = NewsTabHolder.this.tabContainer.getChildAt(NewsTabHolder.this.selectedIndex);
                // Skipped when the same page is selected again, because resetting it would undo
                // the highlight just applied.
                if (fd != null && NewsTabHolder.this.selectedIndex != position) {
                    View unselectLine = fd.findViewById(R.id.tab_line);
                    if (unselectLine != null) {
                        unselectLine.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));
                        unselectLine.setVisibility(View.INVISIBLE);
                    }
                    TextView text2 = (TextView) fd.findViewById(R.id.tabname);
                    if (text2 != null) {
                        text2.setTextColor(Color.parseColor(StringLookup.lookup("")));
                    }
                }
                NewsTabHolder.this.selectedIndex = position;
                // The scroll offset treats the selected title's text width as the width of every
                // tab, giving (position - 1) times that width plus 15sp. For example, position 3
                // with a 40px title scrolls to 80px plus 15sp in pixels.
                float textSize = text1.getPaint().measureText(ObjectUtil.parseString(text1.getText()));
                NewsTabHolder.this.scrollView.smoothScrollTo((position - 1) * (int) textSize
                        + UIUtil.sp2px(context, 15f), 0);
                NewsPagerAdapter arg0adp = (NewsPagerAdapter) NewsTabHolder.this.pager.getAdapter();
                // The empty-data panel stays hidden while a page has not loaded, and is shown only
                // when a loaded page has zero items.
                if (!arg0adp.isLoaded(position)) {
                    setNoMoreDataVisible(false);
                } else {
                    setNoMoreDataVisible(arg0adp.getItemCount(position) == 0);
                }
                // Logs a statistics event that includes the page's channel title with its blanks
                // removed by CommonUtil.replaceBlank.
                DcStatisticalUtil.OnEvent(context, StringLookup.lookup(""),
                        CommonUtil.replaceBlank(arg0adp.getChannel(position).channelTitle), StringLookup.lookup(""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Old tabs are removed first so that repeated calls do not add duplicates.
        this.tabContainer.removeAllViews();
        int i = 0;
        for (String title : titles) {
            RelativeLayout fd = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.t009_tab_main_item, null);
            TextView textview = (TextView) fd.findViewById(R.id.tabname);
            textview.setText(title);
            View line = fd.findViewById(R.id.tab_line);
            line.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));
            if (i == this.selectedIndex) {
                // Unselected tabs keep the line visibility set in the inflated layout.
                line.setVisibility(View.VISIBLE);
                textview.setTextColor(Color.parseColor(CityConfig.getCityColor()));
            } else {
                textview.setTextColor(Color.parseColor(StringLookup.lookup("")));
            }
            // The view id is the tab's index, which onClick passes to the pager.
            fd.setId(i);
            fd.setOnClickListener(this);
            // Each tab is as wide as its title text plus 15sp, and fills the height of the strip.
            this.tabContainer.addView(fd, (int) textview.getPaint().measureText(title)
                    + UIUtil.sp2px(context, 15f), LinearLayout.LayoutParams.MATCH_PARENT);
            i++;
        }
    }

    public void setNoMoreData(int resId, String text) {
        noMoreDataImage.setImageResource(resId);
        noMoreDataText.setText(text);
    }

    /**
     * The adapter has to be set before setCurrentItem, because the pager has no pages to move to
     * without one.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.pager.setAdapter(adapter);
        this.pager.setCurrentItem(selectedIndex);
    }


    /**
     * Uses INVISIBLE rather than GONE, so the panel keeps its space in the layout.
     */
    public void setNoMoreDataVisible(boolean toVisible) {
        if (noMoreDataPanel != null) {
            noMoreDataPanel.setVisibility(toVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ViewPager getPager() {
        return pager;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** 本栏目组的编号 */
    public Integer getChannelId() {
        // Needs bind to have been called first, because group is null until then.
        return Integer.valueOf(group.contentId);
    }

    /** 当前页加载结束；empty 为 true 时显示无数据提示 */
    public void onLoadFinished(boolean empty) {
        setNoMoreDataVisible(empty);
    }

    public View getView() {
        return root;
    }

    /**
     * Stores the group and applies its header and margin settings right away.
     */
    public void bind(QueryServiceGroupResponse.GroupResponse group) {
        this.group = group;
        applyGroup();
    }

    @Override
    public void onClick(View v) {
        // Only tab views, which are RelativeLayouts whose id is their index, switch pages; the
        // page listener then updates the highlight.
        if (v instanceof RelativeLayout) {
            pager.setCurrentItem(v.getId());
        }
    }
}
