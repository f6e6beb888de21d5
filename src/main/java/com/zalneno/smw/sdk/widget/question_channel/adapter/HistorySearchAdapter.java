/*
 * Backs a list of search-history strings, one TextView row per entry, reusing inflated rows
 * through a holder stored as the row's tag. Callers fill it with addHistory and empty it with
 * clearHistory, and both redraw the list at once.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

	private List<String> history = new ArrayList<String>();
	private Context context;

	public HistorySearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends, then reverses the whole list, earlier entries included: holding [a, b] and adding
	 * [c] gives [c, b, a].
	 */
	public void addHistory(List<String> historyList) {
		this.history.addAll(historyList);
		Collections.reverse(history);
		this.notifyDataSetChanged();
	}

	public void clearHistory() {
		this.history.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HistoryViewHolder holder = null;
		// A recycled row already carries its holder as a tag, so the TextView lookup runs only
		// once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_search, parent, false);

			holder = new HistoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		String history = this.history.get(position);
		holder.title.setText(history);

		return convertView;
	}

	static class HistoryViewHolder {
		TextView title;

		HistoryViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.tvTitle);
		}
	}

}
