/*
 * Carries the points task list; the getter returns the held list, possibly null.
 */
package com.zalneno.smw.ui.webView.model;

import java.util.List;

/**
 * The points tasks.
 */
public class PointTypeResponse {
	private List<PointTypeModel> pointsTypes;

	public List<PointTypeModel> getPointsTypes() {
		return pointsTypes;
	}
}
