/*
 * Backs a three-column grid of collection items, with an edit mode in which items can be marked by
 * content id. Cell and icon sizes come from the screen width read once in the constructor. Icons
 * load through Universal Image Loader from the city image base URL. Selection lives in
 * selectedIds, which getSelectedIds hands out directly. Taps and selectAll change that list, and
 * updateSelectionView reflects it in each cell's status panel, but only while editMode is on.
 */
package com.zalneno.smw.ui.webView.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.CollectionItem;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds content ids without duplicates, because every add is preceded by an isSelected check
	 * or sits in the not-selected branch of the toggle.
	 */
	private List<String>    selectedIds = new ArrayList<String>();
	private int screenWidth;
	private float density;
    private Context	   context;
    private DisplayImageOptions displayOptions;
    private List<CollectionItem> items = new ArrayList<CollectionItem>();
    private boolean      editMode = false;
	/**
	 * When context is non-null it is cast to Activity, so passing a non-Activity Context throws
	 * ClassCastException. A null context leaves screenWidth and density at 0.
	 */
	public CollectionGridAdapter(Context context) {
		super();
		this.context = context;
		// 使用 DisplayImageOptions.Builder()创建DisplayImageOptions
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_default_icon")) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_default_icon")) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(ResUtil.getResofR(context)
						.getDrawable("service_default_icon"))
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.build();  
		DisplayMetrics dm = new DisplayMetrics();
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;
			density = dm.density;
		}
		
	}
	/**
	 * Turning edit mode on clears any earlier selection. Turning it off keeps the ids, but
	 * updateSelectionView then hides the status panel.
	 */
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
		if(this.editMode){
			selectedIds.clear();
		}
	}
	/**
	 * Stores the caller's list as given, with no copy and no notifyDataSetChanged. A null list
	 * makes getCount return 0.
	 */
	public void setItems(List<CollectionItem> items){
		this.items = items;
	}
	public boolean isSelected(String id){
		return selectedIds.contains(id);
	}
	public List<String> getSelectedIds(){
		return selectedIds;
	}
	/**
     * 当处于选择模式，单击可切换选中状态
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	
    	  // The toggle runs whether or not editMode is on, and position indexes straight into
    	  // items, so it must match the list last passed to setItems.
    	  if (items != null) {
    		  CollectionItem mf = items.get(position);
			boolean selected = isSelected(mf.getContentId());
			if (selected) {
				selectedIds.remove(mf.getContentId());
			} else {
				selectedIds.add(mf.getContentId());
			}
			if (view != null) {
				CollectionViewHolder cvh = (CollectionViewHolder) view.getTag();
				if (cvh != null) {
					// Passes !selected because the id was just flipped, which redraws only the
					// tapped cell instead of the whole grid.
					updateSelectionView(cvh, !selected);
				}
			}
		}
    }
    /**
     * With true, adds every item's id not already present; with false, empties the list. Neither
     * case redraws cells, so the caller must refresh the grid.
     */
    public void selectAll(boolean all) {
      if(all){
    	for(int i=0;i<getCount();++i){
    		CollectionItem mf = items.get(i);
      	  	if (!isSelected(mf.getContentId())) {
      	  		selectedIds.add(mf.getContentId());
			}
    	}
      }else{
    	  selectedIds.clear();
      }
    }
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across setItems calls.
		return position;
	}

	class CollectionViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private ImageView statusIcon;
		private View statusPanel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionViewHolder holder = null;
		if (convertView != null) {
			holder = (CollectionViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("collection_list_item"), null);
			// Square cells: with a 1080 px wide screen, each side is 1080/3 = 360 px minus 2 dp
			// converted to pixels, which leaves a gap within the three-per-row width.
			AbsListView.LayoutParams itemlp = new AbsListView.LayoutParams(screenWidth/3 - UIUtil.dip2px(context, 2), screenWidth/3 - UIUtil.dip2px(context, 2));
			convertView.setLayoutParams(itemlp);
			holder = new CollectionViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(ResUtil.getResofR(context).getId("service_icon"));
			ViewGroup.LayoutParams lp = holder.iconView.getLayoutParams();
			// The icon is a square one seventh of the screen width using integer division, for
			// example 1080/7 = 154 px, stretched to fit with FIT_XY.
			lp.height = screenWidth/7 ;
			lp.width = screenWidth/7 ;
			holder.iconView.setLayoutParams(lp);
			holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.nameView = (TextView) convertView
					.findViewById(ResUtil.getResofR(context).getId("service_name"));
			holder.statusPanel = convertView.findViewById(ResUtil.getResofR(context).getId("status_panel"));
			holder.statusIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("status_icon"));
			convertView.setTag(holder);
		}
		CollectionItem item = items.get(position);
		if (item != null) {
			if(!StringUtil.isEmpty(item.getContentImage())){
				 // The image URL is the city image base, then "get", then the item's contentImage.
				 // It is only requested when contentImage is non-empty.
				 String key = CityConfig.getCityImagelUrl() + "get"
						+item.getContentImage();
				 //加载图片 
				ImageLoader.getInstance().displayImage(key, holder.iconView,
						 displayOptions,
		                 new SimpleImageLoadingListener() {
		                 	 //开始加载的时候回调这个方法  
		                     @Override
		                     public void onLoadingStarted(String imageUri, View view) {
		                     }

		                     @Override
		                     public void onLoadingFailed(String imageUri, View view,
		                     		FailReason failReason) {
		                     }

		                     @Override
		                     public void onLoadingComplete(String imageUri,
		                             View view, Bitmap loadedImage) {
		                     }
		                 }, new ImageLoadingProgressListener() {
		                 	 //在加载的过程中 回调这个方法
		                     @Override
		                     public void onProgressUpdate(String imageUri, View view, int current,
		                             int total) {
		                     }
		                 });
			}
            
            String contentName = item.getContentName(); // 服务名字
            String showName;
            // Names longer than 7 characters keep their first 6 plus "...", so an 8-character name
            // shows 6 characters and an ellipsis, while a 7-character name shows in full.
            if (contentName.length() > 7) {
                showName = contentName.substring(0, 6) + "...";
            } else {
                showName = contentName;
            }
            holder.nameView.setText(showName);
            // Selection state is reapplied on every bind because recycled cells keep the status
            // icons of their previous item.
            updateSelectionView(holder, isSelected(item.getContentId()));
        }
		return convertView;
	}
	/**
	 * The status panel is visible only in edit mode. Inside it, the status icon is VISIBLE for
	 * selected items and INVISIBLE otherwise, so the layout keeps its space.
	 */
	private void updateSelectionView(CollectionViewHolder holder,boolean selected){
		if(editMode){
			holder.statusPanel.setVisibility(View.VISIBLE);
			if(selected){
				holder.statusIcon.setVisibility(View.VISIBLE);
			}else{
				holder.statusIcon.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.statusPanel.setVisibility(View.INVISIBLE);
		}
	}
}
