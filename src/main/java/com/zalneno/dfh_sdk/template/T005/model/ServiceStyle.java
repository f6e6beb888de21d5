/*
 * Holds display data for one service style entry, seven text and image strings plus extraText and
 * two group responses, and reports a fixed style code to the ServiceViewStyle base. Equality and
 * hashing both consult the same nine fields: primaryGroup, secondaryGroup and every string except
 * extraText. So two instances that differ only in extraText compare equal and hash alike.
 */
package com.zalneno.dfh_sdk.template.T005.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;

public class ServiceStyle extends ServiceViewStyle {
	public String detailText;
	public String qualityText;
	public String subtitle;
	public String timeText;
	public String titleText;
	public String iconUrl;
	public String iconImage;
	public String extraText;


	/**第一组*/
	public GroupResponse primaryGroup;
	/**第二组*/
	public GroupResponse secondaryGroup;

	/**
	 * Returns the constant 17 for every instance, whatever the fields hold.
	 */
	@Override
	public int getServiceViewStyle() {
		return 17;
	}

	/**
	 * Folds each field's hash into a running value with the multiplier 31, a null field adding 0.
	 * Field order matters, so swapping values between two fields usually changes the hash, and int
	 * overflow wraps without error.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((primaryGroup == null) ? 0 : primaryGroup.hashCode());
		result = prime * result
				+ ((secondaryGroup == null) ? 0 : secondaryGroup.hashCode());
		result = prime * result
				+ ((detailText == null) ? 0 : detailText.hashCode());
		result = prime * result
				+ ((qualityText == null) ? 0 : qualityText.hashCode());
		result = prime * result
				+ ((subtitle == null) ? 0 : subtitle.hashCode());
		result = prime * result
				+ ((timeText == null) ? 0 : timeText.hashCode());
		result = prime * result
				+ ((titleText == null) ? 0 : titleText.hashCode());
		result = prime * result
				+ ((iconUrl == null) ? 0 : iconUrl.hashCode());
		result = prime * result + ((iconImage == null) ? 0 : iconImage.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a ServiceStyle even when
		// every field matches.
		if (getClass() != obj.getClass())
			return false;
		ServiceStyle other = (ServiceStyle) obj;
		if (!CommonUtil.equals(detailText, other.detailText)) {
			return false;
		}
		if (!CommonUtil.equals(qualityText, other.qualityText)) {
			return false;
		}
		if (!CommonUtil.equals(titleText, other.titleText)) {
			return false;
		}
		if (!CommonUtil.equals(subtitle, other.subtitle)) {
			return false;
		}
		if (!CommonUtil.equals(iconUrl, other.iconUrl)) {
			return false;
		}
		if (!CommonUtil.equals(timeText, other.timeText)) {
			return false;
		}
		if (!CommonUtil.equals(iconImage, other.iconImage)) {
			return false;
		}
		if (!CommonUtil.equals(primaryGroup, other.primaryGroup)) {
			return false;
		}

		if (!CommonUtil.equals(secondaryGroup, other.secondaryGroup)) {
			return false;
		}
		return true;
	}

}
