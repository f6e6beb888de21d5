package com.zalneno.smw.ui.webView.model;

/**
 * A points task: its name, the points it gives or takes, how it opens (points_type "0" local,
 * "1" a link to points_url) and how many times it can still be done (lecounts). Open tasks order
 * before completed ones.
 */
public class PointTypeModel implements Comparable<PointTypeModel> {
	public String points_name;
	public String points_count;
	public String points_exchange;
	public String points_type;
	public String points_url;
	public String lecounts;

	public String getPoints_name() {
		return points_name;
	}

	public String getPoints_count() {
		return points_count;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	@Override
	public int compareTo(PointTypeModel other) {
		return Boolean.compare(done(), other.done());
	}

	private boolean done() {
		try {
			return lecounts == null || lecounts.isEmpty() || Integer.parseInt(lecounts) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
