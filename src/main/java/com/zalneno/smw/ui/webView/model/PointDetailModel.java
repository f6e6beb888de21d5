/*
 * Value type for one points-log row. Two rows with the same four strings are equal and hash alike,
 * and rows sort by points_createtime with the largest first.
 */
package com.zalneno.smw.ui.webView.model;

/**
 * One row of the points log: what the points were for, how many, when, and whether they were
 * earned ("0") or spent. Rows order newest first.
 */
public class PointDetailModel implements Comparable<PointDetailModel> {
	public String points_name;
	public String points_count;
	public String points_createtime;
	public String points_exchange;

	public String getPoints_name() {
		return points_name;
	}

	public String getPoints_count() {
		return points_count;
	}

	public String getPoints_createtime() {
		return points_createtime;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PointDetailModel))
			return false;
		PointDetailModel other = (PointDetailModel) obj;
		return same(points_name, other.points_name) && same(points_count, other.points_count)
				&& same(points_createtime, other.points_createtime)
				&& same(points_exchange, other.points_exchange);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Null fields hash as 0, matching same(), which treats two nulls as equal.
		result = 31 * result + (points_name == null ? 0 : points_name.hashCode());
		result = 31 * result + (points_count == null ? 0 : points_count.hashCode());
		result = 31 * result + (points_createtime == null ? 0 : points_createtime.hashCode());
		result = 31 * result + (points_exchange == null ? 0 : points_exchange.hashCode());
		return result;
	}

	@Override
	public int compareTo(PointDetailModel other) {
		// The arguments are swapped to sort descending: this at 2000 and other at 1000 gives
		// compare(1000, 2000) < 0, so the newer row comes first.
		return Long.compare(time(other.points_createtime), time(points_createtime));
	}

	private static long time(String millis) {
		try {
			// Long.parseLong throws NumberFormatException on null as well as on non-digits, so
			// either kind of time becomes 0 and sorts last.
			return Long.parseLong(millis);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
