/*
 * Feeds a list of GroupResponse entries to a list view, one row per entry with a name, an optional
 * description and a remotely loaded icon. Rows are recycled through a ViewHolder. Each row's click
 * handler is built from the fragment, the entry and the category. setGroups must be called before
 * the list asks for items.
 */
package com.zalneno.dfh_sdk.template.T006.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;

import java.util.List;

public class ServiceGroupAdapter extends BaseAdapter {

	List<GroupResponse> groups;
	BaseFragment fragment;

	Context context;
	int groupIndex;

	String category;
	private GroupResponse group;

	public ServiceGroupAdapter(BaseFragment fragment, int index, String category,
			GroupResponse response) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.group = response;

		// With no activity the adapter stops here, leaving category, groupIndex and imageOptions
		// unset.
		if( context == null ) return;

		this.category = category;
		this.groupIndex = index;

        // Both an empty URL and a failed load fall back to the city's default icon; RGB_565 uses
        // two bytes per pixel instead of four and drops alpha.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
        .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
		.build();	

	}

	/**
	 * Field initializers run before the constructor body whatever their position in the source, so
	 * this null is assigned first and then replaced by the built options.
	 */
	private DisplayImageOptions imageOptions = null;

	public void setGroups(List<GroupResponse> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, but getItem and getView index the list directly.
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.t006_adapter, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.descView = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.lineView = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupResponse res = groups.get(position);
		// Reassigned on every bind because a recycled row still carries the listener of the entry
		// it showed before.
		convertView.setOnClickListener(TemplateOnClickListener.create(fragment, res, category));
		String name = res.contentName;
		holder.nameView.setText(name);

		String desc = res.contentDesc;
		if( StringUtil.isEmpty( desc )){
			holder.descView.setVisibility(View.GONE);
		}else{
			// a recycled row may have hidden the description before
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(desc);
		}

		// The URL joins the city image base, a decoded fixed segment and the entry's image name.
		String imageUrl = CityConfig.getCityImagelUrl() + StringLookup.decode("FA0B") + res.contentImage;
		ImageLoader.getInstance().displayImage(imageUrl, holder.iconView, imageOptions, null);

		return convertView;
	}

	private static final class ViewHolder {
		TextView nameView;
		ImageView iconView;
		TextView descView;
		View lineView;
	}

}
