/*
 * Serializable value holder for one channel entry. It compares all five fields with null-aware
 * equality and prints only its identifying fields.
 */
package com.zalneno.dfh_sdk.template.T009.model;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.CommonUtil;

import java.io.Serializable;

public class T009ChannelItem implements Serializable{
	
	private static final long serialVersionUID = -6465237897027410019L;
	
	public String channelId;
	public String channelName;
	public String channelTitle;
	public String order;
	public Integer selected;
	
	/**
	 * Two items are equal only when they are the exact same class and every one of the five fields
	 * matches through CommonUtil.equals, checked in declaration order with an early return on the
	 * first mismatch.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final T009ChannelItem other = (T009ChannelItem) obj;
		if (!CommonUtil.equals(this.channelId, other.channelId)) {
			return false;
		}
		if (!CommonUtil.equals(this.channelName, other.channelName)) {
			return false;
		}
		if (!CommonUtil.equals(this.channelTitle, other.channelTitle)) {
			return false;
		}
		if (!CommonUtil.equals(this.order, other.order)) {
			return false;
		}
		if (!CommonUtil.equals(this.selected, other.selected)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Joins channelId, channelName and channelTitle between StringLookup strings; order and
	 * selected are left out, so two items that differ only in those print the same.
	 */
	public String toString() {
		return StringLookup.get("") + this.channelId
				+ StringLookup.get("") + this.channelName
				+ StringLookup.get("") + this.channelTitle
				+ StringLookup.get("");
	}

}
