/*
 * Presents a primary and a secondary list of info items as one continuous list, with the primary
 * items first. Each item is rendered either as a notice row (cover picture, title, date, two
 * summary lines and an optional tag) or as a gallery row (a title over a three-column picture
 * grid). getView fetches the item through getItem's position mapping and picks the gallery layout
 * only when the first comma field of businesstype is "3". The view holder records which layout it
 * was built for, so a recycled row of the other kind is re-inflated rather than rebound. Notice
 * rows measure the screen width to decide how much summary text fits on the first line. The
 * setters only swap list references and do not refresh the list themselves.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.common.ui.question.adapter.NGalleryListAdapter;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.ExtendPhotoGridView;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001BasicVo;
import com.zalneno.smw.util.DateUtil2;

import java.util.List;

/**
 * @ClassName: InformationListAdapter
 * @Description:资讯列表适配器
 */
public class InformationListAdapter extends BaseAdapter {

    private Context context = null;
    private Fragment fragment = null;
    private List<T1001BasicVo> primaryItems = null;
    private List<T1001BasicVo> secondaryItems = null;
    private View cachedView = null;
    private DisplayImageOptions imageOptions = null;
    /**
     * Container width used only to derive gallery cell widths, in the same unit as the result of
     * UIUtil.dip2px that is subtracted from it.
     */
    int containerWidth;

    public InformationListAdapter(Context context, Fragment fragment,int containerWidth){
        this.context = context;
        this.fragment = fragment;

        this.initImageOptions();
        this.containerWidth=containerWidth;
    }

    /**
     * Cover images show a loading drawable and then fade in over 300 ms. No drawable is given for
     * an empty URL or a failed load.
     */
    private void initImageOptions(){
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this.context).getDrawable("t1001_com_loading_new_110"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * The adapter keeps the caller's list object itself, not a copy.
     */
    public void setPrimaryItems(List<T1001BasicVo> primaryItems){
        this.primaryItems = primaryItems;
    }

    public void setSecondaryItems(List<T1001BasicVo> secondaryItems){
        this.secondaryItems = secondaryItems;
    }

    /**
     * The first list appended becomes the secondary list itself, and later appends are added into
     * that same object. The caller's first list therefore grows and must support addAll.
     */
    public void appendSecondaryItems(List<T1001BasicVo> secondaryItems){
        if(this.secondaryItems == null){
            this.secondaryItems = secondaryItems;
        }else{
            this.secondaryItems.addAll(secondaryItems);
        }
    }

    /**
     * Counts primary then secondary items, treating a null list as empty. For example, 2 primary
     * and 3 secondary items give 5 rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if(this.primaryItems != null){
            count += primaryItems.size();
        }
        if (this.secondaryItems != null) {
            count += secondaryItems.size();
        }
        return count;
    }

    /**
     * Maps a flat position onto the two lists. Positions below the primary size index the primary
     * list; the rest are shifted down by that size into the secondary list. With 2 primary items,
     * position 3 returns secondary item 1. When neither list covers the position, the result is
     * null.
     */
    @Override
    public Object getItem(int position) {
        if(this.primaryItems != null){
            if(position < primaryItems.size()){
                return primaryItems.get(position);
            }else if(secondaryItems != null){
                return secondaryItems.get(position - primaryItems.size());
            }
        }else if(secondaryItems != null){
            return secondaryItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Description:
     * 得到每行可容纳字数
     * @param view
     * @param holder
     * @return int
     */
    private int measureLineChars(View view,InformationViewHolder holder,float textSize,boolean showPic){

        // Estimates how many characters fit on one summary line. The usable width is the screen
        // width minus the content layout's right margin, minus the cover width when a picture is
        // shown. That width is divided by the drawn width of one full-width CJK character at the
        // given sp size.
        LinearLayout content = (LinearLayout)view.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content.getLayoutParams();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();//默认显示器
        display.getMetrics(outMetrics);//将当前屏幕尺寸信息传入DisplayMetrics对象中
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.coverImage.getLayoutParams();
        // Example: a 1080 px screen, a 30 px right margin and a 275 px cover leave 775 px. If the
        // character measures 42 px, the cast truncates 18.45 to 18 characters.
        int widthPerLine = 0;
        if(showPic){
            widthPerLine = outMetrics.widthPixels - contentParams.rightMargin - params.width;
        }else{
            widthPerLine = outMetrics.widthPixels - contentParams.rightMargin;
        }
        Paint paint = new Paint();
        // The sp size is converted to pixels with the device display metrics, so the measurement
        // uses the same scaled size a TextView of that sp size would.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        return (int) (widthPerLine/paint.measureText("帼"));
    }


    /**
     * Description:
     * 按屏幕宽度设置封面图的宽高
     * @param imageview
     * @return void
     */
    private void sizeImageView(ImageView imageview,View view){

        // Sizes the cover to 27 percent of the screen width left after both content margins,
        // rounded, with a height of three quarters of the width. For a 1080 px screen with 30 px
        // margins: 1020 × 0.27 + 0.5 gives 275 px wide, and 275 × 0.75 + 0.5 gives 206 px high.
        LinearLayout content = (LinearLayout)view.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content.getLayoutParams();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();//默认显示器
        display.getMetrics(outMetrics);//将当前屏幕尺寸信息传入DisplayMetrics对象中

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageview.getLayoutParams();
        params.width= (int) ((outMetrics.widthPixels-contentParams.leftMargin-contentParams.rightMargin)*0.27+0.5);
        params.height = (int) (params.width*widthRatio + 0.5);

        imageview.setLayoutParams(params);
    }
    /**
     * Height-to-width ratio of the cover. As an instance field it is already set when
     * sizeImageView runs, even though it is declared after that method.
     */
    private final float widthRatio=0.75f;

    /**
     * Description:
     * 为摘要赋值并控制行数
     * @param holder
     * @param summeryStr
     * @param view void
     */
    private void setSummaryText(InformationViewHolder holder,String summeryStr,View view,boolean showPic){

        // Splits the summary across the two summary views. If it fits the measured line, all of it
        // goes in the first view and the second is cleared. Otherwise the first view gets exactly
        // lineChars characters and the second gets the rest. With 18 characters per line, a
        // 30-character summary is split 18 and 12. A null summary clears both views.
        if (summeryStr != null) {
            int lineChars = measureLineChars(view, holder,14.0f,showPic);

            if (lineChars >= summeryStr.length()) {
                holder.summaryFirst.setText(summeryStr);
                holder.summarySecond.setText("");
            } else {
                String summeryFist = summeryStr.substring(0, lineChars);
                String summeryMid = summeryStr.substring(lineChars);

                holder.summaryFirst.setText(summeryFist);
                holder.summarySecond.setText(summeryMid);
            }

        } else {
            holder.summaryFirst.setText("");
            holder.summarySecond.setText("");
        }
    }

    /**
     * Description:
     * 初始化控件
     * @param convertView
     */
    private void initHolderViews(InformationViewHolder holder,View convertView){

        // The cover is sized once, when the row is inflated, because its size depends only on the
        // screen and the layout margins.
        holder.coverImage = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("one_imageView"));

        sizeImageView(holder.coverImage,convertView);

        holder.noticeTitle = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        holder.publishTime = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("publish_time_tv"));
        holder.summaryFirst = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv1"));
        holder.summarySecond = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv2"));

        holder.flagLayout = (LinearLayout)convertView.findViewById(ResUtil.getResofR(context).getId("flag_layout"));
        holder.flagText = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("flag_tv"));
        holder.flagIcon = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("flag_iv"));

    }

    /**
     * Hides both tag views and drops the tag click listener, so a recycled row does not keep a
     * previous item's tag.
     */
    private void hideFlag(T1001BasicVo vo,InformationViewHolder holder,int itemIndex){

        holder.flagIcon.setVisibility(View.GONE);
        holder.flagText.setVisibility(View.GONE);
        holder.flagLayout.setOnClickListener(null);
    }

    /**
     * Description:
     * 为资讯控件赋值
     * @param holder
     * @param item
     * @param convertView
     * void
     */
    private void bindNoticeItem(InformationViewHolder holder,T1001BasicVo item,View convertView,int i){

        Log.i("HciCloudOcrHelper", "position: " + i + ", url = " + item.getImgUrl());
        boolean showPic;
        // Only the first comma-separated URL is used as the cover. A null URL, or an empty first
        // field (as with "" or ",b"), hides the cover. showPic then lets the summary measurement
        // use the width the cover would have taken.
        if(item.getImgUrl()!=null){
                String[] urls = item.getImgUrl().split(",");
                if(!urls[0].isEmpty()) {
                    ImageLoader.getInstance().displayImage(urls[0], holder.coverImage, this.imageOptions, null);
                    holder.coverImage.setVisibility(View.VISIBLE);
                    showPic=true;
            }
                else{
                    holder.coverImage.setVisibility(View.GONE);
                    showPic=false;
                }
        }
        else{
            holder.coverImage.setVisibility(View.GONE);
            showPic=false;
        }

        holder.noticeTitle.setText(item.getName());

        // Any exception from the date conversion leaves the date blank instead of failing the
        // whole row.
        try {
            String publishTimeStr = DateUtil2.convertDateFormat(item.getPublishdate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
            holder.publishTime.setText(publishTimeStr);
        } catch (Exception e) {
            holder.publishTime.setText("");
            e.printStackTrace();
        }

        String str = item.getSummary();
        String businesstype = item.getBusinesstype();

        // With no businesstype, the row gets the gray width-split summary and no tag.
        if(businesstype == null){
            holder.summaryFirst.setTextColor(Color.parseColor("#a8a8a8"));
            holder.summarySecond.setTextColor(Color.parseColor("#a8a8a8"));
            setSummaryText(holder,str,convertView,showPic);
            hideFlag(item,holder,i);
        }else {

            String[] infoType = businesstype.split(",");
            // Only a first field of "1" can carry a tag. The tag text starts INVISIBLE, so it
            // keeps its space, and becomes visible only when a second field supplies the label.
            if("1".equals(infoType[0])) {
                holder.flagLayout.setOnClickListener(null);
                holder.flagIcon.setVisibility(View.GONE);
                holder.flagText.setVisibility(View.INVISIBLE);
                boolean isSpecialTwoRows = false;

                if(infoType.length >= 2){
                    //确定标签样式
                    holder.flagText.setVisibility(View.VISIBLE);
                    holder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    holder.flagText.setText(infoType[1]);
                    GradientDrawable shape = new GradientDrawable();
                    // The label picks the style. "活动", "服务" and "话题" use their own color and
                    // rounded-border resources. "热门" hides the tag through hideFlag. Any other
                    // label gets an orange rounded background built in code.
                    if("活动".equals(infoType[1])){

                        holder.flagText.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("activity_color")));
                        holder.flagText.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_activity_round"));
                    }else if("服务".equals(infoType[1])){

                        holder.flagText.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("promotion_color")));
                        holder.flagText.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_promotion_round"));
                    }else if("热门".equals(infoType[1])){
                        hideFlag(item,holder,i);
                    }else if("话题".equals(infoType[1])){

                        holder.flagText.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("topic_color")));
                        holder.flagText.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_topic_round"));
                        isSpecialTwoRows = true;
                    }
                    else{
                        shape.setColor(Color.parseColor("#FF8533"));
                        // GradientDrawable takes its corner radius in pixels, so this is 5 px
                        // whatever the screen density.
                        shape.setCornerRadius(5);
                        holder.flagText.setTextColor(Color.WHITE);
                        holder.flagText.setBackgroundDrawable(shape);

                    }

                }


                // For "话题" items, the summary is split on "&" into the two lines, each in its own
                // color, instead of using the width-based split. For "A&B&C" the lines show A and
                // B, and C is not shown.
                if(isSpecialTwoRows){
                    holder.summaryFirst.setTextColor(Color.parseColor("#e36141"));
                    holder.summarySecond.setTextColor(Color.parseColor("#33c7c3"));
                    holder.summaryFirst.setText("");
                    holder.summarySecond.setText("");

                    String[] summary = str != null ? str.split("&") : null;
                    if(summary != null){
                        if(summary.length >= 2){
                            holder.summaryFirst.setText(summary[0]);
                            holder.summarySecond.setText(summary[1]);
                        }else if(summary.length >= 1){
                            holder.summaryFirst.setText(summary[0]);
                        }
                    }
                }else{
                    holder.summaryFirst.setTextColor(Color.parseColor("#a8a8a8"));
                    holder.summarySecond.setTextColor(Color.parseColor("#a8a8a8"));
                    setSummaryText(holder,str,convertView,showPic);
                }


            }else{


                // A first field other than "1" is handled like a missing businesstype: gray
                // width-split summary and hidden tag.
                holder.summaryFirst.setTextColor(Color.parseColor("#a8a8a8"));
                holder.summarySecond.setTextColor(Color.parseColor("#a8a8a8"));
                setSummaryText(holder,str,convertView,showPic);

                hideFlag(item,holder,i);
            }
        }
    }

    /**
     * Description:
     * 初始化相册控件
     * @param convertView
     * @return void
     */
    private void initGalleryViews(InformationViewHolder holder,View convertView){

        // The grid is set unclickable, unpressed and disabled, so it does not act as a tap target
        // of its own inside the row.
        holder.galleryGrid  = (ExtendPhotoGridView)convertView.findViewById(ResUtil.getResofR(context).getId("glPictures"));
        holder.galleryGrid.setClickable(false);
        holder.galleryGrid.setPressed(false);
        holder.galleryGrid.setEnabled(false);
        holder.galleryTitle = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));

    }

    /**
     * Description:
     * 为相册控件赋值
     * @param holder
     * @param item
     * @return void
     */
    private void bindGalleryItem(InformationViewHolder holder,T1001BasicVo item){

        // A new NGalleryListAdapter is built on every bind from all comma-separated URLs. Each
        // cell gets one third of the container width after 45 dp are subtracted. With a 1080 px
        // container where 45 dp is 135 px, cells are 315 px wide.
        holder.galleryTitle.setText(item.getName());
        if (item.getImgUrl() != null) {

            String[] urls = item.getImgUrl().split(",");
            NGalleryListAdapter adapter = new NGalleryListAdapter(context, urls);

            int itemWidth = (containerWidth - UIUtil.dip2px(context, 45))/3;
            adapter.setItemWidth(itemWidth);
            holder.galleryGrid.setAdapter(adapter);
            holder.galleryGrid.setOnTouchBlankPositionListener(null);
            holder.galleryGrid.setVisibility(View.VISIBLE);

        } else {
            holder.galleryGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a recycled view only when its holder was built for the notice layout. Otherwise it
     * keeps the holder object, marks it as type 1, inflates the notice layout and looks up its
     * views again before binding.
     */
    private View getNoticeView(View convertView, T1001BasicVo item,int position){

        InformationViewHolder holder = null;

        // A null convertView leaves nothing to recycle, so the layout is inflated and its views
        // are found before the first bind.
        if(convertView == null){
            holder = new InformationViewHolder();
            holder.viewType = 1;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("t1001_notice_information_list_item2"), null);
            initHolderViews(holder,convertView);
            bindNoticeItem(holder,item,convertView,position);
            convertView.setTag(holder);


        }else{
            holder = (InformationViewHolder)convertView.getTag();
            if(holder.viewType == 1){
                bindNoticeItem(holder,item,convertView,position);
            }else{
                holder.viewType = 1;
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("t1001_notice_information_list_item2"), null);
                initHolderViews(holder,convertView);
                bindNoticeItem(holder,item,convertView,position);
                convertView.setTag(holder);
            }
        }

        return convertView;
    }

    /**
     * Follows the same steps as getNoticeView, but for the gallery layout and type 2. Both methods
     * depend on the viewType values noted in InformationViewHolder.
     */
    private View getGalleryView(View convertView, T1001BasicVo item){

        InformationViewHolder holder = null;

        if(convertView == null){
            holder = new InformationViewHolder();
            holder.viewType = 2;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item3"), null);
            initGalleryViews(holder,convertView);
            bindGalleryItem(holder,item);
            convertView.setTag(holder);
        }else{
            holder = (InformationViewHolder)convertView.getTag();
            if(holder.viewType == 2){
                bindGalleryItem(holder,item);
            }else{
                holder.viewType = 2;
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item3"), null);
                initGalleryViews(holder,convertView);
                bindGalleryItem(holder,item);
                convertView.setTag(holder);
            }
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The layout choice looks only at the first comma field of businesstype: "3" selects the
        // gallery row, and anything else, including a null businesstype, selects the notice row.
        T1001BasicVo item = (T1001BasicVo)getItem(position);

        int itemViewType = 1;

        String type = item.getBusinesstype();
        if(type != null){
            String[] infoType = type.split(",");
            if("3".equals(infoType[0])){
                itemViewType = 2;
            }
        }

        if(itemViewType == 1){

            return getNoticeView(convertView, item,position);

        }else{
            return getGalleryView(convertView, item);
        }
    }

    @Override
    public int getItemViewType(int position) {


        // Uses the same item lookup as getView, so the reported type matches the built layout.
        T1001BasicVo item = (T1001BasicVo)getItem(position);


        String type = item.getBusinesstype();
        if(type != null){
            // Returns type 2 when the first comma field of businesstype is "3", as in getView.
            // The "0" check and the fallback both give 1.
            if("3".equals(type.split(",")[0])){
                return 2;
            }else if(type.indexOf("0") >= 0 ){
                return 1;
            }
        }

        return 1;
    }

    /**
     * The types returned are 1 and 2, both below this count, which is the range the list accepts
     * for view types.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * One holder class serves both layouts. Each init method fills only the fields of its own
     * layout, so a new holder leaves the other layout's fields null.
     */
    private static final class InformationViewHolder{

        private int viewType = -1;//1表示资讯布局,2表示相册布局,-1表示未初始化

        private TextView galleryTitle = null;
        private ExtendPhotoGridView galleryGrid = null;

        private TextView noticeTitle   = null;
        private TextView summaryFirst  = null;
        private TextView summarySecond = null;
        private ImageView coverImage   = null;

        private LinearLayout flagLayout = null;
        private TextView flagText = null;
        private ImageView flagIcon = null;

        private TextView publishTime   = null;
    }

}
