/*
 * A named group of ChannelItem entries used as a view model whose style comes from its viewStyle
 * field, with equality over the news flag, viewStyle, itemCount, name and items.
 */
package com.zalneno.dfh_sdk.template.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.utils.CommonUtil;

import java.util.List;

public class Params extends ServiceViewStyle{
	public List<ChannelItem> items;
	public String name;
	/**
	 * 是否跳转新闻
	 */
	public boolean isNews;
	/**
	 * 显示样式
	 */
	public int viewStyle;
	/**
	 * imgUrl is not part of equals or hashCode, so two groups that differ only in image compare
	 * equal.
	 */
	public String imgUrl;
	public int itemCount;
	@Override
	public int getServiceViewStyle() {
		return viewStyle;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (isNews ? 1231 : 1237);
		// items adds its List hashCode, which is built from each element's hashCode, so a null
		// list adds 0 but an empty list adds 1.
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + viewStyle;
		result = prime * result + itemCount;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Params other = (Params) obj;
		if (isNews != other.isNews)
			return false;
		if (viewStyle != other.viewStyle)
			return false;
		if (itemCount != other.itemCount)
			return false;
		if (!CommonUtil.equals(name, other.name))
			return false;
		if (!CommonUtil.equals(items, other.items))
			return false;
		return true;
	}
	
	
}
