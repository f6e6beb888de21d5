/*
 * Binds QuestionThreadModel items to icon-and-text cells, reusing cells through a ViewHolder kept
 * as the tag. The text is the item's content, while the icon is a drawable looked up by a name
 * built from a looked-up prefix and the position, so icons follow position rather than data. The
 * viewHolder field is reassigned on every getView call.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

/**
 * 顶部圈子的适配器
 */
public class TopCircleAdapter extends BaseAdapter
{
	private ViewHolder viewHolder;
	/**
	 * Backing list. getCount treats null as empty, but getItem and getView index into it directly.
	 */
	private List<QuestionThreadModel> dataSource;
	private int windowWidth;
	private Context context;
	private DisplayImageOptions imageOptions;

	public TopCircleAdapter(Context context, List<QuestionThreadModel> source)
	{
		this.context = context;
		this.dataSource = source;
		windowWidth = CommonUtil.getWindowWidth(context);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero cells.
		if(dataSource == null)
		{
			return 0;
		}
		return dataSource.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No null check here; callers must only pass positions below getCount().
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids do not follow items when the list changes.
		return position;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the view to
	 * redraw.
	 */
	public void setDataSource(List<QuestionThreadModel> source){
		this.dataSource = source;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Without a context no layout can be inflated, so no view is returned.
		if(context == null){
			return null;
		}
		if(convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			// New cell: it is inflated with a null parent, its views are cached in a fresh holder,
			// and the holder is stored as the tag.
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			viewHolder.textView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			convertView.setTag(viewHolder);
		}
		QuestionThreadModel data = dataSource.get(position);
		viewHolder.textView.setText(data.getContent());
		// 图标资源名按位置编号
		viewHolder.imageView.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.get("") + position));
		return convertView;
	}
	class ViewHolder
	{
		private ImageView imageView;
		private TextView textView;
	}
}
