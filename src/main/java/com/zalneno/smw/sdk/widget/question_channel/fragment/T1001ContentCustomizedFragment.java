/*
 * Lets the user split a city's channel list into a chosen grid and a remaining grid, for either
 * news channels or question channels depending on isNews. The channel list comes from VoiceProxy,
 * or from a SharedPreferences copy while that copy is under seven days old, and is always handed
 * to the handler, which orders it by the stored chosen list and remaining ids. Taps move a channel
 * between the grids with a flying snapshot animation, and the busy flag blocks further taps
 * meanwhile. On exit both orders are stored locally, the chosen ids are posted to the server, and
 * the static listeners hear of any change against the snapshot taken at load time. For question
 * channels a "我的" item with id 999999 is put first when an account is active.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001ContentCustomizedActivty;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItemResponse;
import com.zalneno.smw.sdk.widget.question_channel.widget.ChannelGridAdapter;
import com.zalneno.smw.sdk.widget.question_channel.widget.ChannelItemAdapter;
import com.zalneno.smw.sdk.widget.question_channel.widget.T1001DragGrid;
import com.zalneno.smw.sdk.widget.question_channel.widget.T1001OtherGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class T1001ContentCustomizedFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        T1001DragGrid.EditStateListener {

    View rootView;
    T1001DragGrid userGrid;
    T1001OtherGridView otherGrid;
    ChannelGridAdapter userAdapter;
    ChannelItemAdapter otherAdapter;
    /**
     * The two lists backing the grids. They are passed to the adapters in setListener, and
     * distributeChannels clears and refills them in place rather than replacing them.
     */
    ArrayList<T1001ChannelItem> otherChannels = new ArrayList<T1001ChannelItem>();
    ArrayList<T1001ChannelItem> userChannels = new ArrayList<T1001ChannelItem>();
    /**
     * Set when a tap starts a move. onItemClick ignores taps while it is set, and it is cleared
     * when the animation ends or when the posted runnable throws.
     */
    boolean animating = false;
    boolean loading = false;
    /**
     * Copy of userChannels taken after each load. finishEditing compares it with the current list
     * through List.equals, which relies on T1001ChannelItem.equals.
     */
    List<T1001ChannelItem> originalChannels = new ArrayList<T1001ChannelItem>();

    /**
     * Static, so one list serves every instance of this fragment. Each entry is told about a
     * changed selection from finishEditing.
     */
    private static final List<ChannelChangeListener> listeners = new LinkedList<ChannelChangeListener>();
    /**
     * Selects the cache key prefix and which channel request is made, and decides whether the "我的"
     * entry is handled.
     */
    final boolean isNews;

    /**
     * isNews 为 true 时为新闻频道，否则为问政频道
     */
    public T1001ContentCustomizedFragment(boolean isNews) {
        this.isNews = isNews;
    }

    /**
     * Created with no Looper, so it runs on the looper of the thread that constructs the fragment.
     * Both load paths post message 1 carrying a T1001ChannelItemResponse, so the lists and
     * adapters are only changed here.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                T1001ChannelItemResponse data = (T1001ChannelItemResponse) msg.obj;
                // Cleared before distribution so the snapshot is replaced rather than appended to
                // on a second load.
                originalChannels.clear();
                distributeChannels(data.body);
                if (otherAdapter != null) {
                    otherAdapter.notifyDataSetChanged();
                }
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }

                // Taken after distribution, so the snapshot holds the ordered user list that
                // finishEditing later compares against.
                originalChannels.addAll(userChannels);
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loading = false;
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("t1001_content_customized_fragment"), container, false);
        // While the cached list is still fresh it is parsed with no request. Otherwise the list is
        // fetched, and failures are ignored, which leaves both grids empty.
        if (isCacheExpired()) {
            if (isNews) {
                VoiceProxy.getInstance(mContext).getNewsChannelList(
                        CityConfig.getSiteNo50(),
                        CityConfig.getCityCode() + "_myvoice", new BaseProxy.DefaultRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The server sends a bare JSON array. Wrapping it as {"body":[...]} lets
                        // Gson fill the response's body field. The wrapped string is what gets
                        // cached, so the cache branch can parse it directly.
                        result = "{\"body\":" + result + "}";
                        T1001ChannelItemResponse data = new Gson().fromJson(result, T1001ChannelItemResponse.class);
                        handler.obtainMessage(1, data).sendToTarget();
                        cacheChannels(result);
                    }

                    public void onFail(String error_no, String error_info) {

                    }
                });
            } else {
                VoiceProxy.getInstance(mContext).getQuestionChannelList(CityConfig.getCityCode(), new BaseProxy.DefaultRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        result = "{\"body\":" + result + "}";
                        T1001ChannelItemResponse data = new Gson().fromJson(result, T1001ChannelItemResponse.class);
                        // Only question lists get the "我的" entry, and it is added before
                        // distribution so it can take slot 0.
                        addMyChannelIfLoggedIn(mContext, data.body);
                        handler.obtainMessage(1, data).sendToTarget();
                        cacheChannels(result);
                    }

                    @Override
                    public void onFail(String error_no, String error_info) {

                    }
                });
            }

        } else {
            String strList = loadCachedChannels();
            T1001ChannelItemResponse data = new Gson().fromJson(strList, T1001ChannelItemResponse.class);
            if (!isNews) {
                addMyChannelIfLoggedIn(mContext, data.body);
            }
            // Even a cache hit goes through the handler, so distribution runs after onCreateView
            // has returned rather than during it.
            handler.obtainMessage(1, data).sendToTarget();
        }

        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEditStateChanged(boolean editable) {
        if (editable) {
            titleView.setRightText("完成");
        } else {
            titleView.setRightText("编辑");
        }
    }

    /**
     * Adds the "我的" item at index 0 only when an account is active, the list is non-empty and its
     * first id is not already 999999, so repeated calls add nothing more. Example: ids [a, b]
     * become [999999, a, b], and a second call leaves them unchanged. An empty or null list is
     * left as is.
     */
    public static void addMyChannelIfLoggedIn(Context context, List<T1001ChannelItem> list) {
        if (AccountsDbAdapter.getInstance(context).getActiveAccount() != null &&
                list != null &&
                list.size() > 0 &&
                !list.get(0).channelId.equalsIgnoreCase("999999")) {
            T1001ChannelItem myChannel = new T1001ChannelItem();
            myChannel.channelTitle = "我的";
            myChannel.channelId = "999999";
            list.add(0, myChannel);
        }
    }

    protected void findView() {
        // Looks up both grids by resource name through ResUtil. The title view is built from
        // getView(), which is only set once onCreateView has returned the root view.
        userGrid = (T1001DragGrid) rootView.findViewById(ResUtil.getResofR(mContext).getId("userGridView"));
        otherGrid = (T1001OtherGridView) rootView.findViewById(ResUtil.getResofR(mContext).getId("otherGridView"));

        titleView = new TitleView(getView());
        titleView.setTitleText("内容定制");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.getRightButton().setText("编辑");
        titleView.setRightOnClicklistener(this);
    }

    @Override
    protected void setListener() {

        // Gridview 的适配器；
        userAdapter = new ChannelGridAdapter(mContext, userGrid, userChannels);
        // Both grids share this fragment as their click listener, and onItemClick tells them apart
        // by the parent's id.
        userGrid.setAdapter(userAdapter);
        otherAdapter = new ChannelItemAdapter(mContext, otherChannels);
        otherGrid.setAdapter(otherAdapter);
        // 设置setOnItemClickListener
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        userGrid.setEditStateChangedListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // The back key saves and closes the screen through finishEditing. False is returned in
        // both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishEditing();
            return false;
        }
        return false;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            long id) {
        if (animating) {
            return;
        }

        // Moves the tapped channel to the other grid. The target adapter gets the item first with
        // its new last cell hidden, the flying copy travels there, and only at animation end is
        // the item revealed and removed from the source.
        final int id2 = parent.getId();
        if (id2 == ResUtil.getResofR(mContext).getId("userGridView")) {
            // Besides the first slot being fixed, user channels can only be removed while the grid
            // is in edit mode.
            if (position != 0 && userGrid.isEditable()) {// 首页无法删除
                final ImageView moveImageView = createViewSnapshot(view);
                if (moveImageView != null) {
                    TextView textView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                    final int[] startLocation = new int[2];
                    // The start point is the label's position in the window, not the whole cell's.
                    textView.getLocationInWindow(startLocation);
                    final T1001ChannelItem channel = ((ChannelGridAdapter) parent.getAdapter())
                            .getChannelItem(position);
                    otherAdapter.setLastItemTextVisible(false);
                    otherAdapter.addChannelItem(channel);
                    animating = true;

                    // The 50 ms delay lets the target grid lay out the newly added cell before its
                    // window position is read from the last visible child.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                final int[] endLocation = new int[2];
                                // 获取终点的坐标
                                otherGrid.getChildAt(
                                        otherGrid.getLastVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                animateChannelMove(moveImageView, startLocation,
                                        endLocation, channel, userGrid);
                                // The source cell is only hidden here. removeHiddenItem in
                                // onAnimationEnd drops it from the list.
                                userAdapter.setHiddenPosition(position);
                            } catch (Exception localException) {
                                animating = false;
                            }
                        }
                    }, 50L);
                }
            }


        } else if (id2 == ResUtil.getResofR(mContext).getId("otherGridView")) {
            // Unlike the user grid, taps on the remaining grid add a channel whether or not edit
            // mode is on.
            final ImageView moveImageView = createViewSnapshot(view);
            if (moveImageView != null) {
                TextView textView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                final int[] startLocation = new int[2];
                textView.getLocationInWindow(startLocation);
                final T1001ChannelItem channel = ((ChannelItemAdapter) parent.getAdapter()).getChannelItem(position);// 获取点击的频道内容
                userAdapter.setLastItemVisible(false);
                userAdapter.addChannelItem(channel);
                animating = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            final int[] endLocation = new int[2];
                            // 获取终点的坐标
                            userGrid.getChildAt(
                                    userGrid.getLastVisiblePosition())
                                    .getLocationInWindow(endLocation);
                            animateChannelMove(moveImageView, startLocation,
                                    endLocation, channel, otherGrid);
                            // The tapped remaining cell is marked, and removeSelectedItem takes it
                            // out once the animation ends.
                            otherAdapter.setSelectedPosition(position);
                        } catch (Exception localException) {
                            animating = false;
                        }
                    }
                }, 50L);
            }
        }
    }

    private void animateChannelMove(final View moveImageView, final int[] startLocation,
            int[] endLocation, final T1001ChannelItem moveChannel,
            final GridView clickGridView) {
        // The snapshot is placed in a full-window overlay at its own window position and
        // translated over 300 ms from startLocation to endLocation. clickGridView tells which
        // direction ran: the drag grid means user to remaining, so the remaining grid's last cell
        // is shown and the hidden user item is removed; otherwise the reverse.
        int[] kk = new int[2];
        moveImageView.getLocationInWindow(kk);
        final ViewGroup moveViewGroup = createOverlayLayer();
        final View moveView = attachViewAt(moveViewGroup, moveImageView, kk);
        final TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The copy is not kept at the end point, since the overlay is torn down in onAnimationEnd
        // anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation paramAnonymousAnimation) {
                // The busy flag is already set at the tap and is cleared when the animation ends.
                animating = true;
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                moveViewGroup.removeView(moveView);
                ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                if (clickGridView instanceof T1001DragGrid) {
                    otherAdapter.setLastItemTextVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeHiddenItem();
                } else {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                // Clearing the flag only here keeps taps blocked until both adapters have settled.
                animating = false;
            }
        });
    }

    /**
     * Adds the view first, then gives it LinearLayout params (-2 is WRAP_CONTENT) whose left and
     * top margins place it at the given window coordinates. This only works because the parent
     * comes from createOverlayLayer and is a LinearLayout.
     */
    private View attachViewAt(ViewGroup parentViewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        parentViewGroup.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,
                -2);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * A match-parent LinearLayout added to the window's decor view, so the moving copy is drawn
     * above both grids.
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(matchParent);
        decor.addView(layout);
        return layout;
    }

    /**
     * 获取点击的Item的对应View，
     *
     * @param view 对应的View
     * @return 获取点击的Item的对应View
     */
    private ImageView createViewSnapshot(View view) {
        // The old cache is destroyed first so a stale image is not reused. The bitmap is copied
        // with createBitmap before the cache is turned off, because disabling the cache discards
        // its bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(bitmap);
        return iv;
    }

    @Override
    public void onClick(View v) {
        // The back button saves and exits. The right button enters edit mode, or leaves it through
        // onBackpress when already editing.
        if (v == titleView.getBtnBack()) {
            finishEditing();
        } else if (v == titleView.getRightButton()) {
            if (!userGrid.isEditable()) {
                userGrid.enableEdit();
            } else {
                userGrid.onBackpress();
            }
        }
    }


    /**
     * All stored values share the prefix "__NEWS__" or "__QUESTION__" plus the city code. The bare
     * key holds the wrapped list JSON, and the suffixes "_TIME_", "_CHOOSEN_" and "_REMAIN_" hold
     * the fetch time, the chosen items and the remaining ids.
     */
    private String loadCachedChannels() {
        String key = isNews ? "__NEWS__" : "__QUESTION__";
        key += CityConfig.getCityCode();
        return SpUtils.getStringToSp(mContext, key);
    }

    private void cacheChannels(String value) {
        // Empty text is neither stored nor timestamped.
        if (TextUtils.isEmpty(value))
            return;
        String key = isNews ? "__NEWS__" : "__QUESTION__";
        key += CityConfig.getCityCode();
        SpUtils.putValueToSp(mContext, key, value);

        // The timestamp is written after the list, under the same key plus "_TIME_", and
        // isCacheExpired reads it.
        key += "_TIME_";
        value = Long.toString(System.currentTimeMillis());
        SpUtils.putValueToSp(mContext, key, value);
    }

    /**
     * A missing or non-numeric timestamp counts as expired, which forces a request.
     */
    private boolean isCacheExpired() {
        String key = isNews ? "__NEWS__" : "__QUESTION__";
        key += CityConfig.getCityCode();
        key += "_TIME_";
        String timeWhenReqProChannelStr = SpUtils.getStringToSp(mContext, key);
        if (TextUtils.isEmpty(timeWhenReqProChannelStr))
            return true;
        long timeWhenReqProChannel = 0;
        try {
            timeWhenReqProChannel = Long.parseLong(timeWhenReqProChannelStr);
        } catch (NumberFormatException e) {
            return true;
        }

        // 缓存超过 7 天视为过期
        boolean b = Math.abs(System.currentTimeMillis() - timeWhenReqProChannel) >= 7 * 24 * 60 * 60 * 1000;
        return b;
    }

    /**
     * Stores whole channel items as JSON, not just ids, under the "_CHOOSEN_" key.
     * loadChosenChannels reads them back.
     */
    public static void saveChosenChannels(List<T1001ChannelItem> list, boolean isNews, Context context) {
        java.lang.reflect.Type t = new TypeToken<List<T1001ChannelItem>>() {
        }.getType();
        String str = new Gson().toJson(list, t);
        SpUtils.putValueToSp(context, (isNews ? "__NEWS__" : "__QUESTION__") +
                CityConfig.getCityCode() + "_CHOOSEN_", str);
    }

    /**
     * With an empty user list nothing is saved or sent. Otherwise the full chosen list, the
     * remaining ids and a request carrying the chosen ids are all issued.
     */
    private void saveChannelChanges() {
        List<T1001ChannelItem> list = userAdapter.getChannelItems();
        if (list == null || list.size() == 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (T1001ChannelItem i : list) {
            // The "我的" entry is left out of the ids sent for question channels. Example: ids
            // [999999, 3, 7] give "3,7".
            if (!isNews && i.channelId.equalsIgnoreCase("999999")) continue;
            sb.append(i.channelId);
            sb.append(',');
        }
        // Drops the trailing comma. If every id was skipped the result is an empty string.
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1);
        String chosenChannels = sb.toString();
        saveChosenChannels(list, isNews, mContext);

        String key = isNews ? "__NEWS__" : "__QUESTION__";
        key += CityConfig.getCityCode();
        key += "_REMAIN_";
        sb.setLength(0);
        // Remaining ids are stored in grid order, and distributeChannels later uses them to order
        // the remaining grid.
        for (T1001ChannelItem i : otherAdapter.getChannelItems()) {
            sb.append(i.channelId);
            sb.append(',');
        }
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1);
        SpUtils.putValueToSp(mContext, key, sb.toString());

        // userId stays null without an active account, and a missing device id is sent as an empty
        // string.
        UserModel account_user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        String userId = null;
        if (account_user != null) {
            userId = account_user.getmUserid();
        }

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = CommonUtil.getDeviceID(mContext);
        if (imei == null)
            imei = "";

        //send request to server update changes.
        if (isNews) {
            VoiceProxy.getInstance(mContext).updateNewsChannelInfo(userId, imei, CityConfig.getCityCode(), chosenChannels, new BaseProxy.DefaultRequestCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFail(String error_no, String error_info) {

                }
            });
        } else {
            VoiceProxy.getInstance(mContext).updateQuestionChannelInfo(userId, imei, CityConfig.getCityCode(), chosenChannels, new BaseProxy.DefaultRequestCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFail(String error_no, String error_info) {

                }
            });
        }
    }

    /**
     * Orders the fetched list into the two grids. Items found in the stored chosen list go to
     * their stored slots, items found in the remaining ids go to theirs, and the rest are appended
     * to the remaining grid in server order. Example: chosen [B, A], remaining "C,D", fetched [A,
     * B, C, D, E] gives user [B, A] and other [C, D, E].
     */
    private void distributeChannels(List<T1001ChannelItem> list) {
        String prefixTag;
        prefixTag = isNews ? "__NEWS__" : "__QUESTION__";
        prefixTag += CityConfig.getCityCode();
        String tag_user_channels = prefixTag + "_CHOOSEN_";
        List<T1001ChannelItem> chosenList = loadChosenChannels(mContext, isNews);

        if (!isNews) {
            T1001ChannelItem myChannel = new T1001ChannelItem();
            myChannel.channelId = "999999";
            // For question lists this placeholder holds slot 0, so the "我的" item from the fetched
            // list, when present, comes first.
            chosenList.add(0, myChannel);
        }
        String tag_remain_channels = prefixTag + "_REMAIN_";
        String remainListStr = SpUtils.getStringToSp(mContext, tag_remain_channels);
        // An empty stored string splits into one empty id, which matches no channel.
        String[] remainArr = remainListStr.split(",");
        T1001ChannelItem chosenArr[] = new T1001ChannelItem[chosenList.size()];
        T1001ChannelItem remainArr2[] = new T1001ChannelItem[remainArr.length];
        List<T1001ChannelItem> remainLeftover = new ArrayList<T1001ChannelItem>();
        for (T1001ChannelItem c : list) {
            int index = indexOfChannel(chosenList, c.channelId);
            if (index >= 0) {
                chosenArr[index] = c;
            } else {
                index = indexOf(remainArr, c.channelId);
                if (index >= 0)
                    remainArr2[index] = c;
                else
                    remainLeftover.add(c);
            }
        }
        userChannels.clear();
        otherChannels.clear();
        // Slots whose stored item no longer appears in the fetched list stay null and are skipped
        // here.
        for (T1001ChannelItem c : chosenArr) {
            if (c != null)
                userChannels.add(c);
        }
        for (T1001ChannelItem c : remainArr2) {
            if (c != null)
                otherChannels.add(c);
        }
        otherChannels.addAll(remainLeftover);

    }

    /**
     * Entries with a null id are passed over. Returns -1 when no entry has the id.
     */
    public static int indexOfChannel(List<T1001ChannelItem> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).channelId != null && list.get(i).channelId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(Object[] arr, Object value) {
        for (int i = 0; i < arr.length; i++) {
            // Compares using each array element's equals, so the array must hold no null elements.
            if (arr[i].equals(value))
                return i;
        }
        return -1;
    }


    /**
     * Edit mode is left before saving, and listeners get both the load-time snapshot and the live
     * user list only when they differ. The screen then closes with RESULT_OK if hosted by
     * T1001ContentCustomizedActivty, or pops the fragment back stack otherwise.
     */
    private void finishEditing() {
        userGrid.onBackpress();
        saveChannelChanges();
        if (!originalChannels.equals(userChannels)) {
            for (ChannelChangeListener i : listeners) {
                i.onChannelsChanged(originalChannels, userChannels, isNews);
            }
        }
        if (getActivity() instanceof T1001ContentCustomizedActivty) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            popBack();
        }
    }

    public static List<T1001ChannelItem> loadChosenChannels(Context context, boolean isNews) {
        Type t = new TypeToken<List<T1001ChannelItem>>() {
        }.getType();
        String strList = SpUtils.getStringToSp(context,
                (isNews ? "__NEWS__" : "__QUESTION__") + CityConfig.getCityCode() + "_CHOOSEN_");
        // When nothing was stored Gson returns null, and an empty list is used instead.
        List<T1001ChannelItem> chosenList = new Gson().fromJson(strList, t);
        if (chosenList == null) {
            chosenList = new ArrayList<T1001ChannelItem>(1);
        }
        if (!isNews) {
            addMyChannelIfLoggedIn(context, chosenList);
        }
        return chosenList;
    }

    public static interface ChannelChangeListener {
        /**
         * <b>called on main thread.According to T1001ChannelItem's equals() to judge
         * whether it has changed and what exactly changed in fact.<br>
         * If you decide to change the content of the list, make sure you copy one
         * and change the copy.</b>
         */
        public void onChannelsChanged(List<T1001ChannelItem> original,
                List<T1001ChannelItem> now, boolean isNews);
    }

    /**
     * 用于统计的页面代码
     */
    @Override
    protected String statisticalPageCode() {
        // Returns null, so no statistics page code is given for this screen.
        return null;
    }

    /**
     * 用于统计的页面名称
     */
    @Override
    protected String statisticalPageName() {
        return null;
    }
}
