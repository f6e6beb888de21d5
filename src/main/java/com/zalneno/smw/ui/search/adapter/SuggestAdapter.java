package com.zalneno.smw.ui.search.adapter;

import android.content.Context;

import com.zalneno.smw.ui.search.model.KeyWordListResponse.KeyWordInfo;

import java.util.List;

/**
 * Keyword suggestions of the search screen: the keyword list under the names the search
 * screen uses.
 */
public class SuggestAdapter extends KeywordAdapter {

	public SuggestAdapter(Context context) {
		super(context);
	}

	public List<KeyWordInfo> getData() {
		return getItems();
	}

	public void setData(List<KeyWordInfo> data) {
		setItems(data);
	}
}
