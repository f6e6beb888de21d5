/*
 * Shows the comments of one article in a pull-to-refresh list and lets the active account post a
 * root comment, reply to a comment or reply, or delete one of its own entries. Each network call
 * goes through VoiceInformationAgent. Its callback parses the JSON reply and hands the outcome to
 * postMessage, which routes it to messageHandler: what 0 is a list load, 1 a delete and 2 a
 * commit. Reply and delete both work on the shared selectedItem, and skipDismissReset decides
 * whether closing the popup keeps that selection. Posting runs send click, then
 * refreshAccessTicket, then submitComment, then VoiceInfoCommitCommentCallback, then handler case
 * 2. On exit, the updated comment count and the caller's list position go back as the activity
 * result.
 */
package com.zalneno.dfh_sdk.common.ui.notice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.VoiceInfoArticleCommentListAdapter;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.Comment2FormVo;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentChild;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentListItem;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentUser;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommitCommentResult;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent.AgentCallback;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy.reGetaccessTicketCallback;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy.VertifyLoginCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.Mode;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VoiceInfoArticleCommentPullListActivity extends Activity {
    /**
     * Parent view handed to showAtLocation, so the action popup opens at the bottom-left of the
     * window that holds this view.
     */
    private View anchorView =null;// 弹窗显示时使用的父View

    /**
     * Comment passed in through the Intent. After the first page loads, the handler looks it up in
     * the adapter, adds it if it is absent, and opens the reply hint for it. It is cleared after
     * every commit message, so later first-page reloads do not open the hint again.
     */
    private Comment2FormVo pendingComment = null;

    //评论弹窗以及弹窗内容
    private PopupWindow replyPopup = null;
    /**
     * Read once in onCreate. If it is null, the activity finishes before any view is set up, so
     * every later method can rely on it being set.
     */
    private String articleId = null;//文章ID,从Intent获得
    /**
     * The value -1 means the count is unknown, either because the extra was missing or it did not
     * parse. Delete and commit change it only while it is zero or more, and it is returned to the
     * caller as a string.
     */
    private int commentCount = -1;// 保存状态改变后的评论总数
    /**
     * Shared by all list items. Each item click replaces both its text and its click listener,
     * depending on whether the clicked entry belongs to the active account.
     */
    private TextView popupActionText = null;// 回复/删除操作文本
    /**
     * Sent as the paging parameter of every list request. It is reset to 0 on pull-down, and each
     * non-empty page adds its own size. For example, pages of 20 and then 7 leave it at 27, so the
     * next pull-up asks from 27.
     */
    private int pageOffset = 0;//当前已加载的评论条数,累加时+=每页数量即可

    //发送按钮
    private TextView sendButton = null;

    //只是一个占位用的TextView
    private TextView focusHolder = null;

    //评论输入框
    private EditText commentInput = null;

    /**
     * Runs in Mode.BOTH, so it fires both pull-down and pull-up callbacks, and the handler ends
     * its spinner after every load, delete and commit.
     */
    private PullToRefreshListView pullToRefreshList = null;
    /**
     * Holds the CommentListItem rows. Selection, removal, merging and inserting new comments all
     * go through its methods.
     */
    private VoiceInfoArticleCommentListAdapter commentAdapter = null;
    /**
     * Emoji panel around the input. Its on-screen bounds also decide, in isTouchOutsideInput,
     * whether a touch counts as outside the input area.
     */
    private FaceRelativeLayout faceLayout = null;

    //存储选择的对象,可能是根评论,也可能是子评论
    private CommentListItem selectedItem = null;

    // 弹窗关闭时是否保留选中的评论
    private boolean skipDismissReset = false;

    /**
     * One agent instance serves the list, delete and commit requests.
     */
    private VoiceInformationAgent voiceInfoAgent = new VoiceInformationAgent();
    /**
     * Turns the data string of list and commit replies into Comment2FormVo lists and
     * CommitCommentResult objects.
     */
    private Gson gson = new Gson();

    /**
     * Shown just before a delete or commit request starts, and dismissed in handler case 1 or 2.
     */
    private Dialog progressDialog = null;
    /**
     * Made visible when the first page comes back empty or the last comment is deleted. It is
     * hidden after a successful commit or a later non-empty state.
     */
    private LinearLayout emptyView;

    /**
     * Position passed in by the caller, with -1 meaning none was given. It is put into the result
     * only when it is zero or more.
     */
    private int returnPosition = -1;


    private final String placeholderKey = StringLookup.lookup("");
    /**
     * Setup order: stop image loading, set the layout, read the extras, leave early without an
     * article id, wire the views, then ask for the first page if the network is up. All init
     * methods run before any listener can fire, so commentInput, faceLayout and the popup already
     * exist when user input arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Halts the shared image loader's running work before this screen builds its list.
        ImageLoader.getInstance().stop();
        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));//内容视图
        anchorView = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        emptyView = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        articleId = getIntent().getStringExtra(StringLookup.lookup(""));

        returnPosition = getIntent().getIntExtra(StringLookup.lookup(""), -1);


        String countStr = getIntent().getStringExtra(StringLookup.lookup(""));

        // A missing or non-numeric extra throws here and leaves the count at -1. For example, "12"
        // gives 12, while null gives a NumberFormatException and then -1.
        try {
            commentCount = Integer.parseInt(countStr);
        } catch (Exception e) {
            commentCount = -1;
            e.printStackTrace();
        }


        pendingComment = (Comment2FormVo)getIntent().getSerializableExtra(StringLookup.lookup(""));

        // Returning right after finish skips all view setup, because without an article id no
        // request can be built.
        if(articleId == null) {
            super.finish();
            return;
        }
        // initViews must come first, because the listeners added by initButtons and initPopup use
        // commentInput and faceLayout.
        initViews();
        initList();
        initButtons();
        initPopup();

        // The first load uses what 0 with pageOffset still 0, so the handler treats it as the
        // first page. With no network, only a toast appears and the list stays empty until the
        // user pulls.
        if(CommonUtil.isNetworkAvailable(this)) {
            loadComments(articleId, 0);
        } else {
            Toast.makeText(this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the reply/delete popup once. Item clicks later swap only the action text's label and
     * listener, while the cancel button and the dismiss handling set up here stay fixed.
     */
    private void initPopup() {
        View popView = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);
        popupActionText = (TextView)popView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); //回复，删除
        TextView cancel = (TextView) popView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag here makes the dismiss listener also reset the input hint,
                // which cancel itself does not do.
                skipDismissReset = false;
                selectedItem = null;
                replyPopup.dismiss();
            }
        });

        // The popup is focusable, and the transparent background lets it react to outside touches
        // once showPopup turns on outside-touchable.
        replyPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        replyPopup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        replyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming set by showPopup. It then either consumes the
                // keep-selection flag once or drops the selection and restores the default hint.
                if(replyPopup != null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);

                    //点回复或删除时,不清空数据
                    if(skipDismissReset) {
                        // The flag is one-shot: resetting it here means the next plain dismissal
                        // clears the selection again.
                        skipDismissReset = false;
                    } else {
                        selectedItem = null;
                        commentInput.setHint(StringLookup.lookup(""));
                    }
                }
            }
        });
    }

    /**
     * Wires the blank-area tap that cancels a pending reply, and the back button that returns the
     * result.
     */
    private void initButtons() {
        View emptyArea = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        emptyArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the selection makes the next send post a root comment instead of a
                // reply.
                skipDismissReset = false;
                selectedItem = null;
                commentInput.setHint(StringLookup.lookup(""));
            }
        });

        ImageButton returnButton = (ImageButton)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); //返回按钮
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same result as onBackPressed: the count as a string when it is known,
                // and the position when one was given.
                Intent intent = new Intent();

                if (commentCount >= 0) {
                    intent.putExtra(StringLookup.lookup(""), commentCount + "");
                }

                if (returnPosition >= 0) {
                    intent.putExtra(StringLookup.lookup(""), returnPosition);
                }


                VoiceInfoArticleCommentPullListActivity.this.setResult(RESULT_OK, intent);
                VoiceInfoArticleCommentPullListActivity.this.finish();
            }
        });
    }

    /**
     * Sets up the list with no dividers and no fading edge, adds the pull handlers, and on item
     * click chooses delete or reply for the tapped entry.
     */
    private void initList() {
        pullToRefreshList = (PullToRefreshListView)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        pullToRefreshList.setMode(Mode.BOTH);
        ListView commentList = pullToRefreshList.getRefreshableView();
        commentList.setDivider(null);
        commentAdapter = new VoiceInfoArticleCommentListAdapter(this);
        pullToRefreshList.setAdapter(commentAdapter);
        commentList.setDivider(null);
        commentList.setFadingEdgeLength(0);

        //刷新监听
        pullToRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
                    refreshView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel(DateUtil.now_MM_dd_HH_mm_ss());
                    // Resetting the offset before the request makes the handler replace the list,
                    // not merge into it, when this page returns.
                    pageOffset = 0;
                    loadComments(articleId, 0);
                } else {
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
                    // The offset is left as it is, so the request asks for entries after those
                    // already loaded. Both directions pass what 0, and the handler tells them
                    // apart only by pageOffset.
                    loadComments(articleId, 0);
                } else {
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                }
            }
        });

        pullToRefreshList.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // Rows that are not CommentListItem, or are null, are ignored, and no selection is
                // made.
                Object item = parent.getAdapter().getItem(position);
                if(item == null || !(item instanceof CommentListItem)) {
                    return;
                }

                // The selection is stored before the login check. When no account is active it
                // stays set while the login screen opens.
                selectedItem = (CommentListItem)item;

                UserModel account = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this).getActiveAccount();
                if(account != null) {
                    String clickItemUserId = null;

                    // A child reply is owned by its commentUser, a root comment by its own userId,
                    // so each case reads the owner from a different object.
                    if(selectedItem.isChildItem()) {
                        clickItemUserId = selectedItem.getCommentChild().getCommentUser().getUserId();
                    } else {
                        clickItemUserId = selectedItem.getComment().getUserId();
                    }

                    // Entries owned by the active account get the delete action, and all others
                    // get reply. A null owner id never matches, so it leads to reply.
                    if(account.getmUserid().equals(clickItemUserId)) {
                        popupActionText.setText(StringLookup.lookup(""));
                        popupActionText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirms deletion with an alert. The positive listener sends the
                                // request, and the negative one only closes the popup.
                                DialogUtil.showAlertDialog(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 确定删除
                                        skipDismissReset = true;

                                        // The flag set just above keeps selectedItem through the
                                        // popup dismissal below, because handler case 1 removes
                                        // selectedItem itself, not the id it receives. Without
                                        // network, the flag stays set and the popup stays open.
                                        if (CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
                                            progressDialog = DialogUtil.showProgress(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""));
                                            // The id sent for deletion comes from the child reply
                                            // or the root comment, matching the kind of row that
                                            // was tapped.
                                            if (selectedItem.isChildItem()){
                                                deleteComment(selectedItem.getCommentChild().getId());
                                            } else {
                                                deleteComment(selectedItem.getComment().getId());
                                            }
                                            replyPopup.dismiss();
                                        } else {
                                            Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling the alert dismisses with the flag unchanged,
                                        // normally false, so the selection is dropped.
                                        replyPopup.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        popupActionText.setText(StringLookup.lookup(""));
                        popupActionText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击回复,不清空数据
                                skipDismissReset = true;
                                // With the flag set, the dismissal keeps selectedItem, which
                                // showReplyHint needs right after.
                                replyPopup.dismiss();

                                //在输入框中显示回复提示
                                showReplyHint();
                            }
                        });
                    }

                    // Opens the popup only after its action text and listener match the tapped
                    // entry.
                    showPopup();
                } else {
                    // With no active account, the tap opens a login activity found by class name,
                    // passing a boolean extra.
                    Intent intent = null;
                    try {
                        intent = new Intent(VoiceInfoArticleCommentPullListActivity.this, Class.forName(StringLookup.lookup("")));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(StringLookup.lookup(""), true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Needs a non-null selectedItem. It takes the target's nickname from the child's commentUser
     * or the root comment, joins it between two looked-up strings as the hint, clears any typed
     * text, and forces the soft keyboard open on the input.
     */
    private void showReplyHint() {
        String label = StringLookup.lookup("");
        String replyToName;
        if(selectedItem.isChildItem()) {
            replyToName = selectedItem.getCommentChild().getCommentUser().getNickname();
        } else {
            replyToName = selectedItem.getComment().getNickname();
        }

        String replyFormatLabel = label + replyToName + StringLookup.lookup("");

        // Clearing the text means a reply never starts with text typed for another target.
        commentInput.setText("");
        commentInput.setHint(replyFormatLabel);

        commentInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(StringLookup.lookup(""));
        inputManager.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Sends the delete request. Success is posted only when the status is 200, the body is
     * present, the nested code matches and the data field matches the expected value,
     * case-insensitively. Every other path posts what 1 with false.
     */
    private void deleteComment(String commentId) {
        voiceInfoAgent.deleteVoiceInfoArticlComment(new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int what, JSONObject jsonobject) {
                if(what != 200 || jsonobject == null) {
                    postMessage(1, false, null);
                    return;
                }
                String code = jsonobject.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
                if(!code.equalsIgnoreCase(StringLookup.lookup(""))) {
                    postMessage(1, false, null);
                } else {
                    String data = jsonobject.optString(StringLookup.lookup(""));
                    try {
                        if (StringLookup.lookup("").equalsIgnoreCase(data)) {
                            // The deleted id travels as the message object, but handler case 1
                            // removes selectedItem and does not read it.
                            postMessage(1, true, commentId);
                        } else {
                            postMessage(1, false, null);
                        }
                    } catch(Exception e) {
                        postMessage(1, false, null);
                        e.printStackTrace();
                    }
                }
            }

        }, commentId);
    }

    /**
     * Binds the emoji panel, focus placeholder, send button and input. The send button starts
     * non-clickable and is enabled only by the text watcher or onResume once the input has text.
     */
    private void initViews() {
        faceLayout = (FaceRelativeLayout)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        focusHolder = (TextView)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        sendButton = (TextView)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); //发送按钮
        sendButton.setClickable(false);


        commentInput = (EditText)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));


        // Switches the send button's clickability and background together, so its look always
        // matches whether a send is possible.
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the input's current text instead of the change arguments. Any edit that
                // leaves zero characters disables sending.
                if (commentInput.getText().length() > 0) {
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleCommentPullListActivity.this).getDrawable(StringLookup.lookup("")));
                } else {
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleCommentPullListActivity.this).getDrawable(StringLookup.lookup("")));
                }
            }

        });

        commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the emoji panel is closed before the soft keyboard is toggled,
                // so the two are not shown together.
                if (hasFocus) {
                    faceLayout.hideFaceView();
                    InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(StringLookup.lookup(""));
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }
        });


        // Validates the typed text, saves it for submitComment, and starts the ticket refresh when
        // an account is active. It opens login otherwise and shows a toast when there is no
        // network.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                UIUtil.hideSoftInput(VoiceInfoArticleCommentPullListActivity.this, commentInput);
                String contentStr = commentInput.getText().toString();
                // Emoji are filtered out before both length checks, so the limits apply to the
                // text that will actually be sent.
                contentStr = CommonUtil.filterEmoji(contentStr);

                // The limit is on the filtered length. For example, 1001 characters left after
                // filtering shows a toast and sends nothing.
                if(contentStr.length() > 1000) {
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                    return;
                } else if (commentInput.getText().toString().length() > 0 && contentStr.length() == 0) {
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved in a field because submitComment runs later, from the ticket callback, and
                // reads it there.
                commentContent = contentStr;

                if(CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
                    UserModel userInfo = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this).getActiveAccount();
                    if (userInfo != null) {
                        // selectedItem is left as it is, so submitComment can still tell a reply
                        // from a root comment. The hint is reset now, before the server answers.
                        refreshAccessTicket();

                        //重置弹窗标记和输入框提示
                        skipDismissReset = false;
                        commentInput.setHint(StringLookup.lookup(""));
                    } else {
                        // Same login fallback as the item click, opening the activity named by a
                        // looked-up class name.
                        Intent intent = null;
                        try {
                            intent = new Intent(VoiceInfoArticleCommentPullListActivity.this, Class.forName(StringLookup.lookup("")));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(StringLookup.lookup(""), true);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Re-syncs the send button with the input's text, for example after coming back from the login
     * screen with text still typed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (commentInput.getText().length() > 0) {
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleCommentPullListActivity.this).getDrawable(StringLookup.lookup("")));
        } else {
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleCommentPullListActivity.this).getDrawable(StringLookup.lookup("")));
        }
    }

    /**
     * Dims the window to half alpha, which the popup's dismiss listener restores to 1. It then
     * shows the popup at the bottom-left of anchorView's window, closable by an outside touch.
     */
    private void showPopup() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        replyPopup.setOutsideTouchable(true);
        replyPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    //offsetType作为回调消息的what
    private void loadComments(String articleId, int offsetType) {
        // Every shown call passes 0, so list replies always reach handler case 0. The request
        // carries the article id, the current pageOffset as a string and four fixed looked-up
        // values.
        voiceInfoAgent.getVoiceInfoArticlCommentList(new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int what, JSONObject jsonobject) {
                if(what != 200 || jsonobject == null) {
                    postMessage(offsetType, false, null);
                    return;
                }
                // The status code is read from a nested object and compared case-insensitively.
                // Any other code is a failed load.
                String code = jsonobject.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
                if(!code.equalsIgnoreCase(StringLookup.lookup(""))) {
                    postMessage(offsetType, false, null);
                } else {
                    String data = jsonobject.optString(StringLookup.lookup(""));
                    try {
                        // The data string is read as a list. A null result counts as failure, but
                        // an empty list is a success that the handler treats as no entries.
                        List<Comment2FormVo> commentList = gson.fromJson(data, new TypeToken<List<Comment2FormVo>>() {}.getType());
                        if(commentList != null) {
                            postMessage(offsetType, true, commentList);
                        } else {
                            postMessage(offsetType, false, null);
                        }
                    } catch(Exception e) {
                        // Parse errors become a failed load, so the handler still ends the refresh
                        // spinner.
                        postMessage(offsetType, false, null);
                        e.printStackTrace();
                    }
                }
            }

        }, articleId, pageOffset + "", StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""));
    }

    //存在三种消息模型:
    // 列表加载后的异步回调产生的消息,what == 0
    // replay操作后的的异步回调产生的消息,what == 2
    // delete操作后的异步回调产生的消息,what == 1
    private Handler messageHandler = new Handler() {
        // The Handler is made with the looper of the thread that builds the activity, so the view
        // updates below run on that thread whichever thread the agent callbacks use.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // 列表加载
                    // postMessage always fills the bundle when it gets a result, and a missing
                    // value reads as false here.
                    Boolean result = msg.getData().getBoolean(StringLookup.lookup(""), false);

                    if (result) {
                        if (msg.obj != null) {
                            List<Comment2FormVo> commentList = (List<Comment2FormVo>) msg.obj;

                            if (commentList.size() > 0) {
                                // 首次加载
                                if (pageOffset == 0) {
                                    // A first page replaces the whole list. The pending comment
                                    // from the Intent is then looked up and, if it is missing,
                                    // added and looked up again, so the reply hint can target it.
                                    commentAdapter.setComment2FormVoList(commentList);

                                    // 从评论列表中获取传递过来的评论对象
                                    selectedItem = commentAdapter.findItemByComment(pendingComment);

                                    // 找到该评论
                                    if (selectedItem != null) {

                                        // 在输入框中显示回复提示
                                        showReplyHint();
                                    } else {
                                        // 未找到该评论
                                        if (pendingComment != null) {
                                            // 添加传递过来的评论对象到评论列表
                                            commentAdapter.addComment2FormVo(pendingComment);
                                            // 添加数据后再更新列表展示
                                            commentAdapter.notifyDataSetChanged();

                                            // 再次从评论列表中获取传递过来的评论对象
                                            selectedItem = commentAdapter
                                                    .findItemByComment(pendingComment);

                                            // 弹出键盘
                                            showReplyHint();
                                        }
                                    }
                                    // Refreshes the view after replacing the list, whether or not
                                    // a pending comment was found.
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    // 合并新加载的数据
                                    if (commentAdapter.addComment2FormVoListAndRemove(commentList)) {
                                        commentAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                    }
                                }

                                // Counts every non-empty page, including the first. A first page
                                // of 20 sets the offset to 20, so the next pull-up continues from
                                // there.
                                pageOffset += commentList.size();

                            } else {
                                // 数据为空
                                if (pageOffset == 0) {
                                    // 第一次刷新
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty page after earlier pages means nothing more is
                                    // available, so only a toast is shown and the loaded list
                                    // stays.
                                    emptyView.setVisibility(View.INVISIBLE);
                                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }

                    // Runs after success and after every failure, so the pull spinner never stays
                    // open.
                    pullToRefreshList.onRefreshComplete();
                    break;
                }

                case 1: { //删除操作
                    // Closes the popup and the progress dialog before the result is checked, so
                    // both close even when the delete failed.
                    replyPopup.dismiss();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Boolean result = msg.getData().getBoolean(StringLookup.lookup(""), false);
                    if (result) {
                        // Removes the item kept by skipDismissReset. After removal, the empty view
                        // follows whether any root comments remain.
                        if(commentAdapter.removeItem(selectedItem)) {
                            commentAdapter.notifyDataSetChanged();

                            if (commentAdapter.getComment2FormVoList().size() > 0) {
                                emptyView.setVisibility(View.INVISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        }
                        // An unknown count (-1) stays unknown, so the caller is not sent a made-up
                        // number.
                        if (commentCount >= 0) {
                            commentCount--;
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }

                    //恢复状态,避免影响下次弹窗
                    pullToRefreshList.onRefreshComplete();
                    // Both are reset after success and failure alike, so the next popup starts
                    // with no selection and normal dismiss handling.
                    skipDismissReset = false;
                    selectedItem = null;
                    break;
                }

                // A successful commit brings the CommentListItem that holds the new comment, with
                // its server id already set.
                case 2: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Boolean result = msg.getData().getBoolean(StringLookup.lookup(""), false);
                    if (result) {

                        // 隐藏空数据提示
                        emptyView.setVisibility(View.INVISIBLE);

                        //清空输入框,更新hint
                        commentInput.setText("");
                        // The hint goes back to the default because the reply target is dropped
                        // below.
                        commentInput.setHint(StringLookup.lookup(""));

                        //在列表第一条前添加新评论
                        CommentListItem comment2FormVo = (CommentListItem) msg.obj;
                        // Inserts the new entry at the top of the list, and the view is refreshed
                        // only when the adapter reports a change.
                        if (commentAdapter.addCommitItemFirst(comment2FormVo)) {
                            commentAdapter.notifyDataSetChanged();
                        }

                        //关闭键盘
                        resetInput();

                        // Kept in step with deletes, changing only when the count was known at
                        // start.
                        if (commentCount >= 0) {
                            commentCount++;
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }

                    //恢复状态,避免影响下次弹窗
                    pullToRefreshList.onRefreshComplete();
                    // Cleared after every commit, whether it worked or not, so the Intent's
                    // comment is not targeted again by a later first-page load.
                    pendingComment = null;
                    selectedItem = null;
                    break;
                }

                default:
                    break;
            }
        }
    };

    // 隐藏软件盘
    private void resetInput() {
        // Clears the text, closes the emoji panel and hides the soft keyboard using the input's
        // window token.
        commentInput.setText("");
        faceLayout.hideFaceView();
        InputMethodManager imm = (InputMethodManager)getSystemService(StringLookup.lookup(""));
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * Uses a pooled Message. When the result is null no bundle is attached, and the handler then
     * reads false.
     */
    private void postMessage(int what, Boolean result, Object obj) {
        Message message = messageHandler.obtainMessage();
        message.what = what;
        message.obj = obj;

        if(result != null) {
            Bundle data = new Bundle();
            data.putBoolean(StringLookup.lookup(""), result);
            message.setData(data);
        }

        messageHandler.sendMessage(message);
    }


    /**
     * If hideFaceView returns true, this press only closes the emoji panel and the activity stays.
     * Otherwise the same result as the back button is returned and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if(!faceLayout.hideFaceView()) {
            Intent intent = new Intent();

            if (commentCount >= 0) {
                intent.putExtra(StringLookup.lookup(""), commentCount + "");
            }

            if (returnPosition >= 0) {
                intent.putExtra(StringLookup.lookup(""), returnPosition);
            }


            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Filled only when the refresh reply forces the active account to be deactivated.
     */
    private String accountUserId = null;
    /**
     * Text saved by the send click and read by submitComment, both for the request and for the
     * local placeholder entry.
     */
    private String commentContent = null;
    /**
     * Reads a stored account id and returns at once if it is empty, with no message and no
     * progress shown. Otherwise it asks for a fresh ticket: success calls submitComment, a numeric
     * failure posts a failed commit, and one specific text failure leads to re-verifying the
     * stored login or signing the user out.
     */
    private void refreshAccessTicket() {

        final String accountId = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        if(accountId.isEmpty()) {
            return;
        }
        AccessTicketProxy.getInstance(this).reGetaccessTicket(accountId, new reGetaccessTicketCallback() {

            @Override
            public void onSuccess(String msg) {
                // The ticket is stored before this runs, and submitComment reads it again from
                // storage.
                submitComment();
            }

            @Override
            public void onFailed(int status) {
                // Reported as a failed commit, so handler case 2 shows a toast and clears
                // pendingComment and selectedItem.
                postMessage(2, false, null);
            }

            @Override
            public void onFailed(String msg) {
                if (msg.equalsIgnoreCase(StringLookup.lookup(""))) {
                    int loginStatus = SpUtils.getIntToSp(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""));
                    // A stored status of 1 means stored credentials can be tried again. Any other
                    // value goes to the sign-out branch.
                    if (loginStatus == 1) {
                        String mobile = SpUtils.getStringToSp(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""));
                        String password = SpUtils.getStringToSp(VoiceInfoArticleCommentPullListActivity.this, StringLookup.lookup(""));
                        // Logs in again with the stored mobile and password and submits on
                        // success. Its failure callback does nothing, so the comment is simply not
                        // sent.
                        UserProxy.getInstance(VoiceInfoArticleCommentPullListActivity.this).vertifyUserLoginInfo(mobile, password, "", new VertifyLoginCallback() {

                            @Override
                            public void onSuccess(String msg) {
                                submitComment();
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    } else {
                        // 令当前账号失效
                        UserModel account = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this).getActiveAccount();
                        // Marks the active account as inactive in the database, then removes a
                        // stored value and opens the login activity.
                        if (account != null) {
                            accountUserId = account.getmUserid();
                            AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this).setUserActiveStatus(accountUserId, false);
                        }
                        SpUtils.remove(VoiceInfoArticleCommentPullListActivity.this.getApplicationContext(), StringLookup.lookup(""));
                        Intent intent = null;
                        try {
                            intent = new Intent(VoiceInfoArticleCommentPullListActivity.this, Class.forName(StringLookup.lookup("")));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(StringLookup.lookup(""), true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds the commit parameters for the three cases: a root comment, a reply to a child reply,
     * or a reply to a root comment. It also builds a local entry that appears at once when the
     * server accepts. It reads the active account and the stored ticket at call time, after the
     * asynchronous refresh.
     */
    private void submitComment() {
        String accessTicket = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        // Takes the selection now, so later clearing of selectedItem by the handler does not
        // affect the entry the callback updates.
        CommentListItem parent = selectedItem;
        UserModel userInfo = AccountsDbAdapter.getInstance(this).getActiveAccount();
        String fromUserName = userInfo.getmNickname();
        String fromUserId = userInfo.getmUserid();

        HashMap<String,Object> params = new HashMap<String,Object>();
        //从界面上拿到要回复的内容
        params.put(StringLookup.lookup(""), commentContent);
        params.put(StringLookup.lookup(""), articleId);


        params.put(StringLookup.lookup(""), accessTicket);
        params.put(StringLookup.lookup(""), fromUserName);



        // For a root comment, the reply-target fields are sent empty. The local Comment2FormVo is
        // marked temporary, stamped with the current time and wrapped in a new CommentListItem.
        if(parent == null){
            //发表根评论
            params.put(StringLookup.lookup(""), StringLookup.lookup(""));
            params.put(StringLookup.lookup(""), "");
            params.put(StringLookup.lookup(""), "");
            params.put(StringLookup.lookup(""), StringLookup.lookup(""));

            //构造出虚拟评论
            Comment2FormVo virtualComment = new Comment2FormVo();
            //置为临时标记
            virtualComment.setTemp(true);
            virtualComment.setArticleId(articleId);
            virtualComment.setContent(commentContent);
            virtualComment.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
            virtualComment.setNickname(fromUserName);
            virtualComment.setUserId(fromUserId);

            parent = new CommentListItem();
            parent.setCommitRoot(virtualComment);

        } else {
            //需要回复的children中对象或者评论中对象
            if(parent.isChildItem()){
                String toUserId = parent.getCommentChild().getCommentUser().getUserId();
                String toUserName = parent.getCommentChild().getCommentUser().getNickname();
                params.put(StringLookup.lookup(""), parent.getRepleyParentsId());

                params.put(StringLookup.lookup(""), toUserId);
                params.put(StringLookup.lookup(""), toUserName);
                params.put(StringLookup.lookup(""), StringLookup.lookup(""));

                //构造出添加在children中的虚拟评论
                CommentChild virtualChild = new CommentChild();
                virtualChild.setArticleId(articleId);
                virtualChild.setCommentUser(new CommentUser(fromUserId, fromUserName));
                virtualChild.setContent(commentContent);
                virtualChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
                virtualChild.setToCommentUser(new CommentUser(toUserId, toUserName));
                virtualChild.setIsRootReply(StringLookup.lookup(""));
                // The local child is attached to the selected item itself, which is later passed
                // to addCommitItemFirst in handler case 2.
                parent.setCommitChild(virtualChild);
            } else {
                String replayIsCommentId = parent.getComment().getUserId();
                String toUserName = parent.getComment().getNickname();
                // Replying to a root comment uses that comment's id as the parent, and its author
                // as the target.
                params.put(StringLookup.lookup(""), parent.getComment().getId());
                params.put(StringLookup.lookup(""), replayIsCommentId);
                params.put(StringLookup.lookup(""), toUserName);
                params.put(StringLookup.lookup(""), StringLookup.lookup(""));

                //构造出添加在children中的虚拟评论
                CommentChild virtualChild = new CommentChild();
                virtualChild.setArticleId(articleId);
                virtualChild.setCommentUser(new CommentUser(fromUserId, fromUserName));
                virtualChild.setContent(commentContent);
                virtualChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
                virtualChild.setToCommentUser(new CommentUser(replayIsCommentId, toUserName));
                virtualChild.setIsRootReply(StringLookup.lookup(""));
                parent.setCommitChild(virtualChild);
            }
        }

        String linkedAccountId = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        StringLookup.lookup("");
        // The same stored account id is sent under two separate keys.
        params.put(StringLookup.lookup(""), linkedAccountId);
        params.put(StringLookup.lookup(""), linkedAccountId);

        // The callback keeps the item so it can set the server-assigned id on the root or child it
        // carries.
        VoiceInfoCommitCommentCallback callback = new VoiceInfoCommitCommentCallback(parent);
        // The dialog opens just before the request, and handler case 2 closes it. When the ticket
        // refresh fails it is never shown.
        progressDialog = DialogUtil.showProgress(this, StringLookup.lookup(""));
        voiceInfoAgent.commitVoiceInfoArticlComment(callback, params);
    }

    /**
     * Handles the commit reply for one item. When the server accepts, it copies the new id into
     * that item's root or child comment before posting what 2.
     */
    private class VoiceInfoCommitCommentCallback implements AgentCallback {
        private CommentListItem commentItem = null;



        public VoiceInfoCommitCommentCallback(CommentListItem itemInLoading) {
            commentItem = itemInLoading;
        }

        @Override
        public void onObjectReceived(int what, JSONObject jsonobject) {
            // A non-200 status or a missing body counts as failure right away.
            if (what != 200 || jsonobject == null) {
                postMessage(2, false, null);
                return;
            }
            String code = jsonobject.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
            if (!code.equalsIgnoreCase(StringLookup.lookup(""))) {
                postMessage(2, false, null);
            } else {
                String data = jsonobject.optString(StringLookup.lookup(""));
                try {
                    CommitCommentResult result = gson.fromJson(data, CommitCommentResult.class);
                    // Success needs a parsed result whose result string equals the expected value
                    // exactly, case-sensitive unlike the code check above.
                    if (result != null && StringLookup.lookup("").equals(result.getResult())) {
                        //重要,更新Id,使得新评论可以被删除
                        Comment2FormVo commitRoot = commentItem.getCommitRoot();

                        // A root entry gets the id when it has one. Otherwise the attached child
                        // does. Without the id, the new entry could not be sent to deleteComment
                        // later.
                        if(commitRoot != null) {
                            commitRoot.setId(result.getCommentId());
                        } else {
                            CommentChild commitChild = commentItem.getCommitChild();
                            if(commitChild != null) {
                                commitChild.setId(result.getCommentId());
                            }
                        }
                        // The updated item is the message object that handler case 2 inserts at
                        // the top of the list.
                        postMessage(2, true, commentItem);
                    } else {
                        postMessage(2, false, null);
                    }
                } catch(Exception e) {
                    // A parse error counts as a failed commit, so the progress dialog still
                    // closes.
                    postMessage(2, false, null);
                    e.printStackTrace();
                }
            }
        }
    }

    //处理软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入区域外时隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked. The focused view decides whether the touch counts as
            // leaving the text input.
            View v = getCurrentFocus();

            // When the keyboard is active and the touch falls outside faceLayout, it hides the
            // keyboard, restores the default hint and moves focus to the placeholder. It then
            // returns true, so the tapped view never gets this touch. selectedItem is not cleared
            // here.
            if (isTouchOutsideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        StringLookup.lookup(""));
                if (imm.isActive()) {

                    // 隐藏键盘
                    hideKeyboard(v.getWindowToken());

                    // 重置提示文字
                    commentInput.setHint(StringLookup.lookup(""));

                    // 让占位控件拿到焦点
                    focusHolder.requestFocus();

                    // 消费事件避免传递
                    return true;
                }
            }
        }
        // Every other touch is handled normally.
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击的区域是否在输入区域外部
    private boolean isTouchOutsideInput(View v, MotionEvent e) {
        // Returns false unless an EditText has focus, so taps with no text focus always reach
        // their views.
        if ((v == null) || !(v instanceof EditText)) {
            return false;
        }
        // Gets faceLayout's bounds in window coordinates and checks the touch point with strict
        // comparisons. For example, a panel at (0,1500) sized 1080×300 spans y 1500 to 1800, so a
        // touch at y 1400, or exactly at y 1500, counts as outside.
        int[] loc = new int[] { 0, 0 };
        faceLayout.getLocationInWindow(loc);

        int left = loc[0];
        int top = loc[1];
        int bottom = top + faceLayout.getHeight();
        int right = left + faceLayout.getWidth();

        boolean rightOfLeft = e.getX() > left;
        boolean leftOfRight = e.getX() < right;
        boolean belowTop = e.getY() > top;
        boolean aboveBottom = e.getY() < bottom;

        // 返回true,代表点击在输入区域之外
        return !(rightOfLeft && leftOfRight && belowTop && aboveBottom);
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS lets a keyboard that was opened explicitly stay
        // open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager)getSystemService(StringLookup.lookup(""));
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
