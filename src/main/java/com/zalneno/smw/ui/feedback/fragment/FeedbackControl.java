package com.zalneno.smw.ui.feedback.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.InputTextMsgDialog;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.feedback.view.FeedbackItemView;
import com.zalneno.smw.ui.feedback.model.FeedbackItem;
import com.zalneno.smw.ui.feedback.model.FeedbackResponse;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a conversation-style list of a user's feedback messages and their replies, loads it page
 * by page from the server, and posts new feedback. Startup runs refreshSession(true), which renews
 * the access ticket and then calls loadFeedbackIfOnline and loadFeedbackList. Network callbacks
 * only post message codes to handler, which updates the list, the toasts and the pull indicator.
 * feedbackList is shared by the loader, the handler and FeedbackAdapter, while pageIndex,
 * hasMoreData and scrollTarget carry paging state between loads. Text sent through
 * InputTextMsgDialog comes back in onTextSend and goes through publish, and a successful post
 * triggers a full reload from page 1.
 */
public class FeedbackControl extends BaseActivity implements View.OnClickListener, InputTextMsgDialog.OnTextSendListener
{
    /**
     * Message code that makes handler attach or refresh the adapter and set the list position;
     * codes 1002 to 1005 are used as plain numbers.
     */
    public static final int REFRESH_LIST_DATA = 1001;

    /**
     * Adapter over the same list instance as feedbackList, so rows changed by loadFeedbackList
     * appear once handler calls notifyDataSetChanged.
     */
    public class FeedbackAdapter extends BaseAdapter
    {
        private List<FeedbackItem> items = null;
        private HashMap<String, SoftReference<Drawable>> drawableCache;
        private Set<String> loadingUrls;

        public FeedbackAdapter(List<FeedbackItem> items) {
            this.items = items;
            this.drawableCache = new HashMap<String, SoftReference<Drawable>>();
            loadingUrls = new HashSet<String>();
        }

        @Override
        public int getCount()
        {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int index)
        {
            return null == items ? null : items.get(index);
        }

        @Override
        public long getItemId(int index)
        {
            return index;
        }


        @Override
        public int getViewTypeCount() {
            // Reports one view type per MessageType value, seven in all.
            return FeedbackItemView.MessageType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new FeedbackItemView and row are built on every call and convertView is ignored,
            // so no row reuses views bound to another item; type "1" picks the sent-message
            // layout.
            FeedbackItem item = items.get(position);
            FeedbackItemView design = new FeedbackItemView(FeedbackControl.this);
            convertView = design.createItemView(FeedbackControl.this, "1".equals(item.type));
            convertView.setTag(design);
            // The previous item lets the row decide whether to show a time header; the first row
            // gets null and shows one unless it is the greeting row.
            FeedbackItem preItem = null;
            if (position > 0) {
                int preIndex = position - 1;
                if (preIndex <= items.size())
                    preItem = items.get(preIndex);
            }
            design.bind(FeedbackControl.this, preItem, item);
            // Rows are made non-focusable and non-clickable, so tapping a message selects nothing.
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            convertView.setClickable(false);
            return convertView;
        }
    }

    private PullToRefreshListView pullListView;
    /**
     * Rows in display order, top to bottom; a full reload clears and refills it, while pages
     * loaded by pulling down are merged in, mostly near the front.
     */
    private List<FeedbackItem> feedbackList = new ArrayList<FeedbackItem>();
    private boolean firstLoad = true;
    private FeedbackAdapter adapter;
    private Gson gson = new Gson();
    /**
     * One-based page number for the next request; reset to 1 on a full reload and advanced after
     * each parsed page.
     */
    private int pageIndex = 1;
    /**
     * A page with fewer rows than this ends paging.
     */
    private final int pageSize = 10;

    private InputTextMsgDialog inputDialog;
    public Button chat_btn_send;
    public EditText chat_edit_input;
    private ImageButton switchButton;
    public LinearLayout noMoreDataPanel;
    /**
     * Cleared when a short page arrives; while it is false, a pull-down load posts code 1003
     * without sending a request.
     */
    private boolean hasMoreData = true;
    /**
     * Kept so the 1004 and 1005 cases can dismiss it when publishing ends.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.feedback_list_layout);
        initViews();
        SpUtils.putValueToSp(this, "FEEDBACK", 0);
    }

    private int selectedIndex = 0;
    /**
     * Size of feedbackList after the last full reload; handler uses it to pick the row to select.
     */
    private int scrollTarget = 0;

    private void initViews()
    {
        inputDialog = new InputTextMsgDialog(this);
        inputDialog.setmOnTextSendListener(this);

        chat_edit_input = (EditText) findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
        chat_edit_input.setOnClickListener(FeedbackControl.this);
        chat_edit_input.setFocusable(false);//设置点击失去焦点，这样点击不会弹出键盘，再次点击显示dialog
        chat_edit_input.setFocusableInTouchMode(false);//触摸时不获取焦点

        chat_btn_send = (Button) findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
        chat_btn_send.setOnClickListener(FeedbackControl.this);
        switchButton = (ImageButton) findViewById(ResUtil.getResofR(this).getId("chat_btn_switch"));
        switchButton.setVisibility(View.GONE);

        noMoreDataPanel = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));

        pullListView = (PullToRefreshListView) findViewById(ResUtil.getResofR(this).getId("pull_refresh_question_list"));
        // Only pulling at the top is allowed; it loads the next page through
        // refreshSession(false), which keeps the rows already shown.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshSession(false);
            }

            // Never called, since the mode only allows pulling from the start.
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        // The title bar exists before the first load, which runs below as a full reload from page
        // 1.
        initTitleBar();
        // scroll to bottom
        refreshSession(true);
    }

    private void refreshSession(final boolean refresh)
    {
        String token = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
        // With no stored ticket, no request is made and the list stays as it is.
        if (!token.isEmpty()) {
            // The ticket is renewed before each load; loading goes on only after this succeeds or
            // after a later successful automatic login.
            AccessTicketProxy.getInstance(this).reGetaccessTicket(token, new AccessTicketProxy.reGetaccessTicketCallback() {

                @Override
                public void onSuccess(String reqBody) {
                    loadFeedbackIfOnline(refresh);

                }

                @Override
                public void onFailed(String errorCode) {
                    // Error 900902 triggers re-login. Any other failure keeps the list and shows an error.
                    if (errorCode.equalsIgnoreCase("900902"))
                    {
                        //Login
                        int isAllowAutoLogin = SpUtils.getIntToSp(FeedbackControl.this, CachConstants.USER_INFO03);
                        // With automatic login allowed (flag 1), the stored user id and password
                        // are verified again and the load is retried; a failed login shows the
                        // network failure toast.
                        if (isAllowAutoLogin == 1) {
                            String userId = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.USER_INFO01);
                            String password = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.USER_INFO02);
                            UserProxy.getInstance(FeedbackControl.this)
                                    .vertifyUserLoginInfo(userId, password, "", new UserProxy.VertifyLoginCallback() {
                                        @Override
                                        public void onSuccess(String reqBody) {//登录成功
                                            loadFeedbackIfOnline(refresh);
                                        }

                                        @Override
                                        public void onFailed(String errorCode) {
                                            handler.obtainMessage(1002).sendToTarget();
                                        }
                                    });
                        } else {
                            // Without automatic login, the active account is marked inactive and
                            // the stored ticket is removed before LoginActivity opens, so the next
                            // refresh finds no ticket and requests nothing.
                            UserModel userModel = AccountsDbAdapter.getInstance(FeedbackControl.this).getActiveAccount();
                            if (userModel != null) {
                                mAccount = userModel.getmUserid();
                                AccountsDbAdapter.getInstance(
                                        FeedbackControl.this).setUserActiveStatus(mAccount, false);
                            }
                            SpUtils.remove(getApplicationContext(), CachConstants.CURRENT_ACCESS_TICKET);
                            Intent intent = new Intent(FeedbackControl.this, LoginActivity.class);
                            intent.putExtra("only_close", true);
                            startActivity(intent);
                        }
                    } else {
                        handler.obtainMessage(1002).sendToTarget();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    handler.obtainMessage(1002).sendToTarget();
                }

            });
        }
    }


    private void loadFeedbackIfOnline(final boolean lastItem)
    {
        // When offline, nothing is requested and no message is posted.
        boolean isOnLine = ((AppContext) getApplicationContext()).getNetworkAvailable();
        if (isOnLine) {
            loadFeedbackList(lastItem);
        }
    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so views are
     * updated only there whatever thread a callback runs on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case REFRESH_LIST_DATA:
                    // The adapter is made on the first refresh and wraps feedbackList itself.
                    if (adapter == null) {
                        adapter = new FeedbackAdapter(feedbackList);
                        pullListView.setAdapter(adapter);
                        feedbackList.size();
                    }
                    adapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete();
                    // With up to ten rows, scrollTarget is selected directly; with more rows, the
                    // size minus scrollTarget is selected, clamped at 0. For example, scrollTarget
                    // 10 and 20 rows after a pull-down page selects index 10.
                    if(feedbackList.size() <= 10){
                        ((ListView) pullListView.getRefreshableView()).setSelection(scrollTarget);
                    }else{
                        if((feedbackList.size() - scrollTarget) < 0){
                            ((ListView) pullListView.getRefreshableView()).setSelection(0);
                        }else{
                            ((ListView) pullListView.getRefreshableView()).setSelection((feedbackList.size() - scrollTarget));
                        }
                    }
                    break;
                // 1002: a load or login failed, so the pull indicator is stopped and a failure
                // toast is shown.
                case 1002:
                    pullListView.onRefreshComplete();
                    DialogUtil.toast(getApplicationContext(), "网络不给力，请稍后再试");//Failure
                    break;
                // 1003: no further page exists.
                case 1003:
                    pullListView.onRefreshComplete();
                    DialogUtil.toast(getApplicationContext(), "没有更多了");//NO MORE
                    break;
                // 1004: publishing succeeded, so the input is cleared and the list is reloaded
                // from page 1, where the new message appears.
                case 1004:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    chat_edit_input.setText("");
                    loadFeedbackList(true);
                    break;
                // 1005: publishing failed, so the progress dialog is closed and a retry toast is
                // shown.
                case 1005:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(FeedbackControl.this, "提交失败，请稍后重新提交");
                    break;
            }
        }


    };

    private void loadFeedbackList(final boolean lastItem)
    {
        // A full reload resets paging here, but the old rows are cleared only once the new page
        // has parsed, so they stay visible until then.
        if (lastItem && feedbackList != null) {
            pageIndex = 1;//scroll to bottom
            hasMoreData = true;
        }
        if (hasMoreData) {
            String cityCode = CityConfig.getCityCode();
            String token = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.CURRENT_ACCESS_TICKET);
            // The page number and page size go out as strings, together with the city code and the
            // current ticket.
            UserProxy.getInstance(this).getFeedbackList(cityCode, String.valueOf(pageIndex), String.valueOf(pageSize), token, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String reqBody) {
                    // A null body, a null result or a missing mapList ends the callback without
                    // posting any message.
                    if (reqBody == null) {
                        return;
                    }
                    FeedbackResponse result = FeedbackControl.this.gson.fromJson(reqBody, FeedbackResponse.class);
                    if (result == null)
                        return;
                    if (result.mapList == null)
                        return;
                    if (lastItem)
                        feedbackList.clear();
                    // Each item goes after the leading run of rows that share its complain_id and
                    // are not newer than it. For example, with [A(c1,10:00), B(c1,10:05)], an item
                    // c1 at 10:03 lands at index 1. Any item whose id differs from the first row's
                    // id goes to index 0.
                    int index = 0;
                    for(FeedbackItem item:result.mapList){
                        index = 0;
                        long first = DateUtil.getMillisTime(item.createtime);
                        // count the leading items of the same feedback that are not newer than this one
                        for(FeedbackItem feedback:feedbackList){
                            if(feedback.complain_id == null || !feedback.complain_id.equals(item.complain_id)){
                                break;
                            }
                            long second = DateUtil.getMillisTime(feedback.createtime);
                            if(first < second) {
                                break;
                            }
                            index++;
                        }
                        feedbackList.add(index, item);
                    }
                    // Advanced even when the page is short, but hasMoreData then stops further
                    // requests.
                    pageIndex++;
                    if (result.mapList.size() < pageSize) {
                        hasMoreData = false;
                    }
                    // Once the last page has arrived, a greeting row is added at the top.
                    // FeedbackItemView recognizes its complain_id and hides its time header, and
                    // type "2" gives it the received layout.
                    if (result.mapList.size() < pageSize) {
                        FeedbackItem feedbackItem = new FeedbackItem();
                        feedbackItem.complain_id = "111111111111111";
                        feedbackItem.createtime = DateUtil.now_yyyy_MM_dd_HH_mm_ss();
                        feedbackItem.type = "2";
                        feedbackItem.user_id = "";
                        feedbackItem.content = "您好，欢迎您给我们提出宝贵意见，我们将会在2~3个工作日内给您回复";
                        feedbackList.add(0, feedbackItem);
                        // On a full reload, scrollTarget becomes the new size, greeting row
                        // included.
                        if (lastItem)
                            scrollTarget = feedbackList.size();
                        handler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                    } else if (result.mapList.size() > 0) {
                        if (lastItem)
                            scrollTarget = feedbackList.size();
                        handler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                    } else {
                        if (lastItem)
                            handler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                        else
                            handler.obtainMessage(1003).sendToTarget();
                    }
                }

                @Override
                public void onFailed(String errorCode) {
                    // A failed full reload still redraws the current rows; a failed pull-down page
                    // shows the failure toast.
                    if (lastItem)
                        handler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                    else
                        handler.obtainMessage(1002).sendToTarget();
                }
            });
        } else {
            // No request is sent once the last page is known; the pull indicator is stopped and a
            // no-more toast is shown.
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by id; the send button and the input field both open the input dialog,
        // whose text returns through onTextSend.
        if (view.getId() == titleView.getBtnBack().getId()) {
            FeedbackControl.this.finish();
        } else if (view.getId() == ResUtil.getResofR(this).getId("right_imageButton")) {
            onRightButtonClick();
        } else if (view.getId() == ResUtil.getResofR(this).getId("btn_topright")) {
        } else if (view.getId() == ResUtil.getResofR(this).getId("chat_btn_send")) {
            inputDialog.showInputMsgDialog();
        } else if (view.getId() == ResUtil.getResofR(this).getId("chat_edit_input")) {
            inputDialog.showInputMsgDialog();
        }
    }

    void publish(String content)
    {

        // Emoji are removed and the rest is trimmed; if nothing remains, the toast tells empty
        // input apart from input made only of emoji or spaces.
        String result = CommonUtil.filterEmoji(content);
        result = result.trim();
        if (result.length() == 0) {
            if (content.length() == 0) {
                DialogUtil.toast(this, "反馈内容不能为空");
            } else {
                DialogUtil.toast(this, "输入内容不能为空");
            }
            return;
        }
        // The 200-character limit is checked on the raw input, before filtering, so emoji count
        // toward it.
        if (content.length() > 200) {
            DialogUtil.toast(this, "评论内容超过200字，请重新编辑。");
            return;
        }
        // The filtered, trimmed text is what gets sent.
        content = result;
        progressDialog = DialogUtil.showProgress(this, "提交中");
        String cityCode = CityConfig.getCityCode();
        String token = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.CURRENT_ACCESS_TICKET);
        // The result comes back through handler codes 1004 and 1005.
        UserProxy.getInstance(FeedbackControl.this).publishFeedback(content, "", cityCode, token, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String reqBody) {
                handler.obtainMessage(1004).sendToTarget();
            }

            @Override
            public void onFailed(String errorCode) {
                handler.obtainMessage(1005).sendToTarget();
            }
        });
    }

    @Override
    protected String statisticalPageName()
    {
        return "意见反馈页";
    }

    @Override
    protected String statisticalPageCode()
    {
        return null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onTextSend(String msg)
    {
        // Text sent from the input dialog is validated and published.
        publish(msg);
    }

    private void initTitleBar()
    {
        // The title bar is found through the window's decor view, and its back button finishes the
        // activity via onClick.
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("意见反馈");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    private void onRightButtonClick()
    {
    }

}
