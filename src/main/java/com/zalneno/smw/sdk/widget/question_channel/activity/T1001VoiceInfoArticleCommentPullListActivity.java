/*
 * Shows the comment thread of one article in a pull-to-refresh list and lets the signed-in user
 * post comments, reply to a comment or reply, and delete their own entries. Network results arrive
 * through agent callbacks, which pass them to sendResultMessage; the handler then applies each
 * result to the adapter and views, keyed by the AGENT_ACTIONID constants. Selection state is
 * shared by the list click handler, the popup, the input bar and submitComment: selectedItem names
 * the reply or delete target, and actionPending tells the popup's dismiss listener whether to keep
 * that target. On exit the activity returns the adjusted comment count and the caller's list
 * position.
 */
package com.zalneno.smw.sdk.widget.question_channel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.sdk.widget.question_channel.adapter.CommentListAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001Comment2FormVo;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentChild;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentListItem;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentUser;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommitCommentResult;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Requires an "articleId" extra and finishes at once without one; "commentCount", "position" and
 * "selectedComment" extras are optional.
 */
public class T1001VoiceInfoArticleCommentPullListActivity extends Activity {
	private final String appId = "APP0000000001001";
	private View rootView = null;
	private String userId;
	/**
	 * Comment passed in by the caller; after the first page loads, the reply hint is opened for
	 * it, and it is added to the list if the page does not contain it.
	 */
	private T1001Comment2FormVo selectedComment = null;
	private PopupWindow popupWindow = null;
	// 文章ID
	private String articleId = null;
	/**
	 * -1 means the count is unknown, because the extra was missing or not an integer; it is then
	 * never adjusted and not returned.
	 */
	private int commentCount = -1;
	/**
	 * Emoji-filtered text captured on send and read later by submitComment, after the async ticket
	 * refresh.
	 */
	private String commentContent;
	// 弹屏"操作"按钮
	private TextView replyDeleteView = null;
	// 显示评论计数
	private int loadedCount = 0;
	private LinearLayout noMoreDataPanel;
	private TextView sendButton = null;
	private TextView inputHintView = null;
	private EditText commentInput = null;
	// 评论列表
	private PullToRefreshListView refreshListView = null;
	private CommentListAdapter commentAdapter = null;
	// 表情输入布局
	private FaceRelativeLayout faceLayout = null;
	/**
	 * Target of the next reply or delete, or null for a new top-level comment; cleared when the
	 * popup is dismissed without an action and after every commit or delete result.
	 */
	private T1001CommentListItem selectedItem = null;
	/**
	 * Set just before the popup is dismissed by a chosen action, so onDismiss keeps selectedItem
	 * instead of clearing it; onDismiss resets the flag itself.
	 */
	private boolean actionPending = false;
	private VoiceInformationAgent voiceAgent = new VoiceInformationAgent();
	private Gson gson = new Gson();
	private Dialog progressDialog = null;
	/**
	 * Caller's list position, echoed back in the result only when it is 0 or greater.
	 */
	private int position = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stops ImageLoader's running tasks before this screen builds its views.
		ImageLoader.getInstance().stop();

		setContentView(ResUtil.getResofR(this).getLayout("t1001_voice_information_comment_pull2fresh_layout"));
		rootView = findViewById(ResUtil.getResofR(this).getId("detail_root_view"));
		noMoreDataPanel = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));
		articleId = getIntent().getStringExtra("articleId");
		position = getIntent().getIntExtra("position", -1);
		String comment = getIntent().getStringExtra("commentCount");
		try {
			// Example: the extra "12" gives 12; null or "abc" throws and falls back to -1.
			commentCount = Integer.parseInt(comment);
		} catch (Exception e) {
			commentCount = -1;
			e.printStackTrace();
		}
		selectedComment = (T1001Comment2FormVo) getIntent().getSerializableExtra("selectedComment");
		if (articleId != null) {
			// The input bar is set up first because the popup and title-bar listeners call
			// commentInput.setHint.
			initInputBar();
			// 初始化评论列表
			initListView();
			// 初始化标题栏
			initTitleBar();
			// 初始化弹屏菜单
			initPopup();
			// 先显示第一页
			if (CommonUtil.isNetworkAvailable(T1001VoiceInfoArticleCommentPullListActivity.this)) {
				loadComments(articleId, AGENT_ACTIONID_GET_ARTICLE_COMMENT_LIST);
			} else {
				Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
			}
		} else {
			super.finish();
		}
	}

	private void initPopup() {
		// The popup holds one action view whose label and click listener are replaced on each
		// list-item click, plus a cancel button.
		View view = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout("t1001_voice_information_detail_comment_popup"), null);
		replyDeleteView = (TextView) view.findViewById(ResUtil.getResofR(this).getId("reply_delete_tv"));

		((TextView) view.findViewById(ResUtil.getResofR(this).getId("cansel_tv"))).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing actionPending before dismiss makes onDismiss also reset the input hint.
				actionPending = false;
				selectedItem = null;
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the window dimming applied by showPopup, then clears the selection
				// unless an action started the dismiss.
				if (popupWindow != null) {
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1.0f;
					getWindow().setAttributes(params);

					if (actionPending) {
						actionPending = false;
					} else {
						selectedItem = null;
						commentInput.setHint("发表您的意见吧");
					}
				}
			}
		});
	}

	private void initTitleBar() {
		findViewById(ResUtil.getResofR(this).getId("title_bar")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击标题栏表示取消选择
				actionPending = false;
				selectedItem = null;
				commentInput.setHint("发表您的意见吧");
			}
		});

		((ImageButton) findViewById(ResUtil.getResofR(this).getId("back_ib"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same result as onBackPressed: the count goes back as a string and only when it
				// is known.
				if (commentCount >= 0)
					intent.putExtra("commentCount", commentCount + "");
				if (position >= 0)
					intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(ResUtil.getResofR(this).getId("pull_refresh_list"));
		// BOTH enables pull-down (reload from offset 0) and pull-up (next page from loadedCount).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		ListView actualListView = refreshListView.getRefreshableView();
		actualListView.setDivider(null);

		commentAdapter = new CommentListAdapter(this);
		refreshListView.setAdapter(commentAdapter);

		actualListView.setDivider(null);
		actualListView.setFadingEdgeLength(0);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CommonUtil.isNetworkAvailable(T1001VoiceInfoArticleCommentPullListActivity.this)) {
					// 更新下拉刷新日期标签
					refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateUtil.now_MM_dd_HH_mm_ss());
					// 重新加载第一页评论
					loadedCount = 0;
					loadComments(articleId, AGENT_ACTIONID_GET_ARTICLE_COMMENT_LIST);
				} else {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CommonUtil.isNetworkAvailable(T1001VoiceInfoArticleCommentPullListActivity.this)) {
					loadComments(articleId, AGENT_ACTIONID_GET_ARTICLE_COMMENT_LIST);
				} else {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
				}
			}
		});

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent's adapter, so positions line up with any rows the
				// pull-to-refresh list adds; the instanceof check skips rows that are not comment
				// items.
				Object selObj = parent.getAdapter().getItem(position);
				if (selObj != null && selObj instanceof T1001CommentListItem) {
					selectedItem = (T1001CommentListItem) selObj;// 评论列表项

					UserModel userModel = AccountsDbAdapter.getInstance(T1001VoiceInfoArticleCommentPullListActivity.this).getActiveAccount();
					if (userModel != null) {
						String commentUserId = null;
						// A child item is a reply, whose author is on its comment user; otherwise
						// the author is on the root comment.
						if (selectedItem.isChildItem()) {
							commentUserId = selectedItem.getCommentChild().getCommentUser().getUserId();
						} else {
							commentUserId = selectedItem.getComment().getUserId();
						}
						// The signed-in user's own entries offer delete, and everyone else's offer
						// reply.
						if (userModel.getmUserid().equals(commentUserId)) {
							replyDeleteView.setText("删除");
							replyDeleteView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.showAlertDialog(T1001VoiceInfoArticleCommentPullListActivity.this, "删除的评论将在评论列表中消失，确定删除吗？", "确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Set before the dismiss below so selectedItem
											// survives until the delete result handler removes it
											// from the adapter.
											actionPending = true;
											if (CommonUtil.isNetworkAvailable(T1001VoiceInfoArticleCommentPullListActivity.this)) {
												progressDialog = DialogUtil.showProgress(T1001VoiceInfoArticleCommentPullListActivity.this, "删除中");
												if (selectedItem.isChildItem()) {
													deleteComment(selectedItem.getCommentChild().getId());
												} else {
													deleteComment(selectedItem.getComment().getId());
												}
												popupWindow.dismiss();
											} else {
												Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
											}

										}
									}, "取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											popupWindow.dismiss();
										}
									});
								}
							});
						} else {
							replyDeleteView.setText("回复");
							replyDeleteView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Keeps selectedItem through the dismiss so showReplyHint and
									// the later submit can use it.
									actionPending = true;
									popupWindow.dismiss();
									showReplyHint();
								}
							});
						}
						showPopup();
					} else {
						// Tapping an item without an active account opens the login screen and
						// shows no popup.
						Intent intent = new Intent(T1001VoiceInfoArticleCommentPullListActivity.this, LoginActivity.class);
						intent.putExtra("TO_LOGIN", true);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Builds the hint from the target's nickname, for example "回复 Alice :", clears any draft and
	 * focuses the input with the keyboard shown; it expects selectedItem to be non-null.
	 */
	private void showReplyHint() {
		String nickName = null;
		if (selectedItem.isChildItem()) {
			nickName = selectedItem.getCommentChild().getCommentUser().getNickname();
			nickName = "回复 " + nickName;
		} else {
			nickName = selectedItem.getComment().getNickname();
			nickName = "回复 " + nickName;
		}
		nickName += " :";
		// 显示回复提示
		commentInput.setText("");
		commentInput.setHint(nickName);
		commentInput.requestFocus();
		// 打开软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentInput, 2);
	}

	/**
	 * Success requires HTTP 200, a head return code equal to "000000" and a body that is "success"
	 * in any case; every other outcome posts a failure. On success the handler removes
	 * selectedItem, not the posted id.
	 */
	private void deleteComment(final String commentId) {
		voiceAgent.deleteVoiceInfoArticlComment(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject result) {
				if (code == 200 && result != null) {
					if (result.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE).equalsIgnoreCase("000000")) {
						String body = result.optString(AgentElements.BODY);
						try {
							if ("success".equalsIgnoreCase(body)) {
								sendResultMessage(AGENT_ACTIONID_COMMENT_DELETE, true, commentId);
							} else {
								sendResultMessage(AGENT_ACTIONID_COMMENT_DELETE, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(AGENT_ACTIONID_COMMENT_DELETE, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(AGENT_ACTIONID_COMMENT_DELETE, false, null);
					}
				} else {
					sendResultMessage(AGENT_ACTIONID_COMMENT_DELETE, false, null);
				}
			}
		}, commentId);
	}

	private void initInputBar() {
		faceLayout = (FaceRelativeLayout) this.findViewById(ResUtil.getResofR(this).getId("chat_input_layout"));
		inputHintView = (TextView) this.findViewById(ResUtil.getResofR(this).getId("view1"));

		sendButton = (TextView) this.findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
		// The send button stays disabled until the text watcher sees at least one character.
		sendButton.setClickable(false);

		commentInput = (EditText) this.findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
		commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Switches the send button between its enabled and disabled background as text
				// appears or is cleared.
				if (commentInput.getText().length() > 0) {
					sendButton.setClickable(true);
					sendButton.setBackgroundResource(ResUtil.getResofR(T1001VoiceInfoArticleCommentPullListActivity.this).getDrawable("btn_login"));
				} else {
					sendButton.setClickable(false);
					sendButton.setBackgroundResource(ResUtil.getResofR(T1001VoiceInfoArticleCommentPullListActivity.this).getDrawable("btn_login_disable"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the emoji panel so it and the soft keyboard are not shown
				// together.
				if (hasFocus) {
					faceLayout.hideFaceView();
					InputMethodManager inputManager = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.hideSoftInput(T1001VoiceInfoArticleCommentPullListActivity.this, commentInput);
				// 过滤Emoji字符
				String command = commentInput.getText().toString();
				String filtered = CommonUtil.filterEmoji(command);
				int length = filtered.length();
				// The limit applies to the filtered text, so emoji do not count toward the 1000
				// characters.
				if (length > 1000) {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "您最多可输入1000字", 0).show();
				} else {
					// Text made only of emoji filters to an empty string and is rejected here.
					if (command.length() > 0 && length == 0) {
						Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "输入内容不能为空", 0).show();
						return;
					}
					commentContent = filtered;
					if (CommonUtil.isNetworkAvailable(T1001VoiceInfoArticleCommentPullListActivity.this)) {
						UserModel activeUser = AccountsDbAdapter.getInstance(T1001VoiceInfoArticleCommentPullListActivity.this).getActiveAccount();
						if (activeUser != null) {
							// selectedItem is left in place because submitComment reads it after
							// the ticket refresh completes; only the hint and pending flag are
							// reset now.
							refreshTicketThenSubmit();
							// 提交按钮表示取消选择
							actionPending = false;
							commentInput.setHint("发表您的意见吧");
						} else {
							Intent intent = new Intent(T1001VoiceInfoArticleCommentPullListActivity.this, LoginActivity.class);
							intent.putExtra("TO_LOGIN", true);
							startActivity(intent);
						}
					} else {
						Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the send button with any text already in the input, since the watcher only
		// fires on changes.
		if (commentInput.getText().length() > 0) {
			sendButton.setClickable(true);
			sendButton.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_login"));
		} else {
			sendButton.setClickable(false);
			sendButton.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_login_disable"));
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopup() {
		// 设置布局透明
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity while the popup is open; the popup's dismiss listener sets alpha back
		// to 1.0.
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	/**
	 * Message ids used as Message.what between the agent callbacks and the handler.
	 */
	private static final int AGENT_ACTIONID_GET_ARTICLE_COMMENT_LIST = 0;
	private static final int AGENT_ACTIONID_COMMENT_DELETE = 1;
	private static final int AGENT_ACTIONID_COMMENT_COMMIT = 2;

	/**
	 * Every outcome posts a message with the given id, so the handler always calls
	 * onRefreshComplete and stops the pull spinner. A list parsed by Gson is posted even when
	 * empty; a null parse result, a parse exception or a bad response posts a failure.
	 */
	private void loadComments(final String article, final int what) {
		voiceAgent.getVoiceInfoArticlCommentList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject result) {
				if (code == 200 && result != null) {
					if (result.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE).equalsIgnoreCase("000000")) {
						String body = result.optString(AgentElements.BODY);
						try {
							List<T1001Comment2FormVo> commentList = gson.fromJson(body, new TypeToken<List<T1001Comment2FormVo>>() {
							}.getType());
							if (commentList != null) {
								sendResultMessage(what, true, commentList);
							} else {
								sendResultMessage(what, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(what, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(what, false, null);
					}
				} else {
					sendResultMessage(what, false, null);
				}
			}
		}, article, loadedCount + "", 10 + "", "0", Integer.MAX_VALUE + "", "1");
	}

	/**
	 * Packs the id, payload and, when success is non-null, an "isSuccess" flag into a message for
	 * the handler; a missing flag reads as failure there.
	 */
	private void sendResultMessage(int msgId, Boolean success, Object data) {
		Message msg = handler.obtainMessage();
		msg.what = msgId;
		msg.obj = data;
		if (success != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSuccess", success);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity, so its messages are handled on the main thread and may touch
	 * views even when agent callbacks run elsewhere.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AGENT_ACTIONID_GET_ARTICLE_COMMENT_LIST: {
				Bundle bundle = msg.getData();
				if (bundle.getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<T1001Comment2FormVo> commentList = (List<T1001Comment2FormVo>) msg.obj;
						if (commentList.size() > 0) {
							// First page: the adapter contents are replaced, then the caller's
							// selectedComment is located and the reply hint opened for it.
							if (loadedCount == 0) {
								// 第一页
								commentAdapter.setComments(commentList);
								selectedItem = commentAdapter.findListItem(selectedComment);
								if (selectedItem != null) {
									showReplyHint();
								} else if (selectedComment != null) {
									commentAdapter.addComment(selectedComment);
									commentAdapter.notifyDataSetChanged();
									selectedItem = commentAdapter.findListItem(selectedComment);
									showReplyHint();
								}
								commentAdapter.notifyDataSetChanged();
							} else {
								// 加载更多
								boolean changed = commentAdapter.updateComments(commentList);
								if (changed) {
									commentAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "没有更多的评论了", Toast.LENGTH_LONG).show();
								}
							}
							// Example: first page 10 items, loadedCount becomes 10; a second page
							// of 4 brings it to 14.
							loadedCount += commentList.size();
						} else {
							// An empty first page shows the no-data panel; an empty later page
							// hides it and reports that nothing more exists.
							if (loadedCount == 0) {
								noMoreDataPanel.setVisibility(View.VISIBLE);
							} else {
								noMoreDataPanel.setVisibility(View.INVISIBLE);
								Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "没有更多的评论了", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "获取评论列表失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "获取评论列表失败", Toast.LENGTH_LONG).show();
				}
				refreshListView.onRefreshComplete();
			}
				break;
			/*
			 * 评论提交结果
			 */
			case AGENT_ACTIONID_COMMENT_COMMIT: {
				if (T1001VoiceInfoArticleCommentPullListActivity.this.progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				if (bundle.getBoolean("isSuccess", false)) {
					// A successful post means the thread is no longer empty.
					noMoreDataPanel.setVisibility(View.INVISIBLE);
					// 清空评论输入框
					commentInput.setText("");
					commentInput.setHint("发表您的意见吧");

					// Points are consumed after each successful post; both callbacks report the
					// post as successful, and only the success path also shows the points
					// returned.
					PointProxy2.getInstance(T1001VoiceInfoArticleCommentPullListActivity.this).consumePoints("APP0000000001001", new PointProxy2.PointsCallback() {
						@Override
						public void onSuccess(final String points) {
							Log.d("Point", "VoiceInfoArticleCommentPullListActivity-points = " + points);

							T1001VoiceInfoArticleCommentPullListActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.imgtoast(T1001VoiceInfoArticleCommentPullListActivity.this, "发布评论成功", points);
								}
							});
						}

						@Override
						public void onError(final String rtnCode, final String rtnMsg) {
							Log.d("Point", "VoiceInfoArticleCommentPullListActivity-rtnCode = " + rtnCode + " rtnMsg = " + rtnMsg);

							T1001VoiceInfoArticleCommentPullListActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "发布评论成功", Toast.LENGTH_LONG).show();
								}
							});
						}
					});

					// The payload is the item built by submitComment, with the server id already
					// written into it by CommitCallback.
					T1001CommentListItem commitItem = (T1001CommentListItem) msg.obj;
					boolean commit = commentAdapter.commitItem(commitItem);
					if (commit) {
						commentAdapter.notifyDataSetChanged();
					}
					resetCommentInput();

					if (commentCount >= 0) {
						// Example: a caller that passed "5" gets "6" back after one successful
						// post.
						commentCount += 1;
					}
				} else {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "评论提交失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				refreshListView.onRefreshComplete();
				// Any reply target, including the caller's selectedComment, is dropped after a
				// commit attempt, so the next send posts a top-level comment unless a new item is
				// chosen.
				selectedComment = null;
				selectedItem = null;
			}
				break;

			case AGENT_ACTIONID_COMMENT_DELETE: {
				popupWindow.dismiss();
				if (progressDialog != null)
					progressDialog.dismiss();

				Bundle bundle = msg.getData();
				if (bundle.getBoolean("isSuccess", false)) {
					// Removes the entry chosen in the popup; the no-data panel then follows
					// whether any root comments remain.
					if (commentAdapter.removeItem(selectedItem)) {
						commentAdapter.notifyDataSetChanged();

						if (commentAdapter.getComments().size() > 0) {
							noMoreDataPanel.setVisibility(View.INVISIBLE);
						} else {
							noMoreDataPanel.setVisibility(View.VISIBLE);
						}
					}
					if (commentCount >= 0) {
						commentCount -= 1;
					}
				} else {
					Toast.makeText(T1001VoiceInfoArticleCommentPullListActivity.this, "评论删除失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				refreshListView.onRefreshComplete();

				actionPending = false;
				selectedItem = null;
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Clears the draft and closes both the emoji panel and the soft keyboard after a successful
	 * post.
	 */
	private void resetCommentInput() {
		commentInput.setText("");
		faceLayout.hideFaceView();
		// 隐藏软键盘
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		// If the emoji panel was open, back only closes it; otherwise it returns the count and
		// position like the title-bar back button.
		if (!faceLayout.hideFaceView()) {
			Intent intent = new Intent();
			if (commentCount >= 0)
				intent.putExtra("commentCount", commentCount + "");
			if (position >= 0)
				intent.putExtra("position", position);
			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	}

	/**
	 * Refreshes the stored access ticket before every post. With no stored ticket nothing is sent.
	 */
	private void refreshTicketThenSubmit() {
		String user_ticket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
		if(!user_ticket.isEmpty()) {
			AccessTicketProxy.getInstance(this).reGetaccessTicket(user_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
				@Override
				public void onSuccess(String ticket) {
					submitComment();
				}

				@Override
				public void onFailed(String rtnCode) {
					// For this return code the active account is deactivated, the stored ticket
					// removed and the login screen opened; other string codes end without a
					// message.
					if(rtnCode.equalsIgnoreCase("900902")){
						AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(T1001VoiceInfoArticleCommentPullListActivity.this);
						UserModel userModel = dbAdapter.getActiveAccount();
						if(userModel != null) {
							userId = userModel.getmUserid();
							dbAdapter.setUserActiveStatus(userId, false);
						}

						SpUtils.remove(getApplicationContext(),CachConstants.CURRENT_ACCESS_TICKET);

						Intent intent = new Intent(T1001VoiceInfoArticleCommentPullListActivity.this, LoginActivity.class);
						intent.putExtra("TO_LOGIN", true);
						startActivity(intent);
					}
				}

				@Override
				public void onFailed(int errorCode) {
					// A numeric failure is reported through the handler as a failed commit, which
					// also clears the reply target.
					sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, false, null);
				}
			});
		}
	}

	/**
	 * Builds request parameters and a local list item for the new entry in one of three shapes,
	 * chosen by selectedItem: null posts a top-level comment, a child item replies to that reply,
	 * and a root item replies to the root comment.
	 */
	private void submitComment() {
		String user_ticket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
		T1001CommentListItem commitItem = selectedItem;
		UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		// Assumes an active account, which the send handler checked before the ticket refresh.
		String name = userModel.getmNickname();
		String currUserId = userModel.getmUserid();

		// 提交评论数据
		HashMap<String, Object> inParameters = new HashMap<String, Object>();
		inParameters.put(AgentElements.VOICE_INFO_COMMENT_CONTENT, commentContent);
		inParameters.put(AgentElements.VOICE_INFO_COMMENT_ARTICLEID, articleId);
		// The ticket is read again here, after the refresh callback, rather than reused from
		// refreshTicketThenSubmit.
		inParameters.put(AgentElements.VOICE_INFO_COMMENT_TOKEN, user_ticket);
		inParameters.put(AgentElements.VOICE_INFO_COMMENT_NAME, name);

		if (commitItem == null) {
			// 评列表视为回复直接发布评论
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_PARENTID, "0");
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_USERID, "");
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_NICKNAME, "");
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_ISROOTREPLY, "0");

			T1001Comment2FormVo commit = new T1001Comment2FormVo();
			// The locally built comment is marked temporary and gets a client-side creation time;
			// CommitCallback later fills in the server id.
			commit.setTemp(true);
			commit.setArticleId(articleId);
			commit.setContent(commentContent);
			commit.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
			commit.setNickname(name);
			commit.setUserId(currUserId);
			// 因为是评列表故需要构造而后放入到adapter中
			commitItem = new T1001CommentListItem();
			commitItem.setCommitRoot(commit);
		} else if (commitItem.isChildItem()) {
			String toUserId = commitItem.getCommentChild().getCommentUser().getUserId();
			String toNickName = commitItem.getCommentChild().getCommentUser().getNickname();
			// 点击二级评论回复该二级评论
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_PARENTID, commitItem.getRepleyParentsId());
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_USERID, toUserId);
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_NICKNAME, toNickName);
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_ISROOTREPLY, "1");

			T1001CommentChild commitChild = new T1001CommentChild();
			commitChild.setArticleId(articleId);
			commitChild.setCommentUser(new T1001CommentUser(currUserId, name));
			commitChild.setContent(commentContent);
			commitChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
			commitChild.setToCommentUser(new T1001CommentUser(toUserId, toNickName));
			commitChild.setIsRootReply("1");

			// The selected list item itself carries the new child, and the adapter's commitItem
			// receives that same object.
			commitItem.setCommitChild(commitChild);
		} else {
			String toUserId = commitItem.getComment().getUserId();
			String toNickName = commitItem.getComment().getNickname();
			// Reply to a root comment: the parent is that comment's id and the root-reply flag is
			// "0".
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_PARENTID, commitItem.getComment().getId());
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_USERID, toUserId);
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_TO_NICKNAME, toNickName);
			inParameters.put(AgentElements.VOICE_INFO_COMMENT_ISROOTREPLY, "0");

			T1001CommentChild commitChild = new T1001CommentChild();
			commitChild.setArticleId(articleId);
			commitChild.setCommentUser(new T1001CommentUser(currUserId, name));
			commitChild.setContent(commentContent);
			commitChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
			commitChild.setToCommentUser(new T1001CommentUser(toUserId, toNickName));
			commitChild.setIsRootReply("0");

			commitItem.setCommitChild(commitChild);
		}
		inParameters.put("cityCode", CityConfig.getCityCode());
		// Both parameters carry the same city code value.
		inParameters.put("v_code", CityConfig.getCityCode());

		CommitCallback callback = new CommitCallback(commitItem);

		// 显示"提交中"对话框
		progressDialog = DialogUtil.showProgress(this, "提交中");

		voiceAgent.commitVoiceInfoArticlComment(callback, inParameters);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down while the input has focus and falls outside the emoji input layout, the
		// keyboard is hidden and the event is consumed, so that tap does not reach the views
		// beneath.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideInput(view, ev)) {
				InputMethodManager inputMethoManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethoManager.isActive()) {
					hideKeyboard(view.getWindowToken());
					commentInput.setHint("发表您的意见吧");
					// 输入框失去焦点
					inputHintView.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 焦点在输入框且触点落在表情输入布局之外时返回true
	private boolean isTouchOutsideInput(View view, MotionEvent ev) {
		if (view != null && view instanceof EditText) {
			int[] location = { 0, 0 };
			faceLayout.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + faceLayout.getHeight(), right = left + faceLayout.getWidth();
			// Strict bounds, so a touch exactly on an edge counts as outside. Example: layout at
			// (0, 1500) sized 1080x300; y=1400 is above top and returns true, y=1600 inside
			// returns false.
			return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Carries the item built by submitComment through the async commit so the handler can insert
	 * it once the server assigns an id.
	 */
	private class CommitCallback implements BaseAgent.AgentCallback {
		private T1001CommentListItem item = null;

		public CommitCallback(T1001CommentListItem data) {
			item = data;
		}

		@Override
		public void onObjectReceived(int code, JSONObject result) {
			if (code == 200 && result != null) {
				if (result.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE).equalsIgnoreCase("000000")) {
					String body = result.optString(AgentElements.BODY);
					try {
						T1001CommitCommentResult commitResult = gson.fromJson(body, T1001CommitCommentResult.class);
						// Success needs HTTP 200, a head return code of "000000" and a parsed
						// result whose result field equals "success" exactly.
						if (commitResult != null && "success".equals(commitResult.getResult())) {
							T1001Comment2FormVo commit = item.getCommitRoot();
							// A root comment built for a top-level post takes the id; otherwise
							// the id goes to the reply attached to the item.
							if (commit != null) {
								// 提交的评论
								commit.setId(commitResult.getCommentId());
							} else {
								// 提交的回复
								T1001CommentChild commitChild = item.getCommitChild();
								if (commitChild != null) {
									commitChild.setId(commitResult.getCommentId());
								}
							}
							sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, true, item);
						} else {
							sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, false, null);
						}
					} catch (Exception e) {
						sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, false, null);
						e.printStackTrace();
					}
				} else {
					sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, false, null);
				}
			} else {
				sendResultMessage(AGENT_ACTIONID_COMMENT_COMMIT, false, null);
			}
		}
	}
}
