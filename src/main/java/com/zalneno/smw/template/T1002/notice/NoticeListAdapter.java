/*
 * Fills a list of article rows, each built from one inflated layout whose child views are cached
 * in a holder stored as the view tag. getView passes the article at a position to obtainView,
 * which inflates or reuses the row; bindItem then shows the first image URL, the title, the
 * formatted publish date, a two-line summary and a flag label chosen from the comma-separated
 * businesstype. The summary split depends on charsPerLine, which reads the image width set by
 * resizeImage, so bindViews must run before bindItem. The article list is held by reference and
 * may be replaced or appended to between calls.
 */
package com.zalneno.smw.template.T1002.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.ExtendPhotoGridView;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;

import java.util.List;

/**
 * Rows whose businesstype contains "3" get view type 2 and all other rows type 1; both are built
 * from the same text-and-image row.
 */
public class NoticeListAdapter extends BaseAdapter {
    /** 图片比例 */
    private final float ratio =0.75f;
	/**
	 * Used for every resource lookup by name through ResUtil, for inflation and for screen
	 * metrics.
	 */
	private Context context = null;
	private Fragment fragment = null;
	/**
	 * Null until setArticles or appendArticles is called; until then getCount reports 0 and
	 * getItem returns null.
	 */
	private List<T1002ArticleBasicVo> articles = null;
    int  listType;
	public void setArticles(List<T1002ArticleBasicVo> articles) {
		this.articles = articles;
	}

    public NoticeListAdapter(Context context, Fragment fragment, int listType) {
        this.context = context;
        this.fragment = fragment;
        initImageOptions();
        this.listType=listType;
    }

	/**
	 * The first call keeps the given list itself; later calls add into that same list object, so
	 * the list first passed in also grows.
	 */
	public void appendArticles(List<T1002ArticleBasicVo> articles) {
		if (this.articles == null) {
			this.articles = articles;
		} else {
			this.articles.addAll(articles);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (articles != null) {
			count += articles.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (articles != null)
			return articles.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 加载和刷新ListView的每一项的视图holder，用于优化性能，加快滑动和刷新的速度
	 */
	private static final class ViewHolder {
		/** 视图类型，1：单图 */
		private int viewType = -1;

		/** 普通文本的View */
		private TextView spareText = null;
		/** 含有9宫格图片的View */
		private ExtendPhotoGridView photoGrid = null;

        /**
         * Filled once per inflated row by bindViews and reused on recycling, so rebinding needs no
         * findViewById lookups.
         */
        private TextView title = null;
        private TextView summary1= null;
        private TextView summary2= null;
        private ImageView image = null;
        private LinearLayout flagLayout= null;
        private TextView flagText= null;
        private ImageView flagImage= null;

		private TextView publishTime =null;
	}

	/**
	 * Built once in the constructor and shared by every row: shows a loading placeholder, caches
	 * in memory and on disk, respects EXIF orientation and fades images in over 300 ms.
	 */
	private DisplayImageOptions imageOptions = null;

	private void initImageOptions() {
	    imageOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(ResUtil.getResofR(context).getDrawable("com_loading_new_110"))
	    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	    .displayer(new FadeInBitmapDisplayer(300)).build();
	}

    /**
     * Estimates how many 14sp characters fit on one summary line: screen width minus the content
     * layout's left and right margins, minus the image's layout width when the row shows an image,
     * divided by the width of one wide CJK glyph, less one. E.g. a 1080 px screen, margins 30 and
     * 30 and a 275 px image leave 745 px; if the glyph measures 42 px that is 17, returned as 16.
     */
    private int charsPerLine(View view, ViewHolder viewHolder, float fontSize, boolean isOneImage) {
        LinearLayout contentLayout = (LinearLayout) view.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int imageMargin=0;
        if (isOneImage) {// 有单图时文本区域要减去图片宽度
        	imageMargin=((LinearLayout.LayoutParams)viewHolder.image.getLayoutParams()).width;
        }
        int textAreaWidth = dm.widthPixels - contentLp.leftMargin - contentLp.rightMargin
                - imageMargin;
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context
                .getResources().getDisplayMetrics()));
        int numberPerLine = (int) (textAreaWidth / paint.measureText("帼"));

        // The subtraction leaves one character of slack, so the first line is not filled to the
        // edge.
        return numberPerLine - 1;
    }

    /**
     * 调整单图区域大小
     * @param image 单图
     * @param view ListView里的每项
     */
    private void resizeImage(ImageView image,View view ){
        LinearLayout contentLayout = (LinearLayout) view.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)image.getLayoutParams();
		// Image width is 27% of the content width, rounded, and height is 0.75 of that; e.g.
		// content 1020 px: 1020*0.27=275.4, +0.5 gives 275 wide, then 275*0.75=206.25, +0.5 gives
		// 206 high.
		lp.width=(int) ((dm.widthPixels - contentLp.leftMargin - contentLp.rightMargin)*0.27+0.5);
		lp.height=(int) (lp.width*ratio +0.5);//设置图片区域的长和宽

		image.setLayoutParams(lp);
    }

    /**
     * 将摘要内容填入视图
     * @param viewHolder 列表的具体一项
     * @param sum 摘要
     * @param view ListView 里的每项
     */
    private void bindSummary(ViewHolder viewHolder, String sum, View view, boolean isOneImage) {
        // Splits the summary at numberPerLine, so summary1 gets the first line and summary2 the
        // rest; e.g. 16 per line and a 40-character summary give 16 and 24 characters, while a
        // summary of 16 or fewer leaves summary2 empty.
        if (sum != null) {

            String overflow = null;
            int numberPerLine = charsPerLine(view, viewHolder, 14, isOneImage);
            if (numberPerLine >= sum.length()) {
                overflow = "";
            } else {
                overflow = sum.substring(numberPerLine);
                sum = sum.substring(0, numberPerLine);
            }
            viewHolder.summary1.setText(sum);
            viewHolder.summary2.setText(overflow);
        }else{
        	// Both lines are cleared on null so a recycled row keeps no text from its previous
        	// article.
        	viewHolder.summary1.setText("");
        	viewHolder.summary2.setText("");
        }
    }

    private void bindViews(ViewHolder viewHolder, View view) {
        viewHolder.image=(ImageView) view.findViewById(ResUtil.getResofR(context).getId("one_imageView"));
        // Resizing happens here, before any bindItem call, because charsPerLine depends on the
        // image's resized width.
        resizeImage(viewHolder.image, view);

        viewHolder.title = (TextView) view.findViewById(ResUtil.getResofR(context).getId("title_tv"));

		viewHolder.publishTime = (TextView) view.findViewById(ResUtil.getResofR(context).getId("publish_time_tv"));

        viewHolder.summary1 = (TextView) view.findViewById(ResUtil.getResofR(context).getId("summary_tv1"));
        viewHolder.summary2 = (TextView) view.findViewById(ResUtil.getResofR(context).getId("summary_tv2"));
        
        viewHolder.flagLayout = (LinearLayout) view.findViewById(ResUtil.getResofR(context).getId("flag_layout"));
        viewHolder.flagText = (TextView) view.findViewById(ResUtil.getResofR(context).getId("flag_tv"));
        viewHolder.flagImage = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("flag_iv"));
    }

    private void hideFlag(T1002ArticleBasicVo article, ViewHolder holder,
			int position) {
		// 隐藏标签
		holder.flagImage.setVisibility(ImageView.GONE);
		holder.flagText.setVisibility(TextView.GONE);
	}

	private void bindItem(ViewHolder holder, T1002ArticleBasicVo article, View view, int position) {
		boolean isOneImage = false; // 是否有单图
		Log.i("HciCloudOcrHelper", "position: " + position
				+ ", url = " + article.getImgUrl());

		// getImgUrl may hold several comma-separated URLs, and only the first is displayed. A null
		// value or an empty first entry (e.g. ",a.jpg") hides the image, and the summary then uses
		// the full text width.
		if (article.getImgUrl()==null) {
    		holder.image.setVisibility(ImageView.GONE);
    		isOneImage = false;
    	} else {
    		String[] picArray = article.getImgUrl().split(",");

    		String url = picArray[0];
            if(url==null || url.isEmpty()){
            	holder.image.setVisibility(ImageView.GONE);
        		isOneImage = false;
            }else{
                ImageLoader.getInstance().displayImage(url, holder.image, imageOptions, null);
                holder.image.setVisibility(ImageView.VISIBLE);
    			isOneImage = true;
            }
        }

		holder.title.setText(article.getName());


        String publishData = null;
        //设置前者应该放在 异常处理里
        try {
            // A failure to format the publish date leaves the date blank instead of breaking the
            // row.
            publishData = DateUtil.formatDateInList(article.getPublishdate());
            holder.publishTime.setText(publishData);
        } catch (Exception ex) {
            holder.publishTime.setText("");
            ex.printStackTrace();
        }

		String abstr = article.getSummary();
		String businesstype = article.getBusinesstype();
		//底色设置，标注设置
        if(businesstype==null){
            holder.summary1.setTextColor(Color.parseColor("#a8a8a8"));//默认摘要颜色
            holder.summary2.setTextColor(Color.parseColor("#a8a8a8"));

        	bindSummary(holder, abstr, view, isOneImage);
            hideFlag(article, holder, position);
        }else {

        String[] bustype = businesstype.split(",");

        // For "1,Hot" the second field Hot becomes a label with white text on an orange rounded
        // background. A plain "1" leaves the label text INVISIBLE, so it still takes layout space,
        // unlike the GONE used by hideFlag. The click listener on the flag layout is cleared for
        // headlines.
        if ("1".equals(bustype[0])) {// 头条:注意getBusinesstype() 返回的是字符串，故此处应该写为“1”，而不是1别写错了
            holder.flagLayout.setOnClickListener(null);
            holder.flagImage.setVisibility(ImageView.GONE);
            holder.flagText.setVisibility(TextView.INVISIBLE);
            // 有标注文字时显示标签
            if(bustype.length >= 2) {
				holder.flagText.setVisibility(TextView.VISIBLE);
                holder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.flagText.setText(bustype[1]);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#FF8533"));
                gradientDrawable.setCornerRadius(5);
                holder.flagText.setTextColor(Color.WHITE);
                holder.flagText.setBackgroundDrawable(gradientDrawable);//设置圆角矩形及背景色
            }

            holder.summary1.setTextColor(Color.parseColor("#a8a8a8"));//默认摘要颜色
            holder.summary2.setTextColor(Color.parseColor("#a8a8a8"));

        	bindSummary(holder, abstr, view, isOneImage);

        } else {//非头条
			holder.summary1.setTextColor(Color.parseColor("#a8a8a8"));//默认摘要颜色
			holder.summary2.setTextColor(Color.parseColor("#a8a8a8"));

        	bindSummary(holder, abstr, view, isOneImage);
            hideFlag(article, holder, position);
        }}
    }

    /**
     * 加载ListView的某一项的视图
     * @param convertView
     * @param article
     * @param position 列表的具体某一项
     * @return
     */
    private View obtainView(View convertView, T1002ArticleBasicVo article, int position) {
        // A new row gets view type 1, then its child views are cached, its data bound and its
        // holder stored as tag, in that order; a recycled row whose holder has type 1 is only
        // rebound.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.viewType = 1;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("t1002_notice_information_list_item2"), null);

            bindViews(viewHolder, convertView);
            bindItem(viewHolder, article, convertView, position);
            convertView.setTag(viewHolder);
        } else {

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.viewType == 1) {
                bindItem(viewHolder, article, convertView, position);
            } else {
                // convertView 的数据已经丢了，形同新的convertView，故需要重新绑定数据
                viewHolder.viewType = 1;
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("voice_information_list_item2"), null);

                bindViews(viewHolder, convertView);
                bindItem(viewHolder, article, convertView, position);
            }
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	T1002ArticleBasicVo article = (T1002ArticleBasicVo) getItem(position);
    	// Type-2 rows have no layout of their own and are built as text-and-image rows too.
    	return this.obtainView(convertView, article, position);
    }

    /**
     * ListView expects types in 0..count-1, and the returned types 1 and 2 fit within 3.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

		// Matches "3" anywhere in the string, not only in the first field: "1,Hot" gives 1, while
		// "1,30" or "3" gives 2, and null gives 1. Rows are recycled only among their own type,
		// though both types use the same layout.
		String bt = articles.get(position).getBusinesstype();

		if (bt != null) {

			if (bt.indexOf("3") >= 0) {
				return 2;
			} else if (bt.indexOf("0") >= 0) {
				return 1;
			} else {
				return 1;
			}
		}
		return 1;
	}


}
