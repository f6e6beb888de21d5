/*
 * Feeds a list with one header view at position 0, then the featured items, then the normal items,
 * all in a single scroll. Each position is mapped onto those two lists by offsetting past the
 * header and the featured list. The position's view type then picks either an image-and-text row
 * or a multi-image gallery row. Rows are recycled through a ViewHolder tagged on the view, whose
 * layoutType records which layout it holds. Text rows split the summary across two TextViews by
 * measuring how many glyphs fit beside the image.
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

import java.util.List;

public class VoiceInformationAdapter extends BaseAdapter{
	/**
	 * Height over width, so an image 275px wide gets a height of 206px.
	 */
	private final float imageAspectRatio = 3/4f;// 图片高宽比
	private Context context = null;//当前页面的context
	private Fragment fragment = null;
	private List<T1001BasicVo> featuredItems = null;//焦点新闻
	private List<T1001BasicVo> normalItems = null;//普通咨询列表
	private View headerView = null;//头部视图
	private DisplayImageOptions imageOptions = null;//图片显示配置
	/**
	 * Pixel width shared by gallery rows; each grid cell's width is derived from it.
	 */
	int photoGridWidth;

	/**
	 * 构造函数
	 * @param pContext
	 */
	public VoiceInformationAdapter(Context pContext,Fragment fragment,int photoGridWidth){
		super();
		context = pContext;
		this.fragment = fragment;
		// Must run after context is assigned, since the loading placeholder drawable is resolved
		// through it.
		initImageOptions();
		this.photoGridWidth = photoGridWidth;
	}

	private void initImageOptions() {
		// Shows a placeholder while loading, caches in memory and on disk, honours EXIF
		// orientation and fades the bitmap in over 300ms.
		imageOptions = new DisplayImageOptions.Builder()
				// 设置图片下载前的显示
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("t1001_com_loading_new_110"))
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * 用于设置焦点信息列表
	 * @param featuredItems 焦点信息列表
	 */
	public void setFeaturedItems(List<T1001BasicVo> featuredItems){
		this.featuredItems = featuredItems;
	}

	/**
	 * 用于设置普通信息列表
	 * @param normalItems 普通信息列表
	 */
	public void setNormalItems(List<T1001BasicVo> normalItems){
		this.normalItems = normalItems;
	}

	/**
	 * 用于追加普通信息列表
	 * @param normalItems 普通信息列表
	 */
	public void appendNormalItems(List<T1001BasicVo> normalItems){
		// With no list yet, the caller's list object itself is adopted, so later appends add into
		// that same list. None of these setters refresh the list; the caller has to notify the
		// adapter.
		if(this.normalItems == null){
			this.normalItems = normalItems;
		}else{
			this.normalItems.addAll(normalItems);
		}
	}

	/**
	 * 用于设置头部视图
	 * @param headerView 头部视图
	 */
	public void setHeaderView(View headerView){
		this.headerView = headerView;
	}

	@Override
	public int getCount() {
		// The header always counts, so with both lists null the count is 1 and only the header
		// shows.
		int count = 1;//1为头部
		if(featuredItems != null){
			count += featuredItems.size();
		}
		if(normalItems != null){
			count += normalItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if(position == 0){
			return null;
		}
		if(featuredItems != null){
			// Featured items take positions 1..size. For example, with 2 featured items, position
			// 3 maps to normal index 3 - 2 - 1 = 0.
			if(position <= featuredItems.size()){
				return featuredItems.get(position - 1);
			}else if(normalItems != null){
				return normalItems.get(position - featuredItems.size() - 1);
			}
		}else if(normalItems != null){
			return normalItems.get(position - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns: 0 header, 1 image-and-text row, 2
		// gallery row.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		}
		if(featuredItems != null){
			if(position <= featuredItems.size()){
				return 1;
			}
		}
		// Positions past the featured range are assumed to lie in normalItems, which getCount
		// guarantees for positions below the count.
		int normalItemPosition = 0;
		if(featuredItems != null){
			normalItemPosition = position - featuredItems.size() - 1;
		}else{
			normalItemPosition = position - 1;
		}
		String businesstype = normalItems.get(normalItemPosition).getBusinesstype();
		if(businesstype != null){
			// Any businesstype containing the character "3" anywhere selects the gallery layout.
			// "1,话题" gives 1, and so does a null value.
			if(businesstype.indexOf("3") >= 0){
				return 2;
			}else if(businesstype.indexOf("0") >= 0){
				return 1;
			}else{
				return 1;
			}
		}else{
			return 1;
		}
	}

	/**
	 * 计算摘要第一行可容纳的字符数
	 * @param chaTextSize 字号(sp)
	 * @param hasImage 是否显示图片
	 * @return 字符数
	 */
	private int calcSummaryCharCount(View convertView, ViewHolder holder, float chaTextSize,boolean hasImage){
		// Width available for text is the screen width minus the content layout's margins and,
		// when an image shows, the image width set earlier by sizeImageView.
		LinearLayout item_content_layout = (LinearLayout)convertView.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)item_content_layout.getLayoutParams();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
		int imageViewWidth = param.width;
		if(!hasImage){
			imageViewWidth = 0;
		}
		int sendTextWidth = dm.widthPixels - param0.leftMargin - param0.rightMargin - imageViewWidth;
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, chaTextSize, context.getResources().getDisplayMetrics()));
		// Divides that width by the width of one full-width glyph and keeps one glyph spare. For
		// example, 745px over a 42px glyph gives 17, minus 1 is 16 characters.
		int chaCharCount = (int)(sendTextWidth / paint.measureText("帼")) - 1;
		return chaCharCount;
	}

	private void sizeImageView(ImageView imageView, View convertView) {
		LinearLayout item_content_layout = (LinearLayout)convertView.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)item_content_layout.getLayoutParams();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		// 图片宽度为可用宽度的27%，高度按高宽比计算
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		// Adding 0.5 before the int cast rounds to nearest. For example, a 1080px screen with 30px
		// margins gives 1020 × 0.27 = 275.4, so the width is 275 and the height is 275 × 0.75 +
		// 0.5 → 206.
		param.width = (int)(((dm.widthPixels - param0.leftMargin - param0.rightMargin) * 0.27) + 0.5);	
		param.height = (int)((param.width * imageAspectRatio) + 0.5);
		imageView.setLayoutParams(param);
	}
	
	/**
	 * 将摘要拆分到两个文本框中
	 * @param holder
	 * @param summary
	 */
	private void bindSummary(ViewHolder holder,String summary, View convertView, boolean hasImage){
		if(summary != null){
			// The 14sp here should match the summary text size in the layout, or the measured
			// split point will drift.
			int chaCharCount = calcSummaryCharCount(convertView, holder, 14, hasImage);

			// A summary that fits goes wholly into the first line, and the second is cleared so a
			// recycled row shows no stale text.
			if(chaCharCount >= summary.length()){
				holder.summaryFirstView.setText(summary);
				holder.summarySecondView.setText("");
			}else{
				// The first chaCharCount characters fill the first line; the second TextView takes
				// the rest.
				String summaryStart = summary.substring(0,chaCharCount);
				String summaryEnd = summary.substring(chaCharCount);
				holder.summaryFirstView.setText(summaryStart);
				holder.summarySecondView.setText(summaryEnd);
			}
		}else{
			holder.summaryFirstView.setText("");
			holder.summarySecondView.setText("");
		}
	}

	private void initItemHolder(ViewHolder holder, View convertView){
		holder.imageView = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("one_imageView"));
		// Sized once per inflated row; calcSummaryCharCount later reads this width back from the
		// layout params.
		sizeImageView(holder.imageView, convertView);
		holder.titleView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		holder.summaryFirstView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv1"));
		holder.summarySecondView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv2"));
		holder.flagLayout = (LinearLayout)convertView.findViewById(ResUtil.getResofR(context).getId("flag_layout"));
		holder.flagTextView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("flag_tv"));
		holder.flagImageView = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("flag_iv"));
	}

	/**
	 * Captures the item's id, comment count and list position at bind time, so each bound row gets
	 * a listener carrying its current item.
	 */
	private class FlagClickListener implements View.OnClickListener{
		private String itemId = null;
		private String commentCount = null;
		private int position = -1;

		public FlagClickListener(String itemId,String commentCount,int position){
			this.itemId = itemId;
			this.commentCount = commentCount;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		}

	}

	private void bindCommentFlag(T1001BasicVo item, ViewHolder holder, int position){
		String commentCount = item.getCommentCount();
		if(commentCount != null){
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagTextView.setVisibility(View.VISIBLE);
			// Size, colour and background are reset because a recycled row may still carry the
			// 10sp coloured tag styling set in bindItem.
			holder.flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.flagTextView.setText(commentCount);
			holder.flagTextView.setTextColor(Color.parseColor("#999999"));
			holder.flagTextView.setBackgroundResource(0);
			holder.flagLayout.setOnClickListener(new FlagClickListener(item.getId(), item.getCommentCount(), position));
		}else{
			holder.flagImageView.setVisibility(View.GONE);
			holder.flagTextView.setVisibility(View.GONE);
			// With no comment count, both flag views are hidden and the listener is dropped so an
			// old row's click target does not linger.
			holder.flagLayout.setOnClickListener(null);
		}
	}

	/**
	 * 绑定图文条目的数据
	 * @param holder
	 * @param item
	 */
	private void bindItem(ViewHolder holder,T1001BasicVo item,View convertView, int position){
		Log.i("HciCloudOcrHelper", "position: "+ position +", url = "+ item.getImgUrl());
		boolean hasImage = false;
		// Only the first entry of the comma-separated URL list is shown. An empty first entry, as
		// in ",b.jpg", hides the image and leaves hasImage false, which widens the summary line.
		if(item.getImgUrl() != null){
			String[] imageUrls = item.getImgUrl().split(",");
			if(!imageUrls[0].isEmpty()){
				ImageLoader.getInstance().displayImage(imageUrls[0], holder.imageView,imageOptions,null);
				holder.imageView.setVisibility(View.VISIBLE);
				hasImage = true;
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
		}else{
			holder.imageView.setVisibility(View.GONE);
		}
		holder.titleView.setText(item.getName());
		String summary = item.getSummary();
		String businesstype = item.getBusinesstype();
		if(businesstype == null){
			holder.summaryFirstView.setTextColor(Color.parseColor("#a8a8a8"));
			holder.summarySecondView.setTextColor(Color.parseColor("#a8a8a8"));
			bindSummary(holder, summary, convertView, hasImage);
			bindCommentFlag(item, holder, position);
		}else{
			// businesstype is comma-separated. A first field of "1" marks a tagged row, and the
			// second field, when present, is the tag label.
			String[] businesses = businesstype.split(",");
			if("1".equals(businesses[0])){
				// Tagged rows start with no comment flag. The tag text is INVISIBLE rather than
				// GONE, so it keeps its space when there is no label.
				holder.flagLayout.setOnClickListener(null);
				holder.flagImageView.setVisibility(View.GONE);
				holder.flagTextView.setVisibility(View.INVISIBLE);

				boolean isCharConvert = false;
				if(businesses.length >= 2){
					//标签
					holder.flagTextView.setVisibility(View.VISIBLE);
					holder.flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					holder.flagTextView.setText(businesses[1]);
					GradientDrawable drawable = new GradientDrawable();
					// "活动" and "服务" take their colour and rounded border from resources. "热门"
					// shows the comment count in place of a tag. "话题" switches the summary to the
					// two-colour form. Any other label gets a white-on-orange rounded box with
					// corner radius 5.
					if("活动".equals(businesses[1])){
						isCharConvert = false;
						holder.flagTextView.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("activity_color")));
						holder.flagTextView.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_activity_round"));
					}else if("服务".equals(businesses[1])){
						isCharConvert = false;
						holder.flagTextView.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("promotion_color")));
						holder.flagTextView.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_promotion_round"));
					}else if("热门".equals(businesses[1])){
						isCharConvert = false;
						// This replaces the tag text set just above with the comment count at
						// 14sp.
						bindCommentFlag(item, holder, position);
					}else if("话题".equals(businesses[1])){
						isCharConvert = true;
						holder.flagTextView.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("topic_color")));
						holder.flagTextView.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_topic_round"));
					}else{
						isCharConvert = false;
						drawable.setColor(Color.parseColor("#FF8533"));
						drawable.setCornerRadius(5);
						holder.flagTextView.setTextColor(Color.WHITE);
						holder.flagTextView.setBackgroundDrawable(drawable);
					}
				}
				if(isCharConvert){
					holder.summaryFirstView.setTextColor(Color.parseColor("#e36141"));
					holder.summarySecondView.setTextColor(Color.parseColor("#33c7c3"));
					holder.summaryFirstView.setText("");
					holder.summarySecondView.setText("");
					// For this label the summary is split on "&" rather than by measured width.
					// For example, "A&B" puts "A" on the first line and "B" on the second, while
					// "A" fills only the first line.
					String[] summaies = summary != null ? summary.split("&") : null;
					if(summaies != null){
						if(summaies.length >= 2){
							holder.summaryFirstView.setText(summaies[0]);
							holder.summarySecondView.setText(summaies[1]);
						}else if(summaies.length >= 1){
							holder.summaryFirstView.setText(summaies[0]);
						}
					}	
				}else{
					holder.summaryFirstView.setTextColor(Color.parseColor("#a8a8a8"));
					holder.summarySecondView.setTextColor(Color.parseColor("#a8a8a8"));
					bindSummary(holder, summary, convertView, hasImage);
				}
			}else{
				// Rows whose first field is not "1" are shown like rows with no businesstype: grey
				// summary plus the comment flag.
				holder.summaryFirstView.setTextColor(Color.parseColor("#a8a8a8"));
				holder.summarySecondView.setTextColor(Color.parseColor("#a8a8a8"));
				bindSummary(holder, summary, convertView, hasImage);
				bindCommentFlag(item, holder, position);
			}
		}
	}

	private void initGalleryHolder(ViewHolder holder, View convertView){
		// Gallery rows look up the same "title_tv" id but store it in galleryTitleView, so the two
		// layouts' holder fields stay separate. Clicking, pressing and enabling are switched off
		// on the grid.
		holder.photoGridView = (ExtendPhotoGridView)convertView.findViewById(ResUtil.getResofR(context).getId("glPictures"));
		holder.photoGridView.setClickable(false);
		holder.photoGridView.setPressed(false);
		holder.photoGridView.setEnabled(false);
		holder.galleryTitleView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
	}

	private void bindGalleryItem(ViewHolder holder,T1001BasicVo item){
		holder.galleryTitleView.setText(item.getName());
		if(item.getImgUrl() != null){
			String[] imageUrls = item.getImgUrl().split(",");
			// A new grid adapter is created on every bind, holding all URLs of the item.
			NGalleryListAdapter adapter = new NGalleryListAdapter(context, imageUrls);
			// The width minus 45dp is shared by three cells. For example, 1000px at density 3
			// leaves 1000 - 135 = 865, giving cells of 288px.
			adapter.setItemWidth((photoGridWidth - UIUtil.dip2px(context, 45))/3);
			holder.photoGridView.setAdapter(adapter);
			holder.photoGridView.setOnTouchBlankPositionListener(null);
			holder.photoGridView.setVisibility(View.VISIBLE);
		}else{
			holder.photoGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取图文条目的视图
	 * @param convertView
	 * @param item
	 * @return
	 */
	private View getItemView(View convertView,T1001BasicVo item,int position){
		View qeView = null;
		if(convertView == null){//没有可重复利用的view
			ViewHolder holder = new ViewHolder();
			holder.layoutType = 1;
			// Inflated with no parent, so the root's own layout params from the XML are not
			// applied by a parent.
			qeView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item2"), null);
			initItemHolder(holder,qeView);
			bindItem(holder, item,qeView, position);
			qeView.setTag(holder);
		}else{//有可重复利用的view
			ViewHolder holder = (ViewHolder)convertView.getTag();
			// A recycled row is rebound in place only when it holds the same layout. Otherwise a
			// fresh layout is inflated, since a gallery row has none of the text-row views.
			if(holder.layoutType == 1){
				bindItem(holder, item,convertView,position);
				qeView = convertView;
			}else{
				holder.layoutType = 1;
				qeView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item2"), null);
				initItemHolder(holder,qeView);
				bindItem(holder, item,qeView,position);
			}
		}
		return qeView;
	}

	/**
	 * 获取多图条目的视图
	 * @param convertView
	 * @param item
	 * @return
	 */
	private View getGalleryView(View convertView,T1001BasicVo item){
		View qeView = null;
		if(convertView == null){//没有可重复利用的view
			ViewHolder holder = new ViewHolder();
			holder.layoutType = 2;
			qeView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item3"), null);
			initGalleryHolder(holder,qeView);
			bindGalleryItem(holder, item);
			qeView.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)convertView.getTag();
			if(holder.layoutType == 2){
				bindGalleryItem(holder, item);
				qeView = convertView;
			}else{
				holder.layoutType = 2;
				qeView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("t1001_voice_information_list_item3"), null);
				initGalleryHolder(holder,qeView);
				bindGalleryItem(holder, item);
			}
		}
		return qeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position == 0){
			// The header is returned as set, ignoring convertView, so setHeaderView must be called
			// before the list shows. It is null otherwise.
			return headerView;
		}
		T1001BasicVo item = null;
		item = (T1001BasicVo)getItem(position);
		int type = getItemViewType(position);
		View tmpView = null;
		// Type 0 never gets here because position 0 returned above, so every other type falls to
		// the gallery branch.
		if(type == 1){
			tmpView = getItemView(convertView, item, position);
		}else{
			tmpView = getGalleryView(convertView, item);
		}
		return tmpView;
	}


	/**
	 * 负责保存item数据
	 */
	private static final class ViewHolder{
		/**
		 * -1 until a layout is inflated. It is then 1 for the image-and-text layout or 2 for the
		 * gallery layout, matching getItemViewType.
		 */
		private int layoutType = -1;//布局类型
		private TextView galleryTitleView = null;//标题区
		private ExtendPhotoGridView photoGridView = null;//图片区
		private TextView titleView = null;//标题区
		private TextView summaryFirstView = null;//内容区
		private TextView summarySecondView = null;//内容区
		private ImageView imageView = null;//图片
		private LinearLayout flagLayout = null;//标记区
		private TextView flagTextView = null;//标记文字
		private ImageView flagImageView = null;//标记图标
	}
}
