/*
 * Shows service groups as wide picture cells with a caption, opening the group's service page when
 * tapped. Cells are inflated once, sized from the column width and reused through a ViewHolder
 * tag. The image, title and click handler are bound anew for each position, and setGroups replaces
 * the list without refreshing the grid.
 */
package com.zalneno.smw.sdk.widget.servicemarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.List;

public class ServiceGroupGridAdapter extends BaseAdapter {

	Context context;

	List<GroupResponse> groups;

	private String type;
	private  BaseFragment fragment;
	
	private int columnWidth;

	public ServiceGroupGridAdapter(BaseFragment fragment,
			List<GroupResponse> groups,  int width, String type) {
		// Requires a non-null fragment; the context is whatever activity it is attached to at
		// construction.
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.groups = groups;
		this.type = type;
		this.columnWidth = width;
	}
	
	public void setGroups(List<GroupResponse> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("item_service_market2"), null);

			 holder.imageView = (ImageView) view
					.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			 holder.titleView = (TextView) view
						.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_title"));
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			// Images are 6 column widths wide and 2.5 tall, a 12:5 ratio: a columnWidth of 40 px
			// yields 240 by 100 px. The size is set only at inflation, so reused cells keep it.
			layoutParams.height = (int)(columnWidth*2.5);
			layoutParams.width = 6*columnWidth;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Read without a null check; with a null list getCount is 0 and no cell is requested.
		final  GroupResponse group = (GroupResponse) groups.get(position);

		// The title is shown only together with an image.
		if (group.contentImage != null) {
			loadImage(holder.imageView, group.contentImage);
			holder.titleView.setText(group.contentName);
		} else {
			Glide.with(context).load((String) null).placeholder(R.drawable.service_default_icon).into(holder.imageView);
			// Clearing the title keeps a recycled cell from showing the previous group's caption.
			holder.titleView.setText("");
		}

		if (this.fragment != null) {
			// Replaced on every bind, so a reused cell always opens the group it now displays.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Navigator.openServiceWebView(context, group);
				}
				});
		}
		
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleView;
	}

	private void loadImage(ImageView imageView, String imageUrl) {
		// The stored path is appended directly to the server's image prefix; Glide shows the
		// default icon until the image arrives.
		String url = ServerUrls.getImageUrl() + imageUrl;
		Glide.with(context)
				.load(url)
				.placeholder(R.drawable.service_default_icon)
				.into(imageView);
	}
}
