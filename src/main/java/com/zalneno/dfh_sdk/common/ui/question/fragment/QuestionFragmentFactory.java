/*
 * Static, process-wide cache keyed by channelId. getFragment builds a QuestionBaseFragment, with
 * the channel as a Serializable argument, only the first time an id is seen and returns that same
 * instance afterwards.
 */
package com.zalneno.dfh_sdk.common.ui.question.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.dfh_sdk.common.ui.question.activity.QuestionListActivity;
import com.zalneno.dfh_sdk.common.ui.question.model.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答栏目页的缓存：每个栏目（channelId）一个 QuestionBaseFragment，直到 clearCache
 */
public class QuestionFragmentFactory {

    private static Map<String, QuestionBaseFragment> cache = new HashMap<String, QuestionBaseFragment>();

    private static Fragment getFragment(ChannelItem channel) {
        // A later channel with the same id gets the cached fragment, whose arguments still hold
        // the first ChannelItem; clearCache is the way to rebuild them.
        QuestionBaseFragment fragment = cache.get(channel.channelId);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ChannelItem.class.getSimpleName(), channel);
            fragment = new QuestionBaseFragment();
            fragment.setArguments(bundle);
            cache.put(channel.channelId, fragment);
        }
        return fragment;
    }

    /** 按 QuestionListActivity 的栏目顺序 */
    public static List<Fragment> getListFragments() {
        return getListFragments(QuestionListActivity.mChannelList);
    }

    public static List<Fragment> getListFragments(List<ChannelItem> channels) {
        // Builds a new list on each call, in the order of channels; a duplicate id puts the same
        // fragment in twice.
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (ChannelItem channel : channels) {
            fragments.add(getFragment(channel));
        }
        return fragments;
    }

    public static void clearCache() {
        cache.clear();
    }
}
