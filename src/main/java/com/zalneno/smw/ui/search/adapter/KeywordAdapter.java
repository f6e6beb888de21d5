/*
 * Shows keyword entries as text cells, each displaying the entry's word field. The list is set by
 * reference through setItems, and a null list gives zero cells. Styling happens only when a cell
 * is first inflated: gray text, plus one of two backgrounds picked from the current city setting.
 * Only the text is rebound when a cell is recycled.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.search.model.KeyWordListResponse.KeyWordInfo;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
	
	private Context context;
	private List<KeyWordInfo> keywords;

	public KeywordAdapter(Context context) {
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public int getCount() {
		return keywords == null ? 0 : keywords.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			ResUtil.getResofR(context);
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("subscribe_category_item3"), null);
			
			holder.textView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("text_item"));
			// An opaque mid-gray ARGB color, set once per inflated cell.
			holder.textView.setTextColor(0xFF777777);
			// Checked only at inflation, so a recycled cell keeps the background chosen when it
			// was created. BEIJINGNET gets one drawable and every other city the other.
			if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.BEIJINGNET){
				holder.textView.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background3"));
			} else {
				holder.textView.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background2"));
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Positions come from getCount, so this index stays within the list that was set.
		KeyWordInfo keyword = keywords.get(position);
		holder.textView.setText(keyword.word);
		
		return convertView;
	}

	final class ViewHolder {
		TextView textView;
	}

	public List<KeyWordInfo> getItems() {
		return keywords;
	}

	public void setItems(List<KeyWordInfo> items) {
		this.keywords = items;
	}
}
