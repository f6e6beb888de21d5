/*
 * Shows one channel's voice articles in a pull-to-refresh list with a recommend section and a
 * plain section, both held by VoiceBaseListAdapter. onCreateView builds or reuses the view,
 * restores lists cached in SharedPreferences under keys prefixed by the channel name, and
 * schedules makeRefreshRequest three seconds later. requestVoiceList asks VoiceInformationAgent
 * for a page; its callback parses the JSON with Gson, applies the recommend list at once and hands
 * the plain list to the Handler as what 3 (first page, replaces) or what 4 (later page, appends).
 * The handler caches the first page's raw JSON, advances loadedCount as the paging offset, and
 * switches between the loading, list and empty layouts. Tapping an item opens WebViewActivity, and
 * detailEnabled lets one detail open per resume.
 */
package com.zalneno.dfh_sdk.common.ui.question.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.imageloader.lib.core.CacheManager;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.common.ui.question.adapter.VoiceBaseListAdapter;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.template.model.ArticleBasicVo;
import com.zalneno.dfh_sdk.template.model.ChannelItem;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Issues every list request; its callback ends in sendResult or sendResultWithKey, so all list
     * results reach the UI through the handler below.
     */
    private VoiceInformationAgent agent = new VoiceInformationAgent();

    /**
     * Static, so one VoiceInformationFragment is shared by all callers of getInstance, which
     * creates it on first use.
     */
    private static VoiceInformationFragment cachedInfoFragment;

    /**
     * Read from the display metrics in onCreateView and passed to each new adapter; it is zero
     * until the first full view creation.
     */
    private int screenWidth;

    /**
     * Loading animation placed inside loadingLayout; started whenever a load begins and stopped
     * when a what 3 result is handled.
     */
    protected CircleView mCircleView;
    private DisplayMetrics metrics;

    private PullToRefreshListView listView = null;
    private VoiceBaseListAdapter adapter = null;
    private List<ArticleBasicVo> articleList;
    /**
     * SHARE_KEY names the preferences file; the recommend and plain keys are appended after the
     * channel name and a separator, so each channel keeps its own cached lists.
     */
    public static final String SHARE_KEY = StringLookup.decode("");
    public static final String SHARE_CITY_ID_KEY = StringLookup.decode("");
    public static final String RECOMMEND_LIST_KEY = StringLookup.decode("");
    public static final String PLAIN_LIST_KEY = StringLookup.decode("");
    private final String channelKey = StringLookup.decode("");
    /**
     * Kept across onCreateView calls so the same view tree is reused instead of inflated again.
     */
    private LinearLayout rootView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout loadingLayout;

    /**
     * Count of plain items received since the last replacing request; sent as the paging offset
     * and, when zero, makes the callback report what 3. After a first page of 20 items it is 20,
     * so a pull-up asks for offset "20" and its result arrives as what 4.
     */
    private int loadedCount = 0;

    /**
     * When true, onCreateView starts with a new empty articleList and clears the image loader's
     * memory and disk caches.
     */
    private static boolean resetOnCreate = false;
    private ChannelItem channelItem;
    /**
     * Set in onResume and cleared when an article is opened, so repeated taps before returning to
     * this screen open only one page.
     */
    private boolean detailEnabled;
    private ArticleBasicVo selectedArticle = null;
    private Gson gson = new Gson();
    private long lastRequestTime = 0;
    private boolean loadFinished = false;
    /**
     * Sizes of the latest lists; updateEmptyState shows the empty view only when both are zero.
     * recommendCount changes only when a non-empty recommend list arrives, so it keeps its old
     * value otherwise.
     */
    private int recommendCount = 0;
    private int plainCount = 0;
    private boolean initialized = true;

    /**
     * Lazily creates the shared instance; not synchronized, so it relies on being called from one
     * thread.
     */
    public static VoiceInformationFragment getInstance() {
        if (cachedInfoFragment == null) {
            cachedInfoFragment = new VoiceInformationFragment();
        }
        return cachedInfoFragment;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment; agent results are posted here before any view is touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every result, success or failure, ends the pull-to-refresh indicator first.
            if (listView != null) {
                listView.onRefreshComplete();
            }
            switch (msg.what) {
                // First page after a replacing request: the plain list is replaced, not appended.
                case 3:
                    if (msg.getData().getBoolean(StringLookup.decode(""), false)) {
                        if (msg.obj != null) {
                            List<ArticleBasicVo> l = (List<ArticleBasicVo>) msg.obj;
                            // A zero offset means this page replaced the list, so its raw JSON is
                            // cached; when the list was empty no key was attached and getString
                            // yields null.
                            if (loadedCount == 0) {
                                String ls = msg.getData().getString(StringLookup.decode(""));
                                saveCache(StringLookup.decode(""), ls);
                            }
                            // A non-empty page replaces the plain list and advances the offset by
                            // its size; an empty page clears the plain list.
                            if (l.size() > 0) {
                                loadedCount += l.size();
                                adapter.setPlainList(l);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.setPlainList(null);
                                adapter.notifyDataSetChanged();
                            }
                            // Recorded even for an empty page, so updateEmptyState can see that
                            // nothing came back.
                            plainCount = l.size();
                        }
                    }
                    // Reached on failures too, so the spinner stops and the list reappears even
                    // when the request failed; updateEmptyState may then hide the list again.
                    loadFinished = true;
                    if (loadFinished) {
                        if (loadingLayout != null) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            loadingLayout.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        updateEmptyState();
                    }
                    break;

                // Later page from a pull-up: items are appended and the offset grows; an empty
                // page only shows a toast, and a failure is dropped without notice.
                case 4:
                    if (msg.getData().getBoolean(StringLookup.decode(""), false)) {
                        if (msg.obj != null) {
                            List<ArticleBasicVo> l = (List<ArticleBasicVo>) msg.obj;
                            if (l.size() == 0) {
                                DialogUtil.toast(getActivity(), StringLookup.decode(""));
                                break;
                            }
                            loadedCount += l.size();
                            adapter.appendPlainList(l);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes back a changed comment count from the detail screen: code 1 updates the last tapped
     * article, code 6 finds the article by the position extra. The adapter is notified only when
     * the value really changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resCode, Intent intent) {
        if (requestCode == 1 && intent != null) {
            if (selectedArticle != null) {
                String commentCount = intent.getStringExtra(StringLookup.decode(""));
                if (commentCount != null) {
                    if (!commentCount.equals(selectedArticle.getCommentCount())) {
                        selectedArticle.setCommentCount(commentCount);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 6
                && intent != null) {
            String commentCount = intent.getStringExtra(StringLookup.decode(""));
            if (commentCount != null) {
                // Without the position extra the default -1 fails the check and nothing is
                // updated.
                int pos = intent.getIntExtra(StringLookup.decode(""), -1);
                if (pos >= 0) {
                    ArticleBasicVo article = (ArticleBasicVo) adapter.getItem(pos);
                    if (article != null) {
                        if (!commentCount.equals(article.getCommentCount())) {
                            article.setCommentCount(commentCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores content under channel name + separator + key in the shared preferences file; commit
     * writes synchronously. Does nothing once the fragment is detached.
     */
    private void saveCache(String key, String content) {
        Activity a = getActivity();
        if (a != null) {
            SharedPreferences settings = a.getSharedPreferences(SHARE_KEY, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(channelItem.channelName + StringLookup.decode("") + key, content);
            editor.commit();
        }
    }

    /**
     * Compares the city id saved with the cache to the current one from SpUtils; on a change it
     * saves the new id and blanks both cached lists of this channel, so lists of another city are
     * never restored.
     */
    private void clearCacheIfCityChanged() {
        Activity a = getActivity();
        if (a != null) {
            SharedPreferences settings = a.getSharedPreferences(SHARE_KEY, 0);
            String cid = settings.getString(SHARE_CITY_ID_KEY, null);
            String ncid = SpUtils.getStringToSp(a,
                    StringLookup.decode(""));
            // On first run the stored id is null and equalsIgnoreCase(null) returns false, so the
            // first run also counts as a change and blanks the cache.
            if (!ncid.equalsIgnoreCase(cid)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(SHARE_CITY_ID_KEY, ncid);
                editor.putString(channelItem.channelName + StringLookup.decode("") + RECOMMEND_LIST_KEY, "");
                editor.putString(channelItem.channelName + StringLookup.decode("") + PLAIN_LIST_KEY, "");
                editor.commit();
            }
        }
    }

    /**
     * Returns the cached list for key, or null when detached, when the entry is missing or
     * blanked, or when Gson throws (the exception is only printed).
     */
    private List<ArticleBasicVo> loadCachedList(String key) {
        if (getActivity() == null) {
            return null;
        } else {
            SharedPreferences settings = getActivity().getSharedPreferences(SHARE_KEY, 0);
            String json = settings.getString(channelItem.channelName + StringLookup.decode("") + key, "");
            if (!"".equals(json)) {
                List<ArticleBasicVo> lst = null;
                try {
                    lst = gson.fromJson(json, new TypeToken<List<ArticleBasicVo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lst;
            }
        }
        return null;
    }

    /**
     * Returns the raw cached JSON, or "" when detached or not cached; onCreateView uses isEmpty on
     * it to decide whether to show the spinner.
     */
    private String loadCachedString(String key) {
        if (getActivity() == null) {
            return "";
        } else {
            SharedPreferences settings = getActivity().getSharedPreferences(SHARE_KEY, 0);
            return settings.getString(channelItem.channelName + StringLookup.decode("") + key, "");
        }
    }

    /**
     * Opens an article in WebViewActivity: an outer article opens its outer URL with the extra
     * share fields, any other opens its pubPath. The flag is cleared before checking the outer
     * URL, so an outer article with no URL opens nothing and further taps are ignored until the
     * next onResume.
     */
    public void gotoArticleDetail(ArticleBasicVo info) {
        if (!this.detailEnabled) {
            return;
        }
        this.detailEnabled = false;
        if (info.isOuter()) {
            if (info.getOuterUrl() != null) {
                // The tracking event uses an empty user id when no account is active.
                UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                String userid;
                if (userModel != null) {
                    userid = userModel.getmUserid();
                } else {
                    userid = "";
                }
                String cityId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
                StatisticTracker.getInstance().trackEvent(getActivity(),
                        StringLookup.decode(""),
                        cityId,
                        CommonUtil.getVersion(getActivity()),
                        StringLookup.decode(""),
                        info.getName(), "", userid);
                Intent intent;

                intent = new Intent(getActivity(), WebViewActivity.class);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + info.getOuterUrl());
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + info.getPubPath());
                intent.putExtra(StringLookup.decode(""), info.getOuterUrl());
                intent.putExtra(StringLookup.decode(""), StringLookup.decode(""));
                intent.putExtra(StringLookup.decode(""), true);
                intent.putExtra(StringLookup.decode(""), true);
                intent.putExtra(StringLookup.decode(""), false);
                intent.putExtra(StringLookup.decode(""), "");
                intent.putExtra(StringLookup.decode(""), info.getPubPath());
                intent.putExtra(StringLookup.decode(""), info.getSummary());
                intent.putExtra(StringLookup.decode(""), info.getName());
                // Boolean extra that is true only when superState equals a looked-up constant; the
                // non-outer branch always passes false here.
                intent.putExtra(StringLookup.decode(""), StringLookup.decode("").equals(info.superState));
                intent.putExtra(StringLookup.decode(""), info.serviceSuperUrl);
                String imgUrl = info.getImgUrl();
                if (imgUrl != null) {
                    // Only the part of imgUrl before the first separator is sent, so a value
                    // holding two image addresses joined by that separator passes just the first.
                    intent.putExtra(StringLookup.decode(""), imgUrl.split(StringLookup.decode(""))[0]);
                }
                intent.putExtra(StringLookup.decode(""), info.serviceSuperNav);
                intent.putExtra(StringLookup.decode(""), info.serviceSuperShareDes);
                if (imgUrl != null) {
                    intent.putExtra(StringLookup.decode(""), imgUrl.split(StringLookup.decode(""))[0]);
                }
                startActivity(intent);

                LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));

            }

        } else {
            // Non-outer article: same tracking, then the page opens at its pubPath, which is also
            // sent as the share path.
            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
            String userid;
            if (userModel != null) {
                userid = userModel.getmUserid();
            } else {
                userid = "";
            }
            String cityId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
            StatisticTracker.getInstance().trackEvent(getActivity(), StringLookup.decode(""),
                    cityId, CommonUtil.getVersion(getActivity()),
                    StringLookup.decode(""), info.getName(), "", userid);
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + info.getPubPath());
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + info.getPubPath());
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra(StringLookup.decode(""), info.getPubPath());
            intent.putExtra(StringLookup.decode(""), StringLookup.decode(""));
            intent.putExtra(StringLookup.decode(""), true);
            intent.putExtra(StringLookup.decode(""), true);
            intent.putExtra(StringLookup.decode(""), false);
            intent.putExtra(StringLookup.decode(""), "");
            intent.putExtra(StringLookup.decode(""), info.getPubPath());
            intent.putExtra(StringLookup.decode(""), info.getSummary());
            intent.putExtra(StringLookup.decode(""), info.getName());
            intent.putExtra(StringLookup.decode(""), false);
            String imgUrl = info.getImgUrl();
            if (imgUrl != null) {
                intent.putExtra(StringLookup.decode(""), imgUrl.split(StringLookup.decode(""))[0]);
            }
            startActivity(intent);
        }
    }

    /**
     * Replaces each adapter list only when a cached copy parsed, then notifies once. It changes
     * neither loadedCount nor the counts used by updateEmptyState.
     */
    private void restoreCachedLists() {
        boolean dataChanged = false;

        List<ArticleBasicVo> rl = loadCachedList(RECOMMEND_LIST_KEY);
        if (rl != null) {
            this.adapter.setRecommendList(rl);
            dataChanged = true;
        }

        List<ArticleBasicVo> nl = loadCachedList(PLAIN_LIST_KEY);
        if (nl != null) {
            this.adapter.setPlainList(nl);
            dataChanged = true;
        }

        if (dataChanged) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Shared by pull-down, the delayed start and the empty-view tap. The city check runs first so
     * the offline fallback cannot restore another city's lists; online it requests a replacing
     * page of 20, offline it ends the refresh and shows the cache.
     */
    public void makeRefreshRequest() {
        if (getActivity() == null) {
            listView.onRefreshComplete();
            return;
        }
        clearCacheIfCityChanged();
        if (((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            lastRequestTime = System.currentTimeMillis();
            requestVoiceList(20, true);
        } else {
            listView.onRefreshComplete();
            restoreCachedLists();
        }
    }

    /**
     * Unlike makeRefreshRequest it does not check for a detached activity. Online it empties both
     * adapter lists and shows the spinner before asking for a fresh page of 20.
     */
    public void refreshRequest() {
        if (!((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(StringLookup.decode("")));
            emptyText.setText(StringLookup.decode(""));

        } else {
            listView.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (mCircleView != null) {
                mCircleView.startRender();
            }
            if (adapter != null) {
                adapter.setPlainList(null);
                adapter.setRecommendList(null);
                adapter.notifyDataSetChanged();
            }
            // 网络可用便进行下一步操作
            lastRequestTime = System.currentTimeMillis();
            requestVoiceList(20, true);
        }
    }

    /**
     * Packs the command, the success flag in the bundle and the payload into a pooled Message, so
     * handleMessage does the UI work on the handler's thread.
     */
    private void sendResult(int cmd, boolean success, Object content) {
        Message msg = handler.obtainMessage();
        msg.what = cmd;
        msg.obj = content;
        Bundle data = new Bundle();
        data.putBoolean(StringLookup.decode(""), success);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Same as sendResult but also attaches the raw JSON string, only when non-empty, so the
     * handler can cache the first page exactly as received.
     */
    private void sendResultWithKey(int cmd, boolean success, Object content,
                                   String key) {
        Message msg = handler.obtainMessage();
        msg.what = cmd;
        msg.obj = content;
        Bundle data = new Bundle();
        data.putBoolean(StringLookup.decode(""), success);
        if (key != null
                && !"".equals(key)) {
            data.putString(StringLookup.decode(""), key);
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }


    /**
     * Requests refreshSize items starting at loadedCount. A replacing request resets the offset to
     * zero first, which makes the callback report what 3 and the handler cache the page.
     */
    private void requestVoiceList(final int refreshSize, final boolean replace) {
        if (replace) {
            loadedCount = 0;
            loadFinished = false;
        }

        // The time argument sent to the agent depends on whether this is a replacing request or a
        // next page.
        String latestTime = replace ? StringLookup.decode("") : StringLookup.decode("");
        agent.getVoiceInformationListNewApi(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject object) {
                // Evaluated when the response arrives, from the offset at that time, not when the
                // request was sent.
                int what = loadedCount == 0 ? 3 : 4;

                if (statusCode == 200 && object != null) {
                    // The response counts as success only with HTTP 200 and a nested status field
                    // matching a looked-up value; anything else goes to the handler as a failure.
                    if (object.optJSONObject(StringLookup.decode("")).optString(StringLookup.decode("")).equalsIgnoreCase(StringLookup.decode(""))) {
                        JSONObject data = object.optJSONObject(StringLookup.decode(""));

                        String ll = data.optString(StringLookup.decode(""));
                        String rl = data.optString(StringLookup.decode(""));
                        List<ArticleBasicVo> list, recommend;
                        try {
                            // The recommend list is set on the adapter and cached here instead of
                            // through the handler; the redraw comes when the handler later
                            // notifies for the plain list.
                            recommend = gson.fromJson(rl, new TypeToken<List<ArticleBasicVo>>() {
                            }.getType());
                            list = gson.fromJson(ll, new TypeToken<List<ArticleBasicVo>>() {
                            }.getType());
                            // A missing or empty recommend list leaves the previous recommend list
                            // and recommendCount in place.
                            if (recommend != null
                                    && recommend.size() > 0) {
                                recommendCount = recommend.size();
                                adapter.setRecommendList(recommend);
                                saveCache(StringLookup.decode(""), rl);
                            }
                            // Three outcomes: a non-empty list goes with its raw JSON for caching,
                            // an empty list goes alone, and a missing list goes as null, which the
                            // handler skips.
                            if (list != null) {
                                if (list.size() > 0) {
                                    sendResultWithKey(what, true, list, ll);
                                } else {
                                    sendResult(what, true, list);
                                }
                            } else {
                                sendResult(what, true, null);
                            }
                        } catch (Exception e) {
                            sendResult(what, false, null);
                            e.printStackTrace();
                        }
                    } else {
                        sendResult(what, false, null);
                    }

                } else {
                    sendResult(what, false, null);
                }

            }
        }, channelItem.channelName, latestTime,
                loadedCount + "", refreshSize + "", StringLookup.decode(""));

    }

    /**
     * Removes dividers and fading edges, wires pull-down (replace) and pull-up (append), handles
     * item taps and attaches a new adapter. listView must already be found.
     */
    private View initListView() {
        ListView newlv = listView.getRefreshableView();
        newlv.setDivider(null);
        newlv.setFadingEdgeLength(0);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Posted to the UI thread so makeRefreshRequest can touch views whatever thread
                // invokes the listener.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeRefreshRequest();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Uses the current loadedCount as offset and appends; offline it only toasts and
                // ends the refresh.
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    requestVoiceList(20, false);
                } else {
                    DialogUtil.toast(getActivity(), StringLookup.decode(""));
                    listView.onRefreshComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items from the list's own adapter that are not ArticleBasicVo are ignored; the
                // tapped article is kept for onActivityResult.
                Object obj = parent.getAdapter().getItem(position);
                if (obj != null && obj instanceof ArticleBasicVo) {
                    selectedArticle = (ArticleBasicVo) obj;
                    gotoArticleDetail(selectedArticle);
                }
            }
        });
        initAdapter();
        return listView;
    }

    /**
     * Each call makes a new adapter, so the list shows nothing until lists are set again, as
     * restoreCachedLists does in onCreateView.
     */
    void initAdapter() {
        adapter = new VoiceBaseListAdapter(getActivity(), this, screenWidth);
        listView.setAdapter(adapter);
    }

    public void refreshData() {
        initAdapter();
        LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
    }

    /**
     * Needs a ChannelItem in the arguments because every cache key and request uses its
     * channelName. Either builds the view tree or reattaches the kept one, shows cached lists at
     * once, and schedules a network refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialized = true;
        if (VoiceBaseFragment.resetOnCreate) {
            this.articleList = new ArrayList<ArticleBasicVo>();
            CacheManager.getInstance().clearMemoryCache();
            CacheManager.getInstance().clearDiskCache();
        }

        channelItem = (ChannelItem) getArguments().getSerializable(ChannelItem.class.getSimpleName());
        LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
        // First creation: inflate, look up views, add the spinner and measure the screen.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(getActivity()).getLayout(StringLookup.decode("")),
                    container, false);
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            mCircleView = new CircleView(getActivity(), ResUtil.getResofR(getActivity()).getDrawable(CityConfig.getCityRefreshIco()), null);
            mCircleView.setLayoutParams(layoutParams);
            loadingLayout.addView(mCircleView);
            emptyLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            emptyImage = (ImageView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            emptyText = (TextView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            // Assigned before initListView because initAdapter passes screenWidth to the new
            // adapter.
            screenWidth = metrics.widthPixels;
            initListView();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The kept view gets a new adapter; its lists are filled again by restoreCachedLists
            // below.
            refreshData();
        }

        // 如果没有Cache，加载数据之前，一定要显示loading动画，如果为空，无数据了，要显示用户点击刷新图片。
        // 需要先加载列表的缓存。
        String rl = loadCachedString(RECOMMEND_LIST_KEY);
        String nl = loadCachedString(PLAIN_LIST_KEY);
        boolean isNetworkAvailable = ((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // With no cache, online shows the spinner and offline shows the no-network message; with a
        // cache the list stays visible while the refresh runs.
        if (rl.isEmpty() && nl.isEmpty()) {
            if (isNetworkAvailable) {
                emptyLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                if (mCircleView != null) {
                    mCircleView.startRender();
                }

            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(StringLookup.decode("")));
                emptyText.setText(StringLookup.decode(""));
            }
        }
        // 先显示旧有的数据
        restoreCachedLists();

        // Tapping the empty view retries only when the network was up at creation time.
        if (isNetworkAvailable) {
            emptyLayout.setOnClickListener(this);
            emptyImage.setOnClickListener(this);
            emptyText.setOnClickListener(this);
        }
        // Posted as a Runnable, so handleMessage is not involved; each onCreateView schedules one
        // more refresh after 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeRefreshRequest();
            }
        }, 3 * 1000);

        return rootView;
    }

    protected void setListener() {
    }

    protected void findView() {
    }

    /**
     * Always returns false, leaving key handling to the caller.
     */
    public boolean onkeyDown(int paramInt, KeyEvent paramKeyEvent) {

        return false;
    }

    /**
     * Empty-view tap: offline it shows the no-network message and removes the three listeners so
     * further taps do nothing; online it shows the spinner and starts a replacing refresh.
     */
    @Override
    public void onClick(View v) {
        if (!((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(StringLookup.decode("")));
            emptyText.setText(StringLookup.decode(""));
            emptyLayout.setOnClickListener(null);
            emptyImage.setOnClickListener(null);
            emptyText.setOnClickListener(null);
        } else {
            // Looks the loading layout up again if it has not been set.
            if(loadingLayout == null) {
                loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.decode("")));
            }
            loadingLayout.setVisibility(View.VISIBLE);
            if (mCircleView != null) {
                mCircleView.startRender();
            }

            makeRefreshRequest();
        }
    }

    /**
     * Re-enables opening an article after returning from a detail page; returns early when already
     * detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
        if(getActivity() == null) {
            return;
        }
        detailEnabled = true;
        String userid = null;
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userid = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
        Long startTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty only when both the recommend and plain counts are zero; the empty image and layout are
     * then made non-clickable, so that message does not retry on tap.
     */
    private void updateEmptyState() {
        if (recommendCount == 0 && plainCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(StringLookup.decode("")));
            emptyImage.setClickable(false);
            emptyLayout.setClickable(false);
            emptyText.setText(StringLookup.decode(""));
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
