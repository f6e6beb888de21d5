/*
 * Keeps one question-list fragment per channel in a static SparseArray keyed by the channel id
 * parsed as an int, so repeated lookups for the same channel return the same instance.
 * getAllFragments walks the activity's static channel list in order and fills any gaps through
 * getFragment. clear drops every entry, so later calls build new fragments.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zalneno.smw.sdk.widget.question_channel.activity.T1001QuestionListActivity;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 *	Desc: 	话题栏目
 */

public class QuestionFragmentCache {
	
	/**用于记录各个栏目的缓存Fragment*/
	private static SparseArray<T1001QuestionBaseFragment> cache = new SparseArray<T1001QuestionBaseFragment>();

	public static Fragment getFragment(T1001ChannelItem channel){
		// A cached fragment comes back as is, still holding the channel object it was first built
		// with; parseInt throws NumberFormatException for a non-numeric channelId.
		T1001QuestionBaseFragment cacheFragment = cache.get(Integer.parseInt(channel.channelId));
		if(cacheFragment != null){
			//存在缓存
			return cacheFragment;
		}
		//不存在缓存
		Bundle bundle = new Bundle();
		bundle.putSerializable(T1001ChannelItem.class.getSimpleName(), channel);
		
		T1001QuestionBaseFragment f = new T1001QuestionBaseFragment();
		f.setArguments(bundle);
		
		cache.put(Integer.parseInt(channel.channelId), f);
		
		return f;
	}
	
	public static List<Fragment> getAllFragments(){
		List<Fragment> fragments = new ArrayList<Fragment>();
		for(T1001ChannelItem channel : T1001QuestionListActivity.mChannelList){
			fragments.add((T1001QuestionBaseFragment)getFragment(channel));
		}
		
		return fragments;
	}
	
	/**
	 * 移除缓存
	 */
	public static void clear(){
		cache.clear();
	}
}
