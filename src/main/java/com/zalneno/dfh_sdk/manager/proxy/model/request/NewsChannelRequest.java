/*
 * Holds one site id for a news-channel request; the field stays unset until setSiteId runs.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import android.support.annotation.NonNull;

public class NewsChannelRequest {
	@NonNull
	private String siteId;

	@NonNull
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(@NonNull String siteId) {
		this.siteId = siteId;
	}
}
