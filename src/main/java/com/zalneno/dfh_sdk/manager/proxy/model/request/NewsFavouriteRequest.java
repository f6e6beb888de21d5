/*
 * Holds one news id for a favourite request; the field stays unset until setNewsId runs.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import android.support.annotation.NonNull;

public class NewsFavouriteRequest {
	@NonNull
	private String newsId;

	@NonNull
	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(@NonNull String newsId) {
		this.newsId = newsId;
	}
}
