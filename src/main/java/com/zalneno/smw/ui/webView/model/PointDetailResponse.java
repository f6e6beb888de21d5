package com.zalneno.smw.ui.webView.model;

import java.util.List;

/**
 * One page of the points log.
 */
public class PointDetailResponse {
	private List<PointDetailModel> pointsLogInfos;

	public List<PointDetailModel> getPointsLogInfos() {
		return pointsLogInfos;
	}
}
