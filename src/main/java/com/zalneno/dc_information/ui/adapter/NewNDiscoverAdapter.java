/*
 * Feeds a ListView of news rows built from NewsListResponse items, picking a row layout from each
 * item's type string and, for the multi-picture types, from how many comma-separated cover URLs
 * the item has. getView decides whether to rebind a recycled row or build a new one. Building a
 * row takes three steps: a getViewN method inflates the layout, a getViewTypeN method looks up its
 * child views into a holder stored as the row's tag, and a dealTypeN method fills in text, images
 * and click targets. Images load through the Universal Image Loader singleton with one shared set
 * of cached display options. Like, share and picture taps go to the IDiscoverListener given to the
 * constructor, and a like tap also edits the item in mlist and redraws the list. Until the first
 * notifyDataSetChanged, refreshFlag stays true and every row is inflated fresh.
 */
package com.zalneno.dc_information.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dc_information.R;
import com.zalneno.dc_information.ui.model.NewsPicModel;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class NewNDiscoverAdapter extends BaseAdapter {
    /**
     * Used to inflate every row layout and to reach the window service when sizing the picture
     * grids.
     */
    Context context;
    /**
     * Rows are shown in list order. The field is public, so the owner fills or replaces it
     * directly and then calls notifyDataSetChanged. getCount and getItem treat a null list as
     * empty.
     */
    public List<NewsListResponse> mlist;
    /**
     * While true, getView ignores convertView and inflates each row anew. notifyDataSetChanged
     * clears it, and nothing in this class sets it back to true.
     */
    public boolean refreshFlag = true;
    /**
     * Looks up drawable IDs by name. Here it is used for the service_default_icon placeholder.
     */
    protected ResUtil resUtil;
    /**
     * Set to 1 here; this class does not read or change it afterwards.
     */
    public int pageNo;
    /**
     * The like, share and picture click listeners call into this object without a null check, so
     * it must be non-null once rows can be tapped.
     */
    private IDiscoverListener listener;
    /**
     * Stored by setChannelName; the row binders in this class take the channel name from each news
     * item instead.
     */
    private String channelName = "";

    public NewNDiscoverAdapter(Context context, IDiscoverListener listener) {
        this.context = context;
        this.mlist = new ArrayList<>();
        resUtil = ResUtil.getResofR(context);
        this.pageNo = 1;
        this.listener = listener;

        // One options object is shared by every displayImage call. It caches in memory and on disk
        // and honours EXIF orientation. RGB_565 stores 2 bytes per pixel instead of the 4 that
        // ARGB_8888 uses, which halves bitmap memory but drops alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clearing the flag here is what allows getView to reuse convertView from now on. That
        // includes the redraw started by zanListener.
        refreshFlag = false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (mlist == null)
            return 0;
        return mlist.size();
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per view type and needs getItemViewType to return
        // a value from 0 to getViewTypeCount() - 1. That lets type strings "1" through "99" map to
        // valid types.
        return 99;
    }

    @Override
    public int getItemViewType(int position) {
        NewsListResponse news = getItem(position);
        // A missing item, or one with an empty type, falls back to view type 1, the no-picture
        // row.
        if (news == null || TextUtils.isEmpty(news.getType())) {
            return 1;
        }
        // Type strings are 1-based. "1" becomes 0 (right-picture row), "2" becomes 1 (no picture),
        // "3" becomes 2, and "4" to "6" become 3 to 5 (the multi-picture rows). A type string that
        // is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(news.getType()) - 1;
    }

    @Override
    public NewsListResponse getItem(int position) {
        // Returns null for positions at or past the end. Only the upper bound is checked, so a
        // negative position still reaches List.get.
        if (mlist == null || mlist.size() <= position)
            return null;
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when items are inserted or removed.
        return position;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsListResponse news = getItem(position);
        // This blanks the description on the shared list item itself. Every binder below therefore
        // sets tv_desc to an empty string, and the original text is lost from mlist.
        news.setDescribe("");

        View view = convertView;
        int type = getItemViewType(position);
        ViewHolderBase vholder = null;
        // Reuse requires three things: a recycled view, a holder tag left by a getViewTypeN
        // method, and refreshFlag already cleared. If any is missing, the row is built by the
        // second switch below.
        boolean isView = convertView != null && convertView.getTag() != null && !refreshFlag;
        if (isView) {
            view = convertView;
            try {
                switch (type) {
                    case 0:
                        // A recycled row whose holder has a different shape is replaced by a
                        // freshly inflated right-picture row.
                        if (view.getTag() instanceof ViewHolderRPic) {
                            vholder = (ViewHolderRPic) view.getTag();
                        } else {
                            view = getView0();
                            vholder = getViewType0(view);
                        }
                        dealType0((ViewHolderRPic) vholder, news, position);
                        break;
                    case 1:
                        // Every holder class extends ViewHolderBase, so any tagged row passes this
                        // test and is rebound as a no-picture row.
                        if (view.getTag() instanceof ViewHolderBase) {
                            vholder = (ViewHolderBase) view.getTag();
                        } else {
                            view = getView1();
                            vholder = getViewType1(view);
                        }
                        dealType1(vholder, news, position);
                        break;
                    case 2:
                        // ViewHolderOne and each of its subclasses pass this check.
                        if(view.getTag() instanceof ViewHolderOne){
                            vholder = (ViewHolderOne) view.getTag();
                        }else{
                            view = getView2();
                            vholder = getViewType2(view);
                        }
                        dealType2((ViewHolderOne) vholder, news, position);
                        break;
                    case 3:

                    case 4:

                    case 5:

                        // Types 3, 4 and 5 share this block. The multi-picture rows are always
                        // inflated fresh here, even when convertView could be reused.
                        String[] covers = null;

                        if (news.getCover() != null) {
                            // For example, "a.jpg,b.jpg,c.jpg" splits into 3 parts and picks the
                            // three-picture layout. String.split drops trailing empty strings, so
                            // "a.jpg," gives 1 part, and an empty cover gives one empty part.
                            covers = news.getCover().split(",");
                        }
                        if (covers != null && covers.length >= 4) {
                            // Four or more URLs use the four-grid layout. Only the first four are
                            // shown.
                            view = getView34();
                            vholder = getViewType34(view);
                            dealType34((ViewHolderFour) vholder, news, position, type);
                        } else if (covers != null && covers.length == 3) {
                            view = getView33();
                            vholder = getViewType33(view);
                            dealType33((ViewHolderThree) vholder, news, position, type);
                        } else if (covers != null && covers.length == 2) {
                            view = getView32();
                            vholder = getViewType32(view);
                            dealType32((ViewHolderTwo) vholder, news, position, type);
                        } else if (covers == null) {
                            view = getView31();
                            vholder = getViewType31(view);
                            dealType31((ViewHolderOne) vholder, news, position, type);
                        } else {
                            view = getView31();
                            vholder = getViewType31(view);
                            dealType31((ViewHolderOne) vholder, news, position, type);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception from reusing or binding the recycled row is printed. Clearing
                // isView makes the block below inflate and bind the row again from scratch.
                e.printStackTrace();
                isView = false;
            }
        }
        // Runs on first display, while refreshFlag is still set, for untagged or null
        // convertViews, and after a failed reuse.
        if (!isView) {
            switch (type) {
                case 0:
                    view = getView0();
                    vholder = getViewType0(view);
                    dealType0((ViewHolderRPic) vholder, news, position);
                    break;
                case 1:
                    view = getView1();
                    vholder = getViewType1(view);
                    dealType1(vholder, news, position);
                    break;
                case 2:
                    view = getView2();
                    vholder = getViewType2(view);
                    dealType2((ViewHolderOne) vholder, news, position);
                    break;
                case 3:

                case 4:

                case 5:
                    // The layout is chosen by cover count exactly as in the reuse branch. A null
                    // cover goes to the single-picture layout.
                    if (news.getCover() != null) {
                        String[] covers = news.getCover().split(",");
                        if (covers != null && covers.length >= 4) {
                            view = getView34();
                            vholder = getViewType34(view);
                            dealType34((ViewHolderFour) vholder, news, position, type);
                        } else if (covers != null && covers.length == 3) {
                            view = getView33();
                            vholder = getViewType33(view);
                            dealType33((ViewHolderThree) vholder, news, position, type);
                        } else if (covers != null && covers.length == 2) {
                            view = getView32();
                            vholder = getViewType32(view);
                            dealType32((ViewHolderTwo) vholder, news, position, type);
                        } else {
                            view = getView31();
                            vholder = getViewType31(view);
                            dealType31((ViewHolderOne) vholder, news, position, type);
                        }
                    } else {
                        view = getView31();
                        vholder = getViewType31(view);
                        dealType31((ViewHolderOne) vholder, news, position, type);
                    }
                    break;
            }
        }
        // For a view type with no case above, the method returns convertView unchanged.
        return view;
    }


    //======================================================================
    //==================================get view============================
    //======================================================================

    // 1图片
    private View getView31() {
        View view;
        // Inflating with a null root means the layout_ attributes on the layout's root element are
        // ignored; ListView supplies its own layout params instead.
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_onep, null);
        return view;
    }
    // 3图片
    private View getView33() {
        View view;
        // The three-picture layout is used at its XML size, with no resizing in code.
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_three, null);
        return view;
    }

    // 2图片
    private View getView32() {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_two, null);
        LinearLayout rl_pics = (LinearLayout) view.findViewById(R.id.rl_pics_two);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The picture block is made a square as wide as the screen. For example, a 1080 px display
        // gives 1080 × 1080.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = rl_pics.getLayoutParams();
        layoutParams.width = width * 1;
        layoutParams.height = width * 1;
        rl_pics.setLayoutParams(layoutParams);
        return view;
    }

    // 4图片
    private View getView34() {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_four, null);
        RelativeLayout rl_pics = (RelativeLayout) view.findViewById(R.id.rl_pics_four);
        LinearLayout rl_pics_ll = (LinearLayout) view.findViewById(R.id.rl_pics_ll_four);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        //item高度
        ViewGroup.LayoutParams llLayoutParams = rl_pics_ll.getLayoutParams();
        // The strip height is one third of the screen width, using integer division. For example,
        // 1080 gives 360, and 1081 also gives 360.
        llLayoutParams.height = width * 1 / 3;
        rl_pics_ll.setLayoutParams(llLayoutParams);

        ViewGroup.LayoutParams layoutParams = rl_pics.getLayoutParams();
        // The outer picture container is a square the width of the screen, as in getView32.
        layoutParams.width = width;
        layoutParams.height = width;
        rl_pics.setLayoutParams(layoutParams);
        return view;
    }

    // 无图
    private View getView1() {
        View view;
        // Layout for rows with no cover picture.
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_nopic, null);
        return view;
    }

    // 1图片
    private View getView2() {
        View view;
        // Type 2 rows inflate the same layout as getView31 and differ only in how getViewType2 and
        // dealType2 fill it.
        view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_onep, null);
        return view;
    }

    private View getView0() {
        View view;
        // Layout for type 0, with a picture on the right.
        view = LayoutInflater.from(context).inflate(R.layout.item_discover_rpic, null);
        return view;
    }

    /**
     * Holds the child views shared by all row layouts. A getViewTypeN method fills it and stores
     * it as the row's tag, and getView reads the tag back when it reuses a recycled row.
     */
    class ViewHolderBase {
        TextView tv_title;
        TextView tv_desc;
        TextView tv_likenum;
        ImageView tv_sharenum;
        TextView tv_sub_title;
        TextView tv_time;
        /**
         * Each subclass declares its own iv_item, which hides this one. The field that is read
         * depends on the declared type of the holder reference, and each getViewTypeN and its
         * matching dealTypeN use the same declared type.
         */
        ImageView iv_item;
        LinearLayout rl_detail;
    }

    /**
     * Holder for type 0 rows; iv_right receives the first cover URL.
     */
    class ViewHolderRPic extends ViewHolderBase {
        ImageView iv_right;
        ImageView iv_item;
    }

    /**
     * Holder for single-picture rows. Only getViewType2 fills iv_vedio, and getViewType31 leaves
     * it null.
     */
    class ViewHolderOne extends ViewHolderBase {
        ImageView iv_one;
        ImageView iv_vedio;
        ImageView iv_item;
    }

    /**
     * Each level of this chain adds one more picture slot, up to four in ViewHolderFour.
     */
    class ViewHolderTwo extends ViewHolderOne {
        ImageView iv_two;
        ImageView iv_item;
    }

    class ViewHolderThree extends ViewHolderTwo {
        ImageView iv_three;
        ImageView iv_item;
    }

    class ViewHolderFour extends ViewHolderThree {
        ImageView iv_four;
        ImageView iv_item;
    }

    /**
     * Adds no view references of its own.
     */
    class ViewHolder98 extends ViewHolderBase {

    }

    //======================================================================
    //==================================getViewType========================
    //======================================================================

    private ViewHolderRPic getViewType0(View view) {
        ViewHolderRPic vholder = new ViewHolderRPic();
        vholder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The placeholder icon shows until ImageLoader delivers the real image, or stays if the
        // cover is empty.
        vholder.iv_item.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_right.setImageResource(resUtil.getDrawable("service_default_icon"));
        // Storing the holder as the tag is what lets the reuse branch of getView skip the view
        // lookups.
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderBase getViewType1(View view) {
        // Unlike the picture holders, this one sets no placeholder image.
        ViewHolderBase vholder = new ViewHolderBase();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderOne getViewType2(View view) {
        ViewHolderOne vholder = new ViewHolderOne();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
        // Only this setup looks up iv_vedio, which dealType2 then makes visible.
        vholder.iv_vedio = (ImageView) view.findViewById(R.id.iv_vedio);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderOne getViewType31(View view) {
        ViewHolderOne vholder = new ViewHolderOne();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        // rl_detail is looked up so that dealType31 can hide it for view type 4.
        vholder.rl_detail = (LinearLayout) view.findViewById(R.id.rl_detail);
        vholder.iv_item.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_one.setImageResource(resUtil.getDrawable("service_default_icon"));
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderFour getViewType34(View view) {
        ViewHolderFour vholder = new ViewHolderFour();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        vholder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
        vholder.iv_three = (ImageView) view.findViewById(R.id.iv_three);
        vholder.iv_four = (ImageView) view.findViewById(R.id.iv_four);
        vholder.rl_detail = (LinearLayout) view.findViewById(R.id.rl_detail);
        vholder.iv_item.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_one.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_two.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_three.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_four.setImageResource(resUtil.getDrawable("service_default_icon"));
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderTwo getViewType32(View view) {
        ViewHolderTwo vholder = new ViewHolderTwo();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        vholder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
        vholder.rl_detail = (LinearLayout) view.findViewById(R.id.rl_detail);
        vholder.iv_item.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_one.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_two.setImageResource(resUtil.getDrawable("service_default_icon"));
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolderThree getViewType33(View view) {
        ViewHolderThree vholder = new ViewHolderThree();
        vholder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vholder.tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
        vholder.tv_sharenum = (ImageView) view.findViewById(R.id.tv_sharenum);
        vholder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        vholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        vholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        vholder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
        vholder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        vholder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
        vholder.iv_three = (ImageView) view.findViewById(R.id.iv_three);
        vholder.rl_detail = (LinearLayout) view.findViewById(R.id.rl_detail);
        vholder.iv_item.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_one.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_two.setImageResource(resUtil.getDrawable("service_default_icon"));
        vholder.iv_three.setImageResource(resUtil.getDrawable("service_default_icon"));
        view.setTag(vholder);
        return vholder;
    }

    private ViewHolder98 getViewType98(View view) {
        // Tags the view with an empty holder that has no view references.
        ViewHolder98 vholder = new ViewHolder98();
        view.setTag(vholder);
        return vholder;
    }



    //======================================================================
    //==================================deal View===========================
    //======================================================================

    private DisplayImageOptions options;

    /**
     * Binds a right-picture row. It shows the title, like count and a date line, puts the first
     * cover URL in iv_right, and shows iv_item only when the item has a service image.
     */
    private void dealType0(ViewHolderRPic vholder, NewsListResponse news, int position) {
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        // When isParseAble is true the filled iv_szan icon is shown, otherwise iv_zan. zanListener
        // flips this flag on each tap.
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }
        vholder.tv_sub_title.setVisibility(View.GONE);
        // The date and origin are joined as HTML so that Html.fromHtml can render the origin in
        // blue after a " | " separator.
        String times = DateUtil.formatDateInList(news.getPubDate()) + " | <font color='#1e82d2'>" + news.getOrigin() + "</font>";

        vholder.tv_time.setText(Html.fromHtml(times));

        // This call and the one after the cover step log timestamps around the image-loading
        // request.
        LogUtil.logE("SSSSSSSSS", "cover:" + news.getCover() + " " + System.currentTimeMillis());

        if (!TextUtils.isEmpty(news.getCover())) {
            if (news.getCover().contains(",")) {
                // Only the text before the first comma is used. For example, "a.jpg,b.jpg" loads
                // "a.jpg".
                String postUrl = news.getCover().substring(0, news.getCover().indexOf(","));
                ImageLoader.getInstance().displayImage(postUrl, vholder.iv_right, options);
            } else {
                ImageLoader.getInstance().displayImage(news.getCover(), vholder.iv_right, options);
            }

        } else {
            vholder.iv_right.setImageResource(resUtil.getDrawable("service_default_icon"));
        }

        LogUtil.logE("SSSSSSSSS", "currentTimeMillis " + System.currentTimeMillis());

        if (!TextUtils.isEmpty(news.getServiceImage())) {
            // The service image URL is the city image base, then "get", then the value with
            // nothing inserted between them. For example, "x.png" becomes base + "getx.png".
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            vholder.iv_item.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        // The position tag is read by zanListener and the news tag by shareListener. The position
        // is the one at bind time, so mlist must still hold that item at that index when tapped.
        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);

    }

    /**
     * Binds a four-grid row. getView calls this only when the item has four or more covers, and no
     * picture view is set back to VISIBLE here. That works because rows of types 3 to 5 are
     * inflated afresh for every call.
     */
    private void dealType34(ViewHolderFour vholder, NewsListResponse news, int position, int type) {
        String[] covers = null;

        if (news.getCover() != null) {
            covers = news.getCover().split(",");
        }
        // View type 4, from type string "5", hides the rl_detail block; types 3 and 5 show it.
        if (type == 4) {
            vholder.rl_detail.setVisibility(View.GONE);
        } else {
            vholder.rl_detail.setVisibility(View.VISIBLE);
        }
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }

        vholder.tv_sub_title.setText(news.getOrigin());
        // The date is followed by three spaces, the view count and a Chinese "reads" label.
        vholder.tv_time.setText(DateUtil.formatDateInList(news.getPubDate()) + "   " + news.getViews() + "阅读");
        if (covers == null) {
            vholder.iv_one.setVisibility(View.GONE);
            vholder.iv_two.setVisibility(View.GONE);
            vholder.iv_three.setVisibility(View.GONE);
            vholder.iv_four.setVisibility(View.GONE);
        } else {
            // Up to four URLs are shown in slot order. Any further covers in the string are
            // ignored here.
            ImageLoader.getInstance().displayImage(covers[0], vholder.iv_one, options);
            if (covers.length > 1) {
                ImageLoader.getInstance().displayImage(covers[1], vholder.iv_two, options);
            } else {
                vholder.iv_two.setVisibility(View.GONE);
            }

            if (covers.length > 2) {
                ImageLoader.getInstance().displayImage(covers[2], vholder.iv_three, options);
            } else {
                vholder.iv_three.setVisibility(View.GONE);
            }

            if (covers.length > 3) {
                ImageLoader.getInstance().displayImage(covers[3], vholder.iv_four, options);
            } else {
                vholder.iv_four.setVisibility(View.GONE);
            }
        }

        // Each picture tag carries its slot index together with the whole cover string. The tap
        // receiver can then tell which picture was tapped and still has all the URLs.
        vholder.iv_one.setTag(new NewsPicModel(0, news.getCover()));
        vholder.iv_one.setOnClickListener(picListener);
        vholder.iv_two.setTag(new NewsPicModel(1, news.getCover()));
        vholder.iv_two.setOnClickListener(picListener);
        vholder.iv_three.setTag(new NewsPicModel(2, news.getCover()));
        vholder.iv_three.setOnClickListener(picListener);
        vholder.iv_four.setTag(new NewsPicModel(3, news.getCover()));
        vholder.iv_four.setOnClickListener(picListener);
        // Whatever this step loads into iv_item is replaced by the top-flag block at the end of
        // the method.
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
        // Runs last, so it decides iv_item for this row whatever the service image step above did.
        // An item with top flag "1" shows the news_top drawable. Every other row hides it and
        // clears the image.
        if (news.getTop() != null && news.getTop().equals("1")) {
            vholder.iv_item.setVisibility(View.VISIBLE);
            vholder.iv_item.setImageResource(R.drawable.news_top);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
            vholder.iv_item.setImageResource(0);
        }
    }

    /**
     * Binds a three-picture row the same way dealType34 binds four. getView calls it only when the
     * item has exactly three covers.
     */
    private void dealType33(ViewHolderThree vholder, NewsListResponse news, int position, int type) {
        String[] covers = null;

        if (news.getCover() != null) {
            covers = news.getCover().split(",");
        }
        if (type == 4) {
            vholder.rl_detail.setVisibility(View.GONE);
        } else {
            vholder.rl_detail.setVisibility(View.VISIBLE);
        }
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }

        vholder.tv_sub_title.setText(news.getOrigin());
        // The date line has the same format as in dealType34: date, spaces, view count, label.
        vholder.tv_time.setText(DateUtil.formatDateInList(news.getPubDate()) + "   " + news.getViews() + "阅读");
        if (covers == null) {
            vholder.iv_one.setVisibility(View.GONE);
            vholder.iv_two.setVisibility(View.GONE);
            vholder.iv_three.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(covers[0], vholder.iv_one, options);
            if (covers.length > 1) {
                ImageLoader.getInstance().displayImage(covers[1], vholder.iv_two, options);
            } else {
                vholder.iv_two.setVisibility(View.GONE);
            }

            if (covers.length > 2) {
                ImageLoader.getInstance().displayImage(covers[2], vholder.iv_three, options);
            } else {
                vholder.iv_three.setVisibility(View.GONE);
            }
        }

        vholder.iv_one.setTag(new NewsPicModel(0, news.getCover()));
        vholder.iv_one.setOnClickListener(picListener);
        vholder.iv_two.setTag(new NewsPicModel(1, news.getCover()));
        vholder.iv_two.setOnClickListener(picListener);
        vholder.iv_three.setTag(new NewsPicModel(2, news.getCover()));
        vholder.iv_three.setOnClickListener(picListener);
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
        // As in dealType34, the top flag alone decides what iv_item finally shows.
        if (news.getTop() != null && news.getTop().equals("1")) {
            vholder.iv_item.setVisibility(View.VISIBLE);
            vholder.iv_item.setImageResource(R.drawable.news_top);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
            vholder.iv_item.setImageResource(0);
        }

    }

    /**
     * Binds a two-picture row, which getView uses when the item has exactly two covers. Its date
     * line shows the item's own channel name in blue rather than the view count.
     */
    private void dealType32(ViewHolderTwo vholder, NewsListResponse news, int position, int type) {
        String[] covers = null;

        if (news.getCover() != null) {
            covers = news.getCover().split(",");
        }
        if (type == 4) {
            vholder.rl_detail.setVisibility(View.GONE);
        } else {
            vholder.rl_detail.setVisibility(View.VISIBLE);
        }
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }

        vholder.tv_sub_title.setText(news.getOrigin());
        // The channel name comes from the news item, not from the adapter's channelName field.
        String times = DateUtil.formatDateInList(news.getPubDate()) + " | <font color='#1e82d2'>" + news.getChannelName() + "</font>";
        vholder.tv_time.setText(Html.fromHtml(times));
        if (covers == null) {
            vholder.iv_one.setVisibility(View.GONE);
            vholder.iv_two.setVisibility(View.GONE);
        } else {
            // The first two cover URLs go to iv_one and iv_two.
            ImageLoader.getInstance().displayImage(covers[0], vholder.iv_one, options);
            if (covers.length > 1) {
                ImageLoader.getInstance().displayImage(covers[1], vholder.iv_two, options);
            } else {
                vholder.iv_two.setVisibility(View.VISIBLE);
            }

        }

        // The picture tags use indices 0 and 1 with the full cover string, as in dealType34.
        vholder.iv_one.setTag(new NewsPicModel(0, news.getCover()));
        vholder.iv_one.setOnClickListener(picListener);
        vholder.iv_two.setTag(new NewsPicModel(1, news.getCover()));
        vholder.iv_two.setOnClickListener(picListener);
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
        // The top flag decides the final state of iv_item, overriding the service image step
        // above.
        if (news.getTop() != null && news.getTop().equals("1")) {
            vholder.iv_item.setVisibility(View.VISIBLE);
            vholder.iv_item.setImageResource(R.drawable.news_top);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
            vholder.iv_item.setImageResource(0);
        }
    }

    /**
     * Binds a single-picture row for types 3 to 5. It covers items with no cover string, with one
     * URL, or with an empty cover string.
     */
    private void dealType31(ViewHolderOne vholder, NewsListResponse news, int position, int type) {
        String[] covers = null;

        if (news.getCover() != null) {
            covers = news.getCover().split(",");
        }
        if (type == 4) {
            vholder.rl_detail.setVisibility(View.GONE);
        } else {
            vholder.rl_detail.setVisibility(View.VISIBLE);
        }
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }

        vholder.tv_sub_title.setText(news.getOrigin());
        vholder.tv_time.setText(DateUtil.formatDateInList(news.getPubDate()) + "   " + news.getViews() + "阅读");
        // With no cover string, the single picture slot is hidden. Otherwise the first URL is
        // shown, and the slot is made visible again.
        if (covers == null) {
            vholder.iv_one.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(covers[0], vholder.iv_one, options);
            vholder.iv_one.setVisibility(View.VISIBLE);

        }

        // This service image step is overridden by the top-flag block below.
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
        if (news.getTop() != null && news.getTop().equals("1")) {
            vholder.iv_item.setVisibility(View.VISIBLE);
            vholder.iv_item.setImageResource(R.drawable.news_top);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
            vholder.iv_item.setImageResource(0);
        }
    }

    /**
     * Binds a no-picture row. It sets no picture tap handler and has no top-flag step, so iv_item
     * shows the service image whenever one is set.
     */
    private void dealType1(ViewHolderBase vholder, NewsListResponse news, int position) {
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
            vholder.iv_item.setVisibility(View.VISIBLE);

        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        // The origin appears in blue inside the time line, so the separate sub-title is hidden.
        vholder.tv_sub_title.setVisibility(View.GONE);
        String times = DateUtil.formatDateInList(news.getPubDate()) + " | <font color='#1e82d2'>" + news.getOrigin() + "</font>";

        vholder.tv_time.setText(Html.fromHtml(times));

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
    }

    /**
     * Binds a type 2 row. The whole cover string is passed as one URL with no comma splitting, and
     * iv_vedio is made visible.
     */
    private void dealType2(ViewHolderOne vholder, NewsListResponse news, int position) {
        vholder.tv_title.setText(news.getTitle());
        vholder.tv_desc.setText(news.getDescribe());
        vholder.tv_likenum.setText(news.getPraise());
        vholder.tv_sub_title.setVisibility(View.GONE);
        String times = DateUtil.formatDateInList(news.getPubDate()) + " | <font color='#1e82d2'>" + news.getOrigin() + "</font>";

        vholder.tv_time.setText(Html.fromHtml(times));
        vholder.iv_vedio.setVisibility(View.VISIBLE);
        if (news.isParseAble()) {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            vholder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }
        // Without a comma split, a cover holding several URLs is requested as a single URL string.
        ImageLoader.getInstance().displayImage(news.getCover(), vholder.iv_one, options);
        if (!TextUtils.isEmpty(news.getServiceImage())) {
            String postUrl = CityConfig.getCityImagelUrl() + "get" + news.getServiceImage();
            ImageLoader.getInstance().displayImage(postUrl, vholder.iv_item, options);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
        }

        vholder.tv_likenum.setTag(position);
        vholder.tv_likenum.setOnClickListener(zanListener);
        vholder.tv_sharenum.setTag(news);
        vholder.tv_sharenum.setOnClickListener(shareListener);
        // The top flag decides the final state of iv_item, overriding the service image step
        // above.
        if (news.getTop() != null && news.getTop().equals("1")) {
            vholder.iv_item.setVisibility(View.VISIBLE);
            vholder.iv_item.setImageResource(R.drawable.news_top);
        } else {
            vholder.iv_item.setVisibility(View.GONE);
            vholder.iv_item.setImageResource(0);
        }
    }



    //======================================================================
    //==================================Listener============================
    //======================================================================

    /**
     * 点赞监听
     */
    private View.OnClickListener zanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set by a dealTypeN method, so unboxing it here needs
            // the row to have been bound first.
            int position = (int) v.getTag();
            // The praise string must be a decimal integer, otherwise parseInt throws.
            int likeNum = Integer.parseInt(mlist.get(position).getPraise());
            boolean isparse;
            boolean parseAble = mlist.get(position).isParseAble();
            int action = 1;
            // This toggles the like state. For example, praise "5" not yet liked becomes "6" with
            // action 1. Liked "5" becomes "4" with action 2. Liked "0" stays at "0".
            if (parseAble) {
                isparse = false;
                action = 2;
                if (likeNum > 0) {
                    mlist.get(position).setPraise(String.valueOf(likeNum - 1));
                } else {
                    mlist.get(position).setPraise(String.valueOf(0));
                }
            } else {
                isparse = true;
                action = 1;
                mlist.get(position).setPraise(String.valueOf(likeNum + 1));
            }
            mlist.get(position).setParseAble(isparse);
            // The item is updated and the list redrawn before the listener hears of it, so the row
            // shows the new count and icon straight away.
            notifyDataSetChanged();

            // Action 1 reports a new like and action 2 a removed like, together with the item's
            // content id.
            listener.notifyZan(mlist.get(position).getContentId(), action);


        }
    };


    /**
     * 分享监听
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the NewsListResponse attached when the row was bound.
            NewsListResponse news = (NewsListResponse) v.getTag();
            listener.notifyShare(news);
        }
    };

    private View.OnClickListener picListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the NewsPicModel built by a dealTypeN method: the picture index plus the
            // full cover string.
            NewsPicModel news = (NewsPicModel) v.getTag();
            listener.notifyPics(news);
        }
    };

    /**
     * Implemented by the list's owner to handle the three kinds of row taps. The adapter has
     * already updated its own state before calling notifyZan.
     */
    public interface IDiscoverListener {
        void notifyZan(String contentId, int action);

        void notifyShare(NewsListResponse news);

        void notifyPics(NewsPicModel pic);
    }
    

}
