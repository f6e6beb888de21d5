package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.a.b;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.f.c;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * 图片列表适配器
 * 
 * 
 */
public class NGalleryListAdapter extends BaseAdapter {

	private Context context;
	private String[] imageUrls;
	private d_2 imageLoader;
	private c_2 displayOptions;
	private int itemWidth;

	public NGalleryListAdapter(Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.imageLoader = d_2.a();
		this.displayOptions = new c_2.a()
				.a(ResUtil.getResofR(context).getDrawable(StringLookup.lookup(""))).b(
						ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.c(ResUtil.getResofR(context).getDrawable(StringLookup.lookup(""))).b(true).c(true)
				.d(true).a(Bitmap.Config.RGB_565).a();
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = imageUrls[position];
		final ViewHolder h;
		if (convertView != null) {
			h = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(
					StringLookup.lookup("")), null);
			h = new ViewHolder();
			h.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(
					StringLookup.lookup("")));
			int width = itemWidth;
			int px = (int) context.getResources().getDimension(
					ResUtil.getResofR(context).getDimen(StringLookup.lookup("")));
			h.imageView.setLayoutParams(new AbsListView.LayoutParams(width, px));
			convertView.setTag(h);
		}

		if (TextUtils.isEmpty(url)) {
			h.imageView.setVisibility(View.GONE);
			h.imageView.setImageDrawable(null);
		}else{
			h.imageView.setVisibility(View.VISIBLE);
			imageLoader.a(url, h.imageView, displayOptions, new c() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						b failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

				}

			}, new com.a.a.b.f.b() {

				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {

				}
			});
		}

		return convertView;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	class ViewHolder {
		private ImageView imageView;
	}
}
