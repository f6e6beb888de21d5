/*
 * Supplies the cells of T001DragServiceGrid from a list of service groups. It loads each icon by
 * URL and styles the title and background from drag and edit state. The constructor's list is held
 * directly, so addItem, moveItem and removeSelected change the caller's list and then ask the grid
 * to redraw. moveItem sets moved and targetPosition, and getView consumes that flag once dragging
 * is false. setSelectedPosition must come before removeSelected.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private Context context;
	public List<QueryServiceGroupResponse.GroupResponse> items;
	private boolean dragging = false;
	private boolean moved = false;
	/**
	 * True by default here, so the last cell is left as drawn unless setLastItemFixed(false) is
	 * called.
	 */
	boolean lastItemFixed = true;
	
	private TextView titleView;
	private ImageView iconView;
	/**
	 * Taken in dp and subtracted from a column width to size each icon.
	 */
	private float paddingDp = 50;
	
	private int targetPosition;
	private T001DragServiceGrid dragGrid;

    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;

    private static final String resKey = StringLookup.decode("");
	private DisplayImageOptions imageOptions;
    private int columnWidth;
	
	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ServiceAdapter(Context context, T001DragServiceGrid gridView, List<QueryServiceGroupResponse.GroupResponse> items) {
		this.context = context;
		dragGrid = gridView;
		this.items = items;
		// The same default icon, chosen by CityConfig, is shown while loading, for an empty URL
		// and after a failure. Images are cached in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))

				.cacheInMemory(true)

				.cacheOnDisk(true)

				.considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();
        // Assumes four columns across the full window; for example, a 1080 px window gives 270.
        columnWidth = CommonUtil.getWindowWidth(context) / 4;
	}

	public QueryServiceGroupResponse.GroupResponse getGroup(int position) {
		return (items == null || items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void loadImage(ImageView imageView, String imageUrl) {
		// imageUrl is relative: a separator string and the URL are appended to CityConfig's city
		// image base.
		String imageUrlRelative = CityConfig.getCityImagelUrl() + StringLookup.decode("") + imageUrl;
        ImageLoader.getInstance().displayImage(imageUrlRelative, imageView, imageOptions);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// As in ChannelAdapter, a new cell is inflated on every call and convertView is ignored.
		convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(this.context).getLayout(StringLookup.decode("")), null);
        titleView = ((TextView) convertView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode(""))));
        iconView = ((ImageView) convertView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")))); 
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        // The icon is a square of columnWidth minus paddingDp converted to pixels. If dip2px turns
        // 50 into 150 on a 1080-wide window, each side is 270 - 150 = 120 px.
        lp.height = columnWidth - UIUtil.dip2px(context, paddingDp);
        lp.width = columnWidth - UIUtil.dip2px(context, paddingDp);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setLayoutParams(lp);
        QueryServiceGroupResponse.GroupResponse channel = getGroup(position);

        // Without contentImage nothing is loaded, so the icon keeps whatever the layout gives it.
        if(channel.contentImage != null)
        	loadImage(iconView, channel.contentImage);
        
        titleView.setText(channel.contentName);

		if ((position == 0) || (position == 1)) {
			titleView.setEnabled(false);
		}

		// Same one-shot highlight of the moved slot as in ChannelAdapter, but the title text is
		// kept.
		if ((moved) && (position == targetPosition) && (!dragging)) {
			titleView.setSelected(true);
			titleView.setEnabled(true);
			moved = false;
		}
		if (!lastItemFixed && position == items.size() - 1){  // 最后一项
			titleView.setSelected(true);
			titleView.setEnabled(true);
		}

		// In edit mode every cell shows an extra child view and a background drawable. Otherwise
		// the background is set to colour 0, which is fully transparent.
		if (dragGrid.isEditMode()) {
            (convertView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")))).setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(ResUtil.getResofR(this.context).getDrawable(StringLookup.decode("")));
		} else {
            convertView.setBackgroundColor(0);
		}

		return convertView;
	}
	
	/**
	 * Appends to the shared list, so the caller's list grows too.
	 */
	public void addItem(QueryServiceGroupResponse.GroupResponse item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 移动频道图标
	 */
	public void moveItem(int fromPosition, int toPosition) {
		targetPosition = toPosition;
		QueryServiceGroupResponse.GroupResponse channel = getGroup(fromPosition);
		// Insert-then-remove leaves the item at toPosition. For [A,B,C,D], moving 1 to 3 gives
		// [A,C,D,B], and moving 3 to 1 gives [A,D,B,C].
		if (fromPosition < toPosition) {
			items.add(toPosition + 1, channel);
			items.remove(fromPosition);
		} else {
			items.add(toPosition, channel);
			items.remove(fromPosition + 1);
		}
		moved = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list that the adapter edits, not a copy.
	 */
	public List<QueryServiceGroupResponse.GroupResponse> getItems() {
		return items;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * setSelectedPosition must have set a valid index first; with the default -1 the index is out
	 * of range for List.remove. The selection returns to -1 afterwards.
	 */
	public void removeSelected() {
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setLastItemFixed(boolean fixed){
		lastItemFixed = fixed;
	}
	
	public void setDragging(boolean fl) {
		dragging = fl;
	}
}
