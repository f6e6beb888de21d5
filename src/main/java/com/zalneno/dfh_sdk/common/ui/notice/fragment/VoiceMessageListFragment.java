/*
 * Shows the active user's stored messages in a pull-up-to-load list and lets the user reply to a
 * message from a popup input at the bottom of the screen. Queries go through AccountsDbAdapter and
 * answer in onQueryComplete, which drops rows whose push id is already listed, counts how many
 * rows were really added and refreshes the adapter. When the fragment arguments carry a positive
 * unread count, the first query fetches only unread messages; later queries are paged 20 rows at a
 * time. The handler is also given to the list adapter and carries row clicks and reply results
 * back to the UI, and its selectedMessage field is the message that replies and opens act on. A
 * reply runs from the send button's click, then validateAccessTicket, then submitReply, whose
 * callbacks post REPLY_SUCCESS or POP_TIP to the handler.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceDetailActivity;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.VoiceMessageListAdapter;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommitCommentResult;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class intro: 消息列表页面
 */
public class VoiceMessageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {
    private LinearLayout contentView;
    private LayoutInflater inflater;
    private VoiceMessageListAdapter adapter;
    private int lastListSize;
    private PullToRefreshListView pullListView;
    private List<MessageModel> messageList = new ArrayList<>();
    private AccountsDbAdapter accountsDbAdapter;
    /**
     * Read from the fragment arguments in onCreateView; while it is above zero the next load
     * fetches unread messages, and onQueryComplete sets it back to zero after that load so every
     * later load is paged.
     */
    private int unreadCount;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private static final String TAG4 = "VoiceMessageListFragment";
    /**
     * Start row used only by the REFRESH_LIST_DATA query; nothing in this class changes it from 0.
     */
    private int messageOffset = 0;
    private int pageIndex = 0;
    /**
     * Number of distinct messages that queries have added to messageList; it is the start row of
     * the next paged query. The placeholder row added after an unread load is not counted.
     */
    private int loadedCount = 0;
    /**
     * Rows requested by each paged query.
     */
    private final int PAGE_SIZE = 20;
    private PopupWindow popupWindow;
    private TextView sendButton = null;
    private EditText inputEditText = null;
    private FaceRelativeLayout faceLayout = null;
    /**
     * The message that a reply or an open acts on; the handler replaces it with the obj of any
     * incoming message that carries one.
     */
    private MessageModel selectedMessage = null;
    private VoiceInformationAgent voiceInfoAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
    private Dialog progressDialog = null;
    private String activeUserId;
    /**
     * Public handler codes; the handler that handles them is passed to VoiceMessageListAdapter in
     * onQueryComplete.
     */
    public static final int REFRESH_LIST_DATA = 1001;
    public static final int TO_REPLY_CONTENT = 1004;//点击评论按钮，进入评论输入界面
    public static final int TO_ENTER_ARTICLE = 1005;//点击文章，进入文章界面

    // Handler消息类型
    private static final int CHANGE_FOOTER_TEXT = 1;
    private static final int POP_TIP = 2;
    private static final int REPLY_SUCCESS = 10;
    private static final int PULL_LIST_COMPLETE = 1003;

    /**
     * Id of the active account, or empty when no account is active; a looked-up prefix plus this
     * id forms the key of every message query and of the read-state update.
     */
    String currentUserId = "";

    /**
     * Function　: Load message list data
     * Parameters:
     * Return　　: void
     */
    private void loadMessages() {
        // An unread query returns the unread messages in one call. Otherwise loadedCount and
        // loadedCount + 20 are passed, e.g. 40 and 60 after two full pages of distinct rows. Both
        // queries answer through onQueryComplete on this fragment, and both read the
        // accountsDbAdapter field, so findView must have assigned it first.
        if (unreadCount > 0) {
            accountsDbAdapter.getUnreadMessageList(StringLookup.decode("") + currentUserId, this);
        } else {
            int top = loadedCount + PAGE_SIZE;
            accountsDbAdapter.getMessageList(StringLookup.decode("") + currentUserId, loadedCount, top, this);
        }
    }

    /**
     * Function　: Oncreateview
     * Parameters:
     * Return　　: View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //获取当前活动用户
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        // The active account is read through a local adapter that shadows the field; the field
        // itself is assigned only in findView.
        UserModel userModel = accountsDbAdapter.getActiveAccount();
        if (userModel != null) {
            currentUserId = userModel.getmUserid();
        }

        this.inflater = inflater;
        //得到主界面
        contentView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), container, false);
        //  获得评论输入的View
        View v = getActivity().getLayoutInflater().inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), null);
        // The reply input lives in a PopupWindow as wide as the screen and as tall as its content,
        // shown over contentView when a reply starts.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup lets the EditText inside it take keyboard input.
        popupWindow.setFocusable(true);
        //  设置弹出框的背景色。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //  设置弹出框的模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //  评论框关闭后恢复上拉加载
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // TO_REPLY_CONTENT disables pulling while the popup is up; dismissing the popup by
                // any path turns pull-up loading back on.
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
        //  初始化评论界面
        initInputViews(v);
        //判断是否是跳转过来的
        Bundle b = getArguments();
        // The unread count has to be stored here, before findView (which needs the created view)
        // starts the first load, because loadMessages chooses its query by it.
        if (b != null) {
            unreadCount = b.getInt(StringLookup.decode(""), 0);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * dissmiss输入键盘.
     */
    protected void dismissSoftKeyboard(Activity activity) {
        // Any failure, such as the activity having no focused view, is caught and only printed, so
        // the keyboard may stay open.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringLookup.decode(""));
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // A stored value, the app version and the user id go into the page statistics event each
        // time the fragment resumes.
        String spValue = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
        //统计
        StatisticTracker.getInstance().trackPage(getActivity(), StringLookup.decode(""), spValue, CommonUtil.getVersion(getActivity()), "", currentUserId, StringLookup.decode(""), StringLookup.decode(""));
    }

    /**
     * The back key only closes the reply popup; the method returns false for every key code.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow.dismiss();
        }
        return false;
    }

    /**
     * Runs when a list query finishes. A null result ends the pull animation, shows a toast and
     * leaves the list as it is. Otherwise each row is added through insertNewMsg and loadedCount
     * grows only by the rows really added: 20 rows of which 3 are already shown add 17. The
     * adapter is then created or notified.
     */
    @Override
    public void onQueryComplete(List arrayList) {
        ArrayList<MessageModel> allMessageList = (ArrayList<MessageModel>) arrayList;

        if (allMessageList == null) {
            handler.obtainMessage(PULL_LIST_COMPLETE).sendToTarget();
            //查询不到消息时给出提示
            if (messageList != null)
                DialogUtil.toast(getActivity(), StringLookup.decode(""));
            return;
        }
        // Ending the pull-up animation is posted to the handler instead of being done here.
        handler.obtainMessage(CHANGE_FOOTER_TEXT).sendToTarget();
        if (unreadCount == 0) {
            //如果是最后一条加载更多的数据发生变化，则去掉最后一条加载更多，重新添加到列表的尾部
            if (messageList != null && messageList.size() > 0 && messageList.get(messageList.size() - 1).getPushId().equalsIgnoreCase(StringLookup.decode(""))) {
                messageList.remove(messageList.size() - 1);
            }
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        ArrayList<MessageModel> messages = allMessageList;
        for (MessageModel message : messages) {
            int shown = messageList.size();
            insertNewMsg(message);
            loadedCount += messageList.size() - shown;
        }
        // After the unread batch: mark the user's thread read, clear the notice badge in the main
        // activity, switch to paged loading and append a placeholder row whose push id the next
        // paged result looks for. getActivity() must be a MainBaseActivity here or the cast
        // throws.
        if (unreadCount > 0) {
            if (accountsDbAdapter != null)
                accountsDbAdapter.setThreadStateToRead(StringLookup.decode("") + currentUserId);
            ((MainBaseActivity) getActivity()).setSelfNotice(0);
            unreadCount = 0;
            MessageModel model = new MessageModel();
            model.setPushId(StringLookup.decode(""));
            model.setMsgType(StringLookup.decode(""));
            insertNewMsg(model);
        }
        // The adapter is created once, is given the same messageList object, and uses the
        // fragment's handler; later loads change that list and call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new VoiceMessageListAdapter(getActivity(), messageList, handler);
            adapter.setDataSource(messageList);
            pullListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the message unless a listed message has the same push id, compared without case. The
     * scan covers the whole list on each call, and the incoming message's push id must not be
     * null.
     */
    public void insertNewMsg(MessageModel message) {
        boolean isExist = false;
        for (MessageModel model : messageList) {
            if (message.getPushId().equalsIgnoreCase(model.getPushId())) {
                isExist = true;
            }
        }
        if (!isExist) {
            messageList.add(message);
        }
    }


    /**
     * UI处理类
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that constructed the fragment, normally the main
            // thread. Messages posted by sendResultMessage carry no obj, so their cases act on the
            // selectedMessage chosen earlier by a row action.
            if (msg.obj != null)
                selectedMessage = (MessageModel) msg.obj;
            switch (msg.what) {
                // A reply to an answer succeeded: dismiss the progress dialog, mark the thread
                // replied by the message's row id, let the adapter update that row, hide the
                // keyboard and close the popup.
                case REPLY_SUCCESS:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    DialogUtil.toast(getActivity(), StringLookup.decode(""));
                    accountsDbAdapter.setThreadStateToReply(String.valueOf(selectedMessage.getRowId()));
                    if (adapter != null) {
                        adapter.updateList(selectedMessage);
                        adapter.notifyDataSetChanged();
                    }
                    UIUtil.hideSoftInput(mContext, inputEditText);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                // Both footer codes only end the pull-to-refresh animation.
                case CHANGE_FOOTER_TEXT:
                    pullListView.onRefreshComplete();
                    break;
                case PULL_LIST_COMPLETE:
                    pullListView.onRefreshComplete();
                    break;
                case POP_TIP:
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    //获取data
                    boolean result = msg.getData().getBoolean(StringLookup.decode(""), false);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // On success the thread is marked replied and the row updated as in
                    // REPLY_SUCCESS; the popup is closed in both outcomes.
                    if (result) {
                        DialogUtil.toast(getActivity(), StringLookup.decode(""));
                        String rowIdStr = String.valueOf(selectedMessage.getRowId());
                        accountsDbAdapter.setThreadStateToReply(rowIdStr);

                        if (adapter != null) {
                            adapter.updateList(selectedMessage);
                            adapter.notifyDataSetChanged();
                        }
                        UIUtil.hideSoftInput(mContext, inputEditText);
                    } else {
                        DialogUtil.toast(getActivity(), StringLookup.decode(""));
                    }
                    break;
                case REFRESH_LIST_DATA: //咨询回复，刷新列表数据
                    // Re-queries from messageOffset with PAGE_SIZE, answering through
                    // onQueryComplete, and re-enables pull-up loading.
                    accountsDbAdapter.getMessageList(StringLookup.decode("") + currentUserId, messageOffset, PAGE_SIZE, VoiceMessageListFragment.this);
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case TO_REPLY_CONTENT://点击评论按钮进入评论输入界面
                    // Pulling is disabled while the reply popup is open; the popup's dismiss
                    // listener restores it.
                    pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (null != selectedMessage) {
                        //获取文章的id
                        JSONObject obligateJson = null;
                        try {
                            // The popup opens only when the message's obligate text parses as JSON
                            // and holds a non-empty value under the looked-up key; a parse failure
                            // leaves obligateJson null and nothing is shown.
                            obligateJson = new JSONObject(selectedMessage.getObligate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null != obligateJson) {
                            if (!obligateJson.optString(StringLookup.decode("")).isEmpty()) {
                                String articleId = obligateJson.optString(StringLookup.decode(""));
                                popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                // The hint names the message's sender, and the input is cleared
                                // and focused for typing.
                                setReplyHint(selectedMessage.getMsgSender());

                            }
                        }

                    }
                    break;
                case TO_ENTER_ARTICLE://点击文章
                    //有文章点击，则隐藏输入框
                    UIUtil.hideSoftInput(mContext, inputEditText);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Opens the chosen message's page the same way onItemClick does.
                    if (null != selectedMessage) {
                        openMessage(selectedMessage);
                    }
                    break;
            }
        }
    };
    /**
     * 上拉下拉监听器
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Pull-down does nothing; only pull-up loads more rows.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastListSize = messageList.size();
            // Each pull-up asks for the next page, or for the unread batch if it has not been
            // loaded yet.
            loadMessages();
        }
    };

    /**
     * Binds the list, empty-state views and title, assigns the accountsDbAdapter field and starts
     * the first load. TitleView is built from getView(), so this works only after onCreateView has
     * returned the layout.
     */
    @Override
    protected void findView() {

        //下拉刷新框监听器
        pullListView = (PullToRefreshListView) contentView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        pullListView.setOnRefreshListener(refreshListener);

        emptyLayout = (LinearLayout) contentView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        emptyImage = (ImageView) contentView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        emptyText = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        titleView = new TitleView(getView());
        titleView.setTitleText(StringLookup.decode(""));
        //设置返回按钮可见
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);

        // Must be assigned before loadMessages, which reads this field.
        accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        loadMessages();
    }

    @Override
    protected void setListener() {
        // Sets the same back-button listener that findView already set.
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the reply popup first; the back button then pops the fragment back
        // stack.
        popupWindow.dismiss();
        if (v == titleView.getBtnBack()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before indexing, so position 1 opens
        // messageList.get(0).
        MessageModel message = messageList.get(position - 1);
        if (null != message) {
            openMessage(message);
        }
    }

    /**
     * Function　: Open the page that belongs to the message
     * Parameters: MessageModel message
     * Return　　: void
     */
    //当文章不为空，点击后打开文章。文章为空，点击后无反应
    private void openMessage(MessageModel message) {
        // 查看问题回复
        String msgType = message.getMsgType();
        // Chooses the target page by message type, compared without case against two looked-up
        // values; any other type does nothing. Both paths need non-empty obligate text that parses
        // as JSON, and pass one id from it as an Intent extra.
        if (msgType.equalsIgnoreCase(StringLookup.decode(""))) {
            JSONObject obligateJson = null;
            String questionIdStr = "";

            if (!message.getObligate().isEmpty()) {
                try {
                    obligateJson = new JSONObject(message.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != obligateJson) {
                    // optString yields an empty string when the key is missing, so the detail page
                    // can be started with an empty question id.
                    questionIdStr = obligateJson.optString(StringLookup.decode(""));
                    Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
                    intent.putExtra(StringLookup.decode(""), questionIdStr);
                    startActivity(intent);
                }
            }
        } else if (msgType.equalsIgnoreCase(StringLookup.decode(""))) {
            //查看文章评论
            JSONObject obligateJson = null;
            String articleIdStr = "";

            if (!message.getObligate().isEmpty()) {
                //有文章Id，则打开对应的文章
                try {
                    obligateJson = new JSONObject(message.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != obligateJson) {
                    // The comment list is not opened when the current city is WEIHAI; elsewhere it
                    // starts for a result with request code 1.
                    if (CityConfig.getCurrentCity() != CityConfig.CITYLIST.WEIHAI) {
                        articleIdStr = obligateJson.optString(StringLookup.decode(""));
                        Intent intent = new Intent(getActivity(), VoiceInfoArticleCommentPullListActivity.class);
                        intent.putExtra(StringLookup.decode(""), articleIdStr);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    /**
     * Binds the popup's face panel, send button and text input. The send button starts
     * unclickable, and the watcher below is the only place that makes it clickable.
     */
    private void initInputViews(View inputView) {
        faceLayout = (FaceRelativeLayout) inputView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        // 发送按钮
        sendButton = (TextView) inputView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        sendButton.setClickable(false);// 先设置为不可点击
        // 输入框
        inputEditText = (EditText) inputView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text changes made while the input has no focus leave the button state as it was;
                // otherwise trimmed text of length above zero enables it, e.g. three spaces keep
                // it disabled.
                if (inputEditText.isFocused()) {
                    String content = inputEditText.getText().toString().trim();
                    if (content.length() > 0) {
                        sendButton.setClickable(true);
                        // Enabled and disabled states use two different looked-up background
                        // drawables.
                        sendButton.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
                    } else {
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted after emoji are filtered out, so emoji do not count toward the
                // limit; more than 1000 characters shows a toast and sends nothing.
                int contentLength = CommonUtil.filterEmoji(inputEditText.getText().toString()).length();
                if (contentLength > 1000) {
                    //超过1000字时提示
                    Toast.makeText(mContext, StringLookup.decode(""), Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no network a long toast is shown. With no active account a login screen,
                // resolved by class name, is opened with a boolean extra instead of sending. Only
                // with an account does the ticket check start.
                if (CommonUtil.isNetworkAvailable(mContext)) {
                    // *****获取当前登录用户
                    UserModel userInfo = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                    if (userInfo != null) {
                        //校验accessTicket，若正确则提交评论
                        validateAccessTicket();
                    } else {
                        Intent intent = null;
                        try {
                            intent = new Intent(mContext, Class.forName(StringLookup.decode("")));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(StringLookup.decode(""), true);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(mContext, StringLookup.decode(""), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setReplyHint(String replyName) {
        // The hint is a looked-up prefix, the sender's name and a looked-up suffix; clearing the
        // text runs the watcher before focus moves to the input.
        String hint = StringLookup.decode("") + replyName + StringLookup.decode("");
        inputEditText.setText("");
        inputEditText.setHint(hint);
        inputEditText.requestFocus();
    }

    /**
     * Function　: 校验AccessTicket
     * Parameters:
     * Return　　: void
     */
    private void validateAccessTicket() {
        // With no stored ticket nothing happens. Otherwise the ticket is re-checked: success
        // submits the reply. A failure message matching a looked-up value either re-verifies saved
        // login data when the stored login type is 1, submitting on success, or deactivates the
        // active account, removes a stored entry and opens the login screen. Other failure
        // messages and coded failures are ignored.
        String accessTicketInSp = SpUtils.getStringToSp(mContext, StringLookup.decode(""));
        if (!accessTicketInSp.isEmpty()) {
            AccessTicketProxy.getInstance(mContext).reGetaccessTicket(accessTicketInSp, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String session) {
                    //AccessTicket校验成功，执行评论方法
                    submitReply();
                }

                @Override
                public void onFailed(String errmsg) {
                    //根据错误信息决定是否重新验证登录
                    if (errmsg.equalsIgnoreCase(StringLookup.decode(""))) {
                        int loginType = SpUtils.getIntToSp(getActivity(), StringLookup.decode(""));
                        if (loginType == 1) {
                            String savedLoginId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
                            String savedLoginSign = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(savedLoginId, savedLoginSign, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    submitReply();
                                }

                                @Override
                                public void onFailed(String s) {

                                }
                            });
                        } else {
                            //AccessTicket校验失败，则直接转换为未登录用户
                            UserModel activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                            if (activeAccount != null) {
                                activeUserId = activeAccount.getmUserid();
                                AccountsDbAdapter.getInstance(mContext).setUserActiveStatus(activeUserId, false);
                            }
                            SpUtils.remove(mContext.getApplicationContext(), StringLookup.decode(""));

                            Intent intent = null;
                            try {
                                intent = new Intent(mContext, Class.forName(StringLookup.decode("")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra(StringLookup.decode(""), true);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailed(int code) {

                }
            });

        }
    }

    /**
     * 收集提交评论所需信息
     */
    private void submitReply() {
        // Sends the reply for selectedMessage. It needs an active account, checked by the send
        // button, and obligate text that parses as JSON, from which a question id and an answer id
        // are read. One message type goes to QuestionProxy.replyAnswer, another to the voice
        // information agent as a parameter map; any other type, or empty or unparsable obligate
        // text, sends nothing and shows no progress dialog.
        String notificationPromptType = selectedMessage.getMsgType();
        String accessTicket = SpUtils.getStringToSp(mContext, StringLookup.decode(""));
        String message = CommonUtil.filterEmoji(inputEditText.getText().toString());
        //获取当前登录的用户的userId和nickName
        UserModel userInfo = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        String nickName = userInfo.getmNickname();
        String userId = userInfo.getmUserid();
        String toUserId = selectedMessage.getSenderId();
        String toNickName = selectedMessage.getMsgSender();

        JSONObject obligateJson = null;
        String questionId = "";
        String answerId = "";

        if (!selectedMessage.getObligate().isEmpty()) {
            try {
                obligateJson = new JSONObject(selectedMessage.getObligate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != obligateJson) {
                questionId = obligateJson.optString(StringLookup.decode(""));
                answerId = obligateJson.optString(StringLookup.decode(""));
                if (notificationPromptType.equalsIgnoreCase(StringLookup.decode(""))) {
                    // This dialog is dismissed by the REPLY_SUCCESS case on success and directly
                    // in each failure callback.
                    progressDialog = DialogUtil.showProgress(mContext, StringLookup.decode(""));
                    QuestionProxy.getInstance(mContext).replyAnswer(questionId, message, userId, nickName, toUserId, toNickName, answerId, new QuestionProxy.SendAnswerCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // Success is posted through the handler so the list and popup updates
                            // run on the handler's thread.
                            sendResultMessage(REPLY_SUCCESS, true, selectedMessage);
                        }

                        @Override
                        public void onFailed(int i) {
                            progressDialog.dismiss();
                            DialogUtil.toast(getActivity(), StringLookup.decode(""));
                        }

                        @Override
                        public void onFailed(String s) {
                            progressDialog.dismiss();
                            DialogUtil.toast(getActivity(), StringLookup.decode(""));
                        }
                    });

                } else if (notificationPromptType.equalsIgnoreCase(StringLookup.decode(""))) {
                    //将数据暂时放在map中
                    HashMap<String, Object> paramMap = new HashMap<>();
                    // The map carries the text, both ids, the stored ticket, the sender's nickname
                    // and the recipient's id and nickname under looked-up keys.
                    paramMap.put(StringLookup.decode(""), message);
                    paramMap.put(StringLookup.decode(""), questionId);
                    paramMap.put(StringLookup.decode(""), accessTicket);
                    paramMap.put(StringLookup.decode(""), nickName);
                    paramMap.put(StringLookup.decode(""), answerId);
                    paramMap.put(StringLookup.decode(""), toUserId);
                    paramMap.put(StringLookup.decode(""), toNickName);
                    paramMap.put(StringLookup.decode(""), StringLookup.decode(""));
                    String storedExtra = SpUtils.getStringToSp(mContext, StringLookup.decode(""));
                    String extra2 = StringLookup.decode("");
                    // When the city is not DEFAULT, the stored value is added under its own key
                    // and also replaces extra2's looked-up default; in DEFAULT the default is
                    // sent.
                    if (CityConfig.getCurrentCity() != CityConfig.CITYLIST.DEFAULT) {
                        paramMap.put(StringLookup.decode(""), storedExtra);
                        extra2 = storedExtra;
                    }
                    paramMap.put(StringLookup.decode(""), extra2);
                    // The POP_TIP case dismisses this dialog for both success and failure.
                    progressDialog = DialogUtil.showProgress(mContext, StringLookup.decode(""));
                    voiceInfoAgent.commitVoiceInfoArticlComment(new BaseAgent.AgentCallback() {

                        @Override
                        public void onObjectReceived(int a, JSONObject response) {
                            // Success needs status 200, a non-null response, a nested status field
                            // equal to a looked-up value, and a body that Gson parses into a
                            // CommitCommentResult whose result equals another looked-up value.
                            // Every other outcome, parse errors included, posts POP_TIP with
                            // false.
                            if (a == 200) {
                                if (response != null) {
                                    if (response.optJSONObject(StringLookup.decode("")).optString(StringLookup.decode("")).equalsIgnoreCase(StringLookup.decode(""))) {
                                        String body = response.optString(StringLookup.decode(""));
                                        try {
                                            CommitCommentResult s = gson.fromJson(body, CommitCommentResult.class);
                                            if (s != null) {
                                                if (StringLookup.decode("").equals(s.getResult()))
                                                    sendResultMessage(POP_TIP, true, selectedMessage);
                                                else
                                                    sendResultMessage(POP_TIP, false, null);
                                            } else
                                                sendResultMessage(POP_TIP, false, null);
                                        } catch (Exception e) {
                                            sendResultMessage(POP_TIP, false, null);
                                            e.printStackTrace();
                                        }
                                    } else
                                        sendResultMessage(POP_TIP, false, null);
                                } else
                                    sendResultMessage(POP_TIP, false, null);
                            } else
                                sendResultMessage(POP_TIP, false, null);
                        }
                    }, paramMap);
                }
            }
        }
    }

    /**
     * Builds a handler message with the given code and, when result is non-null, a Bundle holding
     * it as a boolean under the key the POP_TIP case reads; a null result leaves no Bundle, which
     * that case treats as failure.
     */
    private void sendResultMessage(int what, Boolean result, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        if (result != null) {
            Bundle data = new Bundle();
            data.putBoolean(StringLookup.decode(""), result);
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /**
     * Both statistics hooks return null; page tracking for this screen is done in onResume
     * instead.
     */
    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

}
