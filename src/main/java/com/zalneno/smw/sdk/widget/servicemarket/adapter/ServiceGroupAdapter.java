/*
 * Shows service groups in a grid of cells, each an icon and a name; tapping a cell either pushes
 * the more-services screen or opens the group's service page. The context comes from the
 * fragment's activity at construction, and the fragment is also used to push screens. Cells are
 * inflated once and reused through a ViewHolder tag, while the name, image and click handler are
 * rebound on every call.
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
import com.zalneno.smw.sdk.widget.servicemarket.fragment.MoreServiceFragment;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.List;

public class ServiceGroupAdapter extends BaseAdapter {

	Context context;

	List<GroupResponse> groups;

	private String type;
	private  BaseFragment fragment;
	
	private int columnWidth;

	public ServiceGroupAdapter(BaseFragment fragment,
			List<GroupResponse> groups,  int width, String type) {
		// getActivity returns null when the fragment is not attached; getView then returns the
		// passed view unchanged.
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

		if(context == null){
			return view;
		}

		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(this.context).getLayout("item_service_market"), null);

			 holder.imageView = (ImageView) view
					.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			// The icon is a square one and a half column widths wide, truncated to int: a
			// columnWidth of 50 px gives 75 by 75 px.
			layoutParams.height = (int)(columnWidth*1.5);
			layoutParams.width = (int)(columnWidth*1.5);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setLayoutParams(layoutParams);

			holder.titleView = (TextView) view
					.findViewById(ResUtil.getResofR(this.context).getId("gridview_item_service_name"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final  GroupResponse group = (GroupResponse) groups.get(position);
		String name = group.contentName;
		// Names longer than 13 characters are cut to their first 12 plus "...", so a 14-character
		// name shows as 15 characters.
		if(name != null&&name.length()>13){
			name = name.substring(0, 12)+"...";
		}
		holder.titleView.setText(name);
		if (group.contentImage != null) {
			loadImage(holder.imageView, group.contentImage);
		} else {
			// Loading a null model makes Glide display the placeholder icon, which also replaces
			// any image a recycled cell was still showing.
			Glide.with(context)
					.load((String) null)
					.placeholder(R.drawable.service_default_icon)
					.into(holder.imageView);
		}

		if (this.fragment != null) {
			// The listener is replaced on each bind, so a recycled cell always opens the group it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This exact URL acts as a marker that pushes the more-services screen with
					// argument "2" instead of opening a page; any other URL goes to
					// openServiceWebView.
					if(group.contentUrl.equals("http://moreservice.con")){
						fragment.pushFragment(new MoreServiceFragment("2"));
						return;
					}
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
		// The group's image path is appended directly to the server's image URL prefix; the
		// default icon shows until Glide finishes loading.
		String url = ServerUrls.getImageUrl() + imageUrl;
		Glide.with(context)
				.load(url)
				.placeholder(R.drawable.service_default_icon)
				.into(imageView);
	}
}
