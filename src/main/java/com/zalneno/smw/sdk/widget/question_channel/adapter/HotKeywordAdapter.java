/*
 * Shows hot search keywords as a numbered ranking: each row displays its 1-based position and the
 * keyword's word, with a rank badge whose background sets the top three apart. Keywords only build
 * up through addKeywords, and the shown code never removes them.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.sdk.widget.question_channel.model.HotKeywordModel;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class HotKeywordAdapter extends BaseAdapter {

	private List<HotKeywordModel> keywords = new ArrayList<HotKeywordModel>();
	private Context context;

	public HotKeywordAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends to what is already held, so calling it twice with the same list shows every keyword
	 * twice.
	 */
	public void addKeywords(List<HotKeywordModel> keywordList) {
		this.keywords.addAll(keywordList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RankViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, parent, false);

			holder = new RankViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		HotKeywordModel hotKeyword = this.keywords.get(position);

		// Rank comes from list position, not from the model: position 0 shows 1, and position 3
		// shows 4 and takes the shared shape_oval_bg_other background.
		int rank = position + 1;
		holder.rank.setText(String.valueOf(rank));
		// Every branch sets a background, which matters because a recycled view may still carry a
		// top-three background from its previous row.
		if (rank == 1) {
			holder.rank.setBackgroundResource(R.drawable.shape_oval_bg_1);
		} else if (rank == 2) {
			holder.rank.setBackgroundResource(R.drawable.shape_oval_bg_2);

		} else if (rank == 3) {
			holder.rank.setBackgroundResource(R.drawable.shape_oval_bg_3);

		} else {
			holder.rank.setBackgroundResource(R.drawable.shape_oval_bg_other);
		}

		holder.title.setText(hotKeyword.getWord());

		return convertView;
	}

	static class RankViewHolder {
		TextView title;
		TextView rank;

		RankViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.tvTitle);
			rank = (TextView) v.findViewById(R.id.tvRank);

		}
	}

}
