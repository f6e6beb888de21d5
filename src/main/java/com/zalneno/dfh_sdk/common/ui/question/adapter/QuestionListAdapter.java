/*
 * Binds a list of QuestionThreadModel items to row views, reusing inflated rows through a
 * ViewHolder kept as each row's tag. getView fills in the cleaned-up content text, a status icon,
 * a pinned marker that swaps places with the comment count, a shortened user name, an optional
 * address, the formatted creation time and a photo grid whose cell width comes from listWidth. The
 * viewHolder field is shared by getView and setTopIndicator, so setTopIndicator acts on whichever
 * row getView bound most recently. A touch on the grid's blank area opens VoiceDetailActivity
 * through the hosting fragment, so the result is delivered back to that fragment.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceDetailActivity;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.GalleryListAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.ExtendPhotoGridView;

import java.util.List;

/**
 * 问题列表适配器
 */
public class QuestionListAdapter extends BaseAdapter
{
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call and then
	 * read by setTopIndicator.
	 */
	private ViewHolder viewHolder;
	/**
	 * Backing list. getCount treats null as empty, but getItem and getView index into it directly.
	 */
	private List<QuestionThreadModel> dataSource;
	private Context context;
	private DisplayImageOptions imageOptions;
	private Fragment fragment;
	/**
	 * Width of the whole list in pixels; it is used only to size the photo grid cells.
	 */
	private int listWidth;

	/**
	 * The fragment is kept so that startActivityForResult routes the detail screen's result to
	 * that fragment rather than to the activity.
	 */
	public QuestionListAdapter(Fragment f, Context context, List<QuestionThreadModel> source, int listWidth)
	{
		this.context = context;
		this.fragment = f;
		this.dataSource = source;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.listWidth = listWidth;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so the list can be attached before any data has
		// arrived.
		if(dataSource == null)
		{
			return 0;
		}
		return dataSource.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No null check here, unlike getCount; callers must only pass positions below getCount().
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids do not follow items when the list contents
		// change.
		return position;
	}
	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for visible rows
	 * to redraw.
	 */
	public void setDataSource(List<QuestionThreadModel> source){
		this.dataSource = source;
	}
	/**
	 * Returns the input itself when it is null, empty or has no leading whitespace, and otherwise
	 * a subSequence from the first non-whitespace char; for example "  hi" gives "hi" and "   "
	 * gives an empty sequence. Taking a CharSequence keeps any spans produced by the expression
	 * conversion.
	 */
	static CharSequence stripLeadingWhitespace(CharSequence cs) {
		if (cs == null || cs.length() == 0) { return cs; }
		int start = 0;
		while (start < cs.length() && Character.isWhitespace(cs.charAt(start))) start++;

		if (start == 0) {
			return cs;
		} else {
			return cs.subSequence(start, cs.length());
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled row: its holder comes from the tag, which skips both inflation and the
		// findViewById lookups.
		if(convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			// New row: it is inflated with a null parent, each child view is cached in a fresh
			// holder, and the holder is stored as the tag.
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (CircleImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.titleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.nameText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.addressText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.timeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.commentCountText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.imageGrid = (ExtendPhotoGridView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.statusIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.statusText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.topIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.divider = convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.arrowIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			convertView.setTag(viewHolder);
		}
		QuestionThreadModel data = dataSource.get(position);


		String desc = data.getContent();

		// Every regex match is removed, expression codes are converted into a displayable
		// sequence, and leading whitespace is then stripped. A null content clears the text, so a
		// recycled row cannot keep the previous item's text.
		if(desc !=null){
				desc = desc.replaceAll(StringLookup.get(""), (""));
				CharSequence groupName = stripLeadingWhitespace(FaceConversionUtil.getInstace().getExpressionString(context, desc));
				viewHolder.contentText.setText(groupName);
		}else{
			viewHolder.contentText.setText("");
		}


		// Statuses 0 and 8 each show their own drawable. Every other status hides the icon, which
		// also clears a stale icon on a recycled row.
		switch(data.getStatus())
		{
			case 0:
				viewHolder.statusIcon.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.get("")));
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case 8:
				viewHolder.statusIcon.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.get("")));
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				break;
			default:
				viewHolder.statusIcon.setVisibility(View.GONE);
				break;
		}
		// An isTop value of 1 shows the top icon and hides the comment count; any other value does
		// the reverse.
		setTopIndicator(data.getIsTop() == 1 ? true : false);
		String username = data.getUserName();
		// Names longer than 11 chars are cut to their first 10 plus a looked-up suffix. A 12-char
		// name keeps 10 chars, while an 11-char name is shown whole.
		if (username.length() > 11) {
			username = username.substring(0, 10) + StringLookup.get("");
		}
		viewHolder.nameText.setText(username);
		// A null or empty address hides the view, and a present one is shown again, because
		// recycled rows may arrive hidden.
		if(TextUtils.isEmpty(data.getAddress()))
		{
			viewHolder.addressText.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.addressText.setText(data.getAddress());
			viewHolder.addressText.setVisibility(View.VISIBLE);
		}
		viewHolder.commentCountText.setText(data.getCommentNum());
		viewHolder.timeText.setVisibility(View.VISIBLE);
		String imgUrls = data.getImageUrl();
		// The grid is hidden when the URL string is null, empty, or equal (ignoring case) to a
		// looked-up marker string.
		if(imgUrls==null || imgUrls.isEmpty()){
			viewHolder.imageGrid.setVisibility(View.GONE);
		}else {
			if(imgUrls.equalsIgnoreCase(StringLookup.get(""))){
				viewHolder.imageGrid.setVisibility(View.GONE);
			}else{
				// Otherwise the string is split on a looked-up regex separator, and a new
				// GalleryListAdapter is built on every bind.
				String[] uris = imgUrls.split(StringLookup.get(""));
				GalleryListAdapter adapter = new GalleryListAdapter(context, uris);
				// The width left after 45dp of spacing is shared across three columns; if 45dp
				// converts to 135px, a 1080px list gives (1080 - 135) / 3 = 315px per cell.
				adapter.setItemWidth((listWidth - UIUtil.dip2px(context, 45.0F))/3);
				viewHolder.imageGrid.setAdapter(adapter);
				// The listener captures this row's model, so a blank-area touch opens the item now
				// shown rather than an earlier one bound to this recycled row.
				viewHolder.imageGrid.setOnTouchBlankPositionListener(new BlankButtonListener(data));
				viewHolder.imageGrid.setVisibility(View.VISIBLE);
			}
		}

		String createTime = data.getCreateTime();
		viewHolder.timeText.setText(DateUtil.formatDateInList(createTime));
		return convertView;
	}

	/**
	 * Works on the viewHolder field rather than on a parameter, so it must run inside getView
	 * after the holder has been set.
	 */
	private void setTopIndicator(boolean isTop){
		if(isTop){
			viewHolder.topIcon.setVisibility(View.VISIBLE);
			viewHolder.commentCountText.setVisibility(View.GONE);
		}else {
			viewHolder.topIcon.setVisibility(View.GONE);
			viewHolder.commentCountText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Per-row cache of child views, attached to the row as its tag.
	 */
	class ViewHolder
	{
		private CircleImageView avatar;
		private TextView titleText;
		private TextView contentText;
		private TextView nameText;
		private TextView addressText;
		private TextView timeText;
		private TextView commentCountText;
		private ExtendPhotoGridView imageGrid;
		private ImageView statusIcon;
		private TextView statusText;
		private ImageView topIcon;
		private View divider;
		private ImageView arrowIcon;
	}

	/**
	 * 点击图片以外的位置点击事件监听器
	 */
	class BlankButtonListener implements ExtendPhotoGridView.OnTouchBlankPositionListener {

		/**
		 * Model of the row whose grid this listener was attached to; a null value makes touches do
		 * nothing.
		 */
		private QuestionThreadModel question;

		BlankButtonListener(QuestionThreadModel question){
			this.question = question;
		}

		/**
		 * Starts VoiceDetailActivity with the event id, a fixed 0 extra and the status, using
		 * request code 1 through the fragment so that the fragment's onActivityResult receives the
		 * result.
		 */
		@Override
		public void onTouchBlank(MotionEvent event) {
			if(question!=null){
				areAllItemsEnabled();
				Intent intent = new Intent(context,VoiceDetailActivity.class);
				intent.putExtra(StringLookup.get(""),question.getEventId());// 事件id
				intent.putExtra(StringLookup.get(""),0);
				intent.putExtra(StringLookup.get(""),question.getStatus());
				fragment.startActivityForResult(intent,1);
			}
		}
	}
}
