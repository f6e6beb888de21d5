/*
 * Shows one article and its comments in a single ListView: the article sits in the adapter as a
 * header view, the comments are its items, and a footer link opens the full comment list screen.
 * onCreate reads the article id from the launching intent and builds every view and popup. It then
 * asks the agent for the article and the first page of comments. Each agent callback turns its
 * JSON reply into a result code and hands it to postResult. messageHandler then updates the views
 * for codes 1 to 5. A new comment goes from the send button to ensureValidTicket, then
 * submitComment, then VoiceInfoCommitCommentAgentCallback, and finally handler case 4.
 * commentCount is shared state shown in the menu badge. The article load, child-screen results,
 * posts and deletes all change it, and it is handed back to the caller when the screen closes.
 */
package com.zalneno.dfh_sdk.common.ui.question.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.ArticleDetailVo;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.Comment2FormVo;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommitCommentResult;
import com.zalneno.dfh_sdk.common.ui.question.adapter.VoiceInfoArticleDetailListAdapter;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent.AgentCallback;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VoiceInfoArticleDetailActivity extends Activity {
    private final String configKey  = StringLookup.lookup("");

    /**
     * title, summary, pubPath and shareImage are what the share board sends. The first three start
     * from the intent extras and bindArticle replaces them with server values.
     */
    private String title;
    private String summary;
    private String pubPath;
    /**
     * Stays null until the cover image finishes loading, so a share started earlier carries no
     * image.
     */
    private Object shareImage;

    /**
     * One agent instance serves all four requests: article detail, comment list, comment post and
     * comment delete.
     */
    private VoiceInformationAgent voiceAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
    private DisplayImageOptions displayOptions = null;
    private VoiceInfoArticleDetailListAdapter commentAdapter = null;

    private View rootView = null;
    private PopupWindow actionPopup = null;
    private PopupWindow menuPopup = null;
    /**
     * Required input. onCreate closes the screen at once when the intent does not carry it.
     */
    private String articleId = null;
    /**
     * -1 means the count is unknown. updateCommentCount then hides the badge, and the back, exit
     * and result paths leave the count extra out of the returned intent.
     */
    private int commentCount = -1;
    private TextView actionText = null;
    private View footerView = null;
    /**
     * Number of comments received so far. loadComments sends it as the paging offset, and its
     * value picks handler case 2 (first page, offset 0) or case 3 (later pages).
     */
    private int commentOffset = 0;
    /**
     * Filled by createHeaderView, which initCommentList calls before any load starts, so
     * bindArticle and updateCommentHint can use it.
     */
    private ArctleContentViewHolder headerHolder = null;
    /**
     * The comment last tapped in the list. The action popup's delete and open handlers read it
     * later, after the user picks an action.
     */
    private Comment2FormVo selectedComment = null;

    private String userId;

    private Button sendButton;
    private EditText commentInput;

    /**
     * Filtered text saved by the send button. submitComment may read it only after an asynchronous
     * ticket refresh or login check has finished.
     */
    private String commentText;

    private ListView commentList;

    private FaceRelativeLayout faceLayout;
    /**
     * Takes the focus when the keyboard is dismissed by a touch outside the input area, so the
     * EditText stops holding focus.
     */
    private TextView placeholderView;

    private View contentView = null;
    private LinearLayout loadingLayout;
    protected CircleView mCircleView;
    /**
     * Shared by the delete and submit paths. Handler cases 4 and 5 dismiss whichever dialog is
     * stored here last.
     */
    private Dialog progressDialog = null;
    private TextView commentCountView = null;
    private ImageView menuButton = null;

    private TextView moreCommentsView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the shared ImageLoader's running tasks before this screen starts its own cover
        // image load.
        ImageLoader.getInstance().stop();

        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));

        contentView = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // The article area stays hidden behind the loading spinner until handler case 1 runs.
        contentView.setVisibility(View.GONE);

        rootView = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 

        final Intent intent = getIntent();
        articleId = intent.getStringExtra(StringLookup.lookup(""));

        pubPath = intent.getStringExtra(StringLookup.lookup(""));
        title = intent.getStringExtra(StringLookup.lookup(""));
        summary = intent.getStringExtra(StringLookup.lookup(""));
        LogUtil.log(StringLookup.lookup(""), StringLookup.lookup("") + pubPath);
        LogUtil.log(StringLookup.lookup(""), StringLookup.lookup("") + title);
        LogUtil.log(StringLookup.lookup(""), StringLookup.lookup("") + summary);

        // Without an article id there is nothing to load, so the activity finishes before any
        // view, popup or request is set up.
        if (articleId == null) {
            VoiceInfoArticleDetailActivity.super.finish();
            return;
        }

        loadingLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        FrameLayout.LayoutParams lp  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The spinner is added to loadingLayout to fill it and starts drawing at once. Handler
        // case 1 stops it when the article reply arrives.
        mCircleView = new CircleView(this, ResUtil.getResofR(this).getDrawable(CityConfig.getCityRefreshIco()), null);
        mCircleView.setLayoutParams(lp);
        loadingLayout.addView(mCircleView);
        if (mCircleView != null) {
            mCircleView.startRender();
        }

        // All views and popups are built before the loads start, because the handler cases use
        // headerHolder, commentAdapter, commentCountView and actionPopup as soon as a reply comes
        // in.
        initInputViews();
        initCommentList();

        initTopBar();

        initShareMenu();
        initActionPopup();
        initImageOptions();

        // When offline only a toast is shown. No request is made, the spinner keeps running and
        // the article area stays hidden.
        if (CommonUtil.isNetworkAvailable(this)) {
            loadArticle(articleId);
            loadComments(articleId);
        } else {
            Toast.makeText(this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses between the empty-comments hint in the header and the more-comments link in the
     * footer. An adapter count of 0 or 1 shows the hint and hides the link. A count of 3, for
     * example, hides the hint and shows the link.
     */
    private void updateCommentHint() {
        if (commentAdapter.getCount() > 1) {
            headerHolder.emptyHintView.setVisibility(View.GONE);
            moreCommentsView.setVisibility(View.VISIBLE);
        } else {
            headerHolder.emptyHintView.setVisibility(View.VISIBLE);
            moreCommentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the article layout and saves its six child views in headerHolder. initCommentList
     * passes the returned view to the adapter as its article view, so the article scrolls with the
     * comments.
     */
    private View createHeaderView() {
        headerHolder = new ArctleContentViewHolder();
        View article = LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);
        headerHolder.titleView = (TextView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        headerHolder.sourceView = (TextView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        headerHolder.dateView = (TextView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        headerHolder.coverImageView = (ImageView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        headerHolder.bodyView = (TextView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        headerHolder.emptyHintView = (TextView) article.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        return article;
    }

    /**
     * Copies the server article into the header views and the share fields. An empty summary falls
     * back to the source text, so the share board still gets a description.
     */
    private void bindArticle(ArticleDetailVo model) {
        pubPath = model.getPubPath();
        title = model.getName();
        summary = model.getSummary();
        if (TextUtils.isEmpty(summary)) {
            summary = model.getSource();
        }

        headerHolder.titleView.setText(model.getName());
        headerHolder.sourceView.setText(model.getSource());

        String imgUrl = model.getImgUrl();
        if (imgUrl != null) {
            // Only the first entry of the split image list is loaded as the cover. The image is
            // loaded without a target view, so the listener places it by hand.
            String[] imgArr = imgUrl.split(StringLookup.lookup(""));
            System.out.println(StringLookup.lookup("") + imgArr[0]);

            ImageLoader.getInstance().loadImage(imgArr[0], displayOptions, new ImageLoadingListener() {      
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // Scales the cover to full screen width while keeping its aspect ratio. With a
                    // 1080 px screen and a 600x400 bitmap the height is 1080*400/600 = 720.
                    // Multiplying before dividing keeps the integer result exact enough.
                    int imageHeight = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
                    ViewGroup.LayoutParams params = headerHolder.coverImageView.getLayoutParams();
                    params.height = imageHeight;
                    headerHolder.coverImageView.setLayoutParams(params);
                    headerHolder.coverImageView.setImageBitmap(loadedImage);
                    // The loaded bitmap is kept for the share board. This is the only place that
                    // sets shareImage.
                    shareImage = (Object) loadedImage;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // A date that cannot be formatted leaves the date view blank instead of failing the whole
        // bind.
        try {
            String datetimeStr = DateUtil.formatDateInList(model.getPublishdate());
            headerHolder.dateView.setText(datetimeStr);
        } catch (Exception e) {
            headerHolder.dateView.setText("");
            e.printStackTrace();
        }
        headerHolder.bodyView.setText(model.getContent());

        // A missing or non-numeric count becomes -1, which hides the badge through
        // updateCommentCount.
        try {
            commentCount = Integer.parseInt(model.getCommentCount());
        } catch (Exception e) {
            commentCount = -1;
            e.printStackTrace();
        }
        updateCommentCount();
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the menu layout when the count is
     * unknown.
     */
    private void updateCommentCount() {
        if (commentCount < 0) {
            commentCountView.setVisibility(View.INVISIBLE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText("" + commentCount);
        }
    }

    /**
     * Builds the top menu popup. It holds an entry to the comment list, a button that returns the
     * count and closes the screen, a close button and a share area.
     */
    private void initShareMenu() {
        View vi = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);

        double shareHeight = getResources().getDimension(ResUtil.getResofR(this).getDimen(StringLookup.lookup("")));
        double infoHeight = getResources().getDimension(ResUtil.getResofR(this).getDimen(StringLookup.lookup("")));
        double overlap = getResources().getDimension(ResUtil.getResofR(this).getDimen(StringLookup.lookup("")));

        ImageView commentBack = (ImageView) vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        // Tracks the event with the active user's id, using an empty id when logged out, then
        // opens the comment list screen with request code 1 so onActivityResult can pick up a
        // changed count.
        commentBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menuPopup.dismiss();
                Context context = VoiceInfoArticleDetailActivity.this;
                UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
                String uId = "";
                if (user != null) {
                    uId = user.getmUserid();
                }
                String channelId = SpUtils.getStringToSp(context, StringLookup.lookup(""));
                StatisticTracker.getInstance().trackEvent(context,
                        StringLookup.lookup(""), channelId, CommonUtil.getVersion(context), StringLookup.lookup(""), StringLookup.lookup(""), "", uId);

                Intent i = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
                i.putExtra(StringLookup.lookup(""), articleId);
                i.putExtra(StringLookup.lookup(""), "" + commentCount);

                startActivityForResult(i, 1);
            }
        });

        commentCountView = (TextView)vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        // Runs right after commentCountView is found, so the badge starts hidden while
        // commentCount is still -1.
        updateCommentCount();

        ImageView refreshBtn = (ImageView)vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // Despite its name, this button ends the screen the same way back does: it puts the count
        // into the result when known, sets RESULT_OK and finishes.
        refreshBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                if (commentCount >= 0) {
                    intent.putExtra(StringLookup.lookup(""), "" + commentCount);	
                }
                VoiceInfoArticleDetailActivity.this.setResult(RESULT_OK, intent);
                menuPopup.dismiss();
                finish();
            }
        });

        ImageView menuBack = (ImageView)vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        menuBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        // Each dimension is rounded to whole pixels before adding. For example, 120.0 + 80.4 -
        // 20.6 gives 120 + 80 - 21 = 179 px of popup height.
        int h = (int)(shareHeight + 0.5) + (int)(infoHeight + 0.5) - (int)(overlap + 0.5);
        // The focusable popup takes touches and the back key. The transparent PaintDrawable
        // background, together with setOutsideTouchable in showMenuPopup, lets an outside touch
        // dismiss it.
        menuPopup = new PopupWindow(vi, ViewGroup.LayoutParams.MATCH_PARENT, h, true);
        menuPopup.setBackgroundDrawable(new PaintDrawable(0));
        // Puts the window alpha back to 1.0 after showMenuPopup dimmed it to 0.5, whatever way the
        // popup was closed.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuPopup != null) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();                
                    params.alpha= 1.0f;
                    getWindow().setAttributes(params);
                    menuPopup.dismiss();
                }
            }
        });

        // Opens the share board with the current title, link, summary and cover bitmap. These are
        // the intent values until bindArticle replaces them.
        final View shareBackground = vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        shareBackground.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomShareBoard customShareBoard = new CustomShareBoard(VoiceInfoArticleDetailActivity.this, true);
                customShareBoard.setAllowOutContent(true);
                customShareBoard.setSharedContent(title, pubPath, summary, shareImage);
                customShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Builds the bottom action popup. Its action text and click listener are left empty here, and
     * the item click handler fills them for each tapped comment.
     */
    private void initActionPopup() {
        View vi = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);
        actionText = (TextView) vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        TextView cancel = (TextView) vi.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                actionPopup.dismiss();
            }
        });

        actionPopup = new PopupWindow(vi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        actionPopup.setBackgroundDrawable(new PaintDrawable(0));
        // Undoes the 0.5 dimming that showActionPopup applies.
        actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (actionPopup != null) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();                
                    params.alpha= 1.0f;
                    getWindow().setAttributes(params);
                    actionPopup.dismiss();
                }
            }
        });
    }

    /**
     * Dims the activity window to half alpha while the action popup is open, and anchors the popup
     * at the bottom-left of rootView.
     */
    private void showActionPopup() {
        WindowManager.LayoutParams params = getWindow().getAttributes();                
        params.alpha= 0.5f;
        getWindow().setAttributes(params);
        actionPopup.setOutsideTouchable(true);
        actionPopup.showAtLocation(rootView,Gravity.BOTTOM|Gravity.LEFT, 0, 0);
    }

    /**
     * frame.top is the top edge of the visible display area. Using it as the y offset places the
     * menu just below the status bar instead of under it.
     */
    private void showMenuPopup() {
        WindowManager.LayoutParams params = getWindow().getAttributes();                
        params.alpha= 0.5f;
        getWindow().setAttributes(params);
        menuPopup.setOutsideTouchable(true);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        menuPopup.showAtLocation(rootView,Gravity.TOP|Gravity.LEFT, 0, frame.top);
    }

    /**
     * Sets up the list: footer with the more-comments link, adapter with the article header, and
     * the item click handling for comments.
     */
    private void initCommentList() {
        commentList = (ListView) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        footerView = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);		
        moreCommentsView = (TextView) footerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        // Does the same tracking and launch as the menu's comment entry, with request code 1, so
        // either path reports back through onActivityResult.
        moreCommentsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = VoiceInfoArticleDetailActivity.this;
                UserModel user = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).getActiveAccount();
                String uId = "";
                if (user != null) {
                    uId = user.getmUserid();
                }
                String channelId = SpUtils.getStringToSp(context, StringLookup.lookup(""));
                StatisticTracker.getInstance().trackEvent(context,
                        StringLookup.lookup(""), channelId, CommonUtil.getVersion(context), StringLookup.lookup(""), StringLookup.lookup(""), "", uId);

                Intent i = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
                i.putExtra(StringLookup.lookup(""), articleId);
                i.putExtra(StringLookup.lookup(""), "" + commentCount);

                startActivityForResult(i, 1);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        commentList.addFooterView(footerView);
        commentList.setDivider(null);
        commentAdapter = new VoiceInfoArticleDetailListAdapter(this);
        commentAdapter.setArticleView(createHeaderView());
        commentList.setAdapter(commentAdapter);

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a footer attached, parent.getAdapter() returns the wrapping adapter, so
                // position maps straight to the right item. The instanceof test skips the header
                // and footer rows.
                Object o = parent.getAdapter().getItem(position);
                if (o != null && (o instanceof Comment2FormVo)) {
                    UserModel user = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).getActiveAccount();
                    if (user != null) {
                        selectedComment = (Comment2FormVo) o;
                        // The tapped comment is the user's own when its user id matches the active
                        // account. Own comments get a delete action, and other comments get an
                        // action that opens the comment list screen.
                        if (user.getmUserid().equals(selectedComment.getUserId())) {
                            actionText.setText(StringLookup.lookup(""));
                            actionText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionPopup.dismiss();

                                    // Asks for confirmation first. On confirm, the network is
                                    // checked before the progress dialog is shown and the delete
                                    // request is sent.
                                    DialogUtil.showAlertDialog(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (CommonUtil.isNetworkAvailable(VoiceInfoArticleDetailActivity.this)) {
                                                progressDialog = DialogUtil.showProgress(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""));
                                                deleteComment(selectedComment.getId());

                                                actionPopup.dismiss();
                                            } else {
                                                Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, StringLookup.lookup(""), null);

                                }
                            });
                        } else {
                            actionText.setText(StringLookup.lookup(""));
                            actionText.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Context context = VoiceInfoArticleDetailActivity.this;
                                    UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
                                    String uId = "";
                                    if (user != null) {
                                        uId = user.getmUserid();
                                    }
                                    String channelId = SpUtils.getStringToSp(context, StringLookup.lookup(""));
                                    StatisticTracker.getInstance().trackEvent(context,
                                            StringLookup.lookup(""), channelId,
                                            CommonUtil.getVersion(context), StringLookup.lookup(""), StringLookup.lookup(""), "", uId);

                                    Intent i = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
                                    i.putExtra(StringLookup.lookup(""), articleId);
                                    // Passes the tapped comment to the comment list screen along
                                    // with the article id and the current count.
                                    i.putExtra(StringLookup.lookup(""), selectedComment);
                                    i.putExtra(StringLookup.lookup(""), "" + commentCount);

                                    startActivityForResult(i, 1);

                                    actionPopup.dismiss();
                                }
                            });
                        }
                        // Shown only after the action text and listener have been set for this
                        // comment.
                        showActionPopup();
                    } else {
                        // No active account: the login screen class is resolved by name at run
                        // time and started with a boolean extra set to true.
                        Intent logintent = null;
                        try {
                            logintent = new Intent(VoiceInfoArticleDetailActivity.this, Class.forName(StringLookup.lookup("")));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        logintent.putExtra(StringLookup.lookup(""), true);
                        VoiceInfoArticleDetailActivity.this.startActivity(logintent);
                    }
                }

            }
        });
    }

    /**
     * Wires the top bar. Back returns the count the same way onBackPressed does, and the menu
     * button opens the dimmed top menu.
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (commentCount >= 0) {
                    intent.putExtra(StringLookup.lookup(""), "" + commentCount);	
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        menuButton = (ImageView)findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });
    }

    /**
     * Only request code 1 with a data intent is handled. A returned count of "12" becomes 12 and
     * refreshes the badge, while negative or non-numeric values leave commentCount unchanged.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            String cc = data.getStringExtra(StringLookup.lookup(""));
            if (cc != null) {
                try {
                    int _cc = Integer.parseInt(cc);
                    if (_cc >= 0) {
                        commentCount = _cc;
                        updateCommentCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Refreshes the access ticket, then submits the comment; on an invalid ticket logs in again or asks for login
    private void ensureValidTicket()
    {
        // With an empty stored ticket the method returns without submitting or opening the login
        // screen.
        String ticket = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        if (!ticket.isEmpty()) {
            AccessTicketProxy.getInstance(VoiceInfoArticleDetailActivity.this).reGetaccessTicket(ticket,
                    new AccessTicketProxy.reGetaccessTicketCallback() {

                        @Override
                        public void onSuccess(String newAcsTicket) {
                            submitComment();
                        }

                        @Override
                        public void onFailed(String msg) {
                            // This branch runs only when the failure message matches one fixed
                            // value. Other messages end the attempt without feedback.
                            if(msg.equalsIgnoreCase(StringLookup.lookup("")))
                            {
                                // A login flag other than 1 deactivates the stored account,
                                // removes a cached preference entry and opens the login screen. A
                                // flag of 1 re-verifies the stored account and password, and
                                // submits the comment if that succeeds.
                                int loginCode = SpUtils.getIntToSp(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""));
                                if (loginCode != 1) {
                                    UserModel activeUser = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).getActiveAccount();
                                    if (activeUser != null) {
                                        userId = activeUser.getmUserid();
                                        //mark as invalid
                                        AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).setUserActiveStatus(userId, false);
                                    }
                                    //clear cache
                                    SpUtils.remove(getApplicationContext(), StringLookup.lookup(""));

                                    //login
                                    Intent loginIntent =null;
                                    try {
                                        loginIntent =new Intent(VoiceInfoArticleDetailActivity.this, Class.forName(StringLookup.lookup("")));
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    loginIntent.putExtra(StringLookup.lookup(""), true);
                                    startActivity(loginIntent);
                                } else {
                                    String acc = SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""));
                                    String pwd = SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""));
                                    UserProxy.getInstance(VoiceInfoArticleDetailActivity.this).vertifyUserLoginInfo(acc, pwd, "", new UserProxy.VertifyLoginCallback() {
                                        @Override
                                        public void onSuccess(String valueObj) {
                                            submitComment();
                                        }
                                        @Override
                                        public void onFailed(String msg) {
                                        }
                                    });
                                }
                            }
                        }

                        // A failure by status code is reported as a failed post, so handler case 4
                        // shows its failure toast.
                        @Override
                        public void onFailed(int statusCode) {
                            postResult(4, false, null);
                        }

                    });
        }
    }

    /**
     * Builds the request map and a local Comment2FormVo marked temporary, stamped with the current
     * time and the active user's name and id. This must run only with an active account, which the
     * send button checks before the ticket step.
     */
    private void submitComment() {
        String ticket = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        UserModel activeUser = AccountsDbAdapter.getInstance(this).getActiveAccount();
        String userName = activeUser.getmNickname();
        String userId = activeUser.getmUserid();

        HashMap<String, Object> metaData = new HashMap<String, Object>();
        metaData.put(StringLookup.lookup(""), commentText);
        metaData.put(StringLookup.lookup(""), articleId);
        metaData.put(StringLookup.lookup(""), ticket);
        metaData.put(StringLookup.lookup(""), userName);
        metaData.put(StringLookup.lookup(""), StringLookup.lookup(""));
        metaData.put(StringLookup.lookup(""), "");
        metaData.put(StringLookup.lookup(""), "");
        metaData.put(StringLookup.lookup(""), StringLookup.lookup(""));

        Comment2FormVo comment = new Comment2FormVo();
        comment.setTemp(true);
        comment.setArticleId(articleId);
        comment.setContent(commentText);
        comment.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
        comment.setNickname(userName);
        comment.setUserId(userId);

        String channelId = SpUtils.getStringToSp(this, StringLookup.lookup(""));
        String appCityCode = StringLookup.lookup("");
        // Outside the default city the channel id is sent under its own key and also used as the
        // city code. The default city uses a fixed code.
        if (CityConfig.getCurrentCity() != CityConfig.CITYLIST.DEFAULT)
        {
            appCityCode = channelId;
            metaData.put(StringLookup.lookup(""), channelId);
        }
        metaData.put(StringLookup.lookup(""), appCityCode);

        // The local comment travels with the callback, so once the server returns an id it can be
        // put straight into the list without reloading.
        VoiceInfoCommitCommentAgentCallback callback = new VoiceInfoCommitCommentAgentCallback(comment);
        progressDialog = DialogUtil.showProgress(this, StringLookup.lookup(""));
        voiceAgent.commitVoiceInfoArticlComment(callback, metaData);
    }

    /**
     * Empties the input, closes the emoji panel and hides the keyboard for the input's window.
     */
    private void clearInput() {
        commentInput.setText("");
        faceLayout.hideFaceView();

        InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.lookup(""));
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * Wires the comment input area. The send button starts unclickable, and the text watcher
     * enables it and swaps its background whenever the input holds at least one character.
     */
    private void initInputViews() {
        faceLayout = (FaceRelativeLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 
        placeholderView = (TextView) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))); 		

        sendButton = (Button) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        sendButton.setClickable(false);

        commentInput = (EditText) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (commentInput.getText().length() > 0) {
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable(StringLookup.lookup("")));
                } else {
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable(StringLookup.lookup("")));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When the input gains focus, the emoji panel is closed and the keyboard is toggled on, so
        // the two never show together.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceLayout.hideFaceView();
                    InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(StringLookup.lookup(""));
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length limits apply to the filtered text. 1001 filtered characters are rejected
                // and 1000 pass. Non-empty raw text that filters down to 0 characters gets its own
                // toast instead of being sent.
                String rawText = commentInput.getText().toString();
                String filtered = CommonUtil.filterEmoji(rawText);
                int textLength = filtered.length();
                if (textLength > 1000) {
                    Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else if (rawText.length() > 0 && textLength == 0) {
                    Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    // The filtered text is what gets posted. It is stored in a field because the
                    // ticket check finishes asynchronously before submitComment reads it.
                    commentText = filtered;
                    UserModel user = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).getActiveAccount();
                    if (user != null) {
                        if (CommonUtil.isNetworkAvailable(VoiceInfoArticleDetailActivity.this)) {
                            ensureValidTicket();
                        } else {
                            Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent logintent = null;
                        try {
                            logintent = new Intent(VoiceInfoArticleDetailActivity.this, Class.forName(StringLookup.lookup("")));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        logintent.putExtra(StringLookup.lookup(""), true);
                        VoiceInfoArticleDetailActivity.this.startActivity(logintent);
                    }
                }
            }
        });
    }

    /**
     * The first back press only closes the emoji panel when hideFaceView reports it closed
     * something. Otherwise the count goes into the result and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (!faceLayout.hideFaceView()) {
            Intent intent = new Intent();
            if (commentCount >= 0) {
                intent.putExtra(StringLookup.lookup(""), "" + commentCount);	
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Cover options: a placeholder drawable while loading, memory and disk caching, EXIF
     * orientation applied, and a 300 ms fade-in.
     */
    private void initImageOptions() {

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * built the activity. Every agent callback reaches the views only through postResult. The what
     * codes are 1 article, 2 first comment page, 3 later page, 4 posted comment and 5 deleted
     * comment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data;

            switch (msg.what) {
                case 1: //article
                    // The spinner is stopped and the article area revealed whether or not the load
                    // worked, so a failure shows its toast over the empty layout.
                    if (loadingLayout != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup(""));
                    data = msg.getData();
                    boolean succeed = data.getBoolean(StringLookup.lookup(""), false);
                    if (succeed) {
                        if (msg.obj != null) {
                            if (contentView.getVisibility() != View.VISIBLE) {
                                contentView.setVisibility(View.VISIBLE);
                            }

                            bindArticle((ArticleDetailVo) msg.obj);
                        } else {
                            Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                // A first page of comments goes to the adapter through setComment2FormVoList, and
                // commentOffset grows by its size. An empty page only refreshes the hint.
                case 2: //comment list
                    data = msg.getData();
                    succeed = data.getBoolean(StringLookup.lookup(""), false);
                    @SuppressWarnings("unchecked")
                    List<Comment2FormVo> models = (List<Comment2FormVo>) msg.obj;
                    if (succeed) {
                        if (msg.obj != null) {
                            if (models.size() > 0) {
                                commentOffset += models.size();
                                commentAdapter.setComment2FormVoList(models);
                                commentAdapter.notifyDataSetChanged();
                            }
                            updateCommentHint();
                        } else {
                            Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Later pages are added through addComment2FormVoListAndRemove. A false result or
                // an empty page shows a toast instead of a refresh, and the offset still grows by
                // the page size.
                case 3: //more comments
                    data = msg.getData();
                    succeed = data.getBoolean(StringLookup.lookup(""), false);
                    @SuppressWarnings("unchecked")
                    List<Comment2FormVo> moreModels = (List<Comment2FormVo>) msg.obj;
                    if (succeed) {
                        if (msg.obj != null) {
                            if (moreModels.size() > 0) {
                                commentOffset += moreModels.size();
                                if (commentAdapter.addComment2FormVoListAndRemove(moreModels)) {
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();								
                                }
                            } else {
                                Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                            }
                            updateCommentHint();
                        } else {
                            Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                // On success the badge goes up by one, the input is reset, and the new comment is
                // put first in the adapter. After that the list scrolls, the keyboard and emoji
                // panel close, and the hint is rechecked.
                case 4: //comment
                    if (progressDialog != null) {
                        LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup(""));
                        progressDialog.dismiss();
                    }
                    data = msg.getData();
                    succeed = data.getBoolean(StringLookup.lookup(""), false);
                    if (succeed) {
                        commentCount ++;
                        updateCommentCount();

                        commentInput.setText("");
                        commentInput.setHint(StringLookup.lookup(""));

                        Comment2FormVo newComment = (Comment2FormVo) msg.obj;
                        commentAdapter.addComment2FormVoFirst(newComment);
                        commentAdapter.notifyDataSetChanged();

                        commentList.setSelection(commentList.getBottom());

                        clearInput();
                        updateCommentHint();
                    } else {
                        Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                // The action popup is closed whatever the result. On success the badge goes down
                // by one and the comment whose id came back in msg.obj is removed from the
                // adapter.
                case 5: //delete comment
                    if (progressDialog != null) {
                        LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup(""));
                        progressDialog.dismiss();
                    }
                    actionPopup.dismiss();
                    data = msg.getData();
                    succeed = data.getBoolean(StringLookup.lookup(""), false);
                    if (succeed) {
                        commentCount--;
                        updateCommentCount();

                        String commentId = (String) msg.obj;
                        if (commentAdapter.removeComment2FormById(commentId)) {
                            commentAdapter.notifyDataSetChanged();
                        }
                        updateCommentHint();
                    } else {
                        Toast.makeText(VoiceInfoArticleDetailActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * A null succeed attaches no Bundle, so the handler's getBoolean falls back to false and the
     * message counts as a failure. obtainMessage takes a pooled Message bound to messageHandler.
     */
    private void postResult(int what, Boolean succeed, Object result) {
        Message msg = messageHandler.obtainMessage();
        msg.what = what;
        msg.obj = result;
        if (succeed != null) {
            Bundle data = new Bundle();
            data.putBoolean(StringLookup.lookup(""), succeed);
            msg.setData(data);
        }

        messageHandler.sendMessage(msg);
    }

    //load article detail
    private void loadArticle(String articleId) {
        // Failure is posted when the status is not 200, the JSON is null, the header check fails,
        // or the body does not parse into a non-null ArticleDetailVo.
        AgentCallback callback = new AgentCallback() {
            @Override
            public void onObjectReceived(int stateCode, JSONObject json) {
                if (stateCode != 200 || json == null) {
                    postResult(1, false, null);
                    return;
                }
                JSONObject respHeader = json.optJSONObject(StringLookup.lookup(""));
                // The reply counts as successful only when a status field in its header object
                // matches a fixed code, compared without regard to case.
                if(!respHeader.optString(StringLookup.lookup("")).equalsIgnoreCase(StringLookup.lookup(""))){
                    postResult(1, false, null);
                    return;
                }

                String body = json.optString(StringLookup.lookup(""));
                try {
                    ArticleDetailVo result = gson.fromJson(body, ArticleDetailVo.class);
                    if (result != null) {
                        postResult(1, true, result);
                    } else {
                        postResult(1, false, null);
                    }
                } catch (Exception e) {
                    postResult(1, false, null);
                    e.printStackTrace();
                }
            }
        };

        voiceAgent.getVoiceInformationArticleDetail2(callback, articleId);
    }

    //load comments
    private void loadComments(String articleId) {
        AgentCallback callback = new AgentCallback() {
            @Override
            public void onObjectReceived(int stateCode, JSONObject json) {
                if (stateCode != 200 || json == null) {
                    postResult(2, false, null);
                    return;
                }
                JSONObject respHeader = json.optJSONObject(StringLookup.lookup(""));
                if(!respHeader.optString(StringLookup.lookup("")).equalsIgnoreCase(StringLookup.lookup(""))){
                    postResult(2, false, null);
                    return;
                }
                String body = json.optString(StringLookup.lookup(""));
                try {
                    // A TypeToken keeps the generic list type so Gson builds Comment2FormVo items
                    // instead of raw maps.
                    Type listType = new TypeToken<List<Comment2FormVo>>(){}.getType();
                    List<Comment2FormVo> result = gson.fromJson(body, listType);
                    if (result != null) {
                        // The offset at reply time picks the message: 0 means this was the first
                        // page (case 2), anything larger means an appended page (case 3).
                        if (commentOffset == 0) {
                            postResult(2, true, result);
                        } else {
                            postResult(3, true, result);
                        }
                    } else {
                        postResult(2, false, null);
                    }
                } catch (Exception e) {
                    postResult(2, false, null);
                    e.printStackTrace();
                }
            }
        };

        // The current offset is sent as a decimal string, so each request asks for the comments
        // after those already shown.
        voiceAgent.getVoiceInfoArticlCommentList(callback, articleId, "" + commentOffset, StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""));
    }

    //delete comment
    private void deleteComment(final String commentId) {
        AgentCallback callback = new AgentCallback() {
            @Override
            public void onObjectReceived(int stateCode, JSONObject json) {
                if (stateCode != 200 || json == null) {
                    postResult(5, false, null);
                    return;
                }
                JSONObject respHeader = json.optJSONObject(StringLookup.lookup(""));
                if(!respHeader.optString(StringLookup.lookup("")).equalsIgnoreCase(StringLookup.lookup(""))){
                    postResult(5, false, null);
                    return;
                }
                String body = json.optString(StringLookup.lookup(""));
                try {
                    // Deletion counts as successful only when the body text equals a fixed value,
                    // compared without regard to case. The id is passed on so the handler can
                    // remove that comment.
                    if (StringLookup.lookup("").equalsIgnoreCase(body)) {
                        postResult(5, true, commentId);
                    } else {
                        postResult(5, false, null);
                    }
                } catch (Exception e) {
                    postResult(5, false, null);
                    e.printStackTrace();
                }
            }
        };

        voiceAgent.deleteVoiceInfoArticlComment(callback, commentId);
    }

    //comment
    private class VoiceInfoCommitCommentAgentCallback implements AgentCallback {
        /**
         * The local comment built by submitComment. On success it gets the server's comment id and
         * is posted as msg.obj for handler case 4.
         */
        private Comment2FormVo comment = null;
        public VoiceInfoCommitCommentAgentCallback(Comment2FormVo c) {
            comment = c;
        }

        @Override
        public void onObjectReceived(int stateCode, JSONObject json) {
            if (stateCode != 200 || json == null) {
                postResult(4, false, null);
                return;
            }
            JSONObject respHeader = json.optJSONObject(StringLookup.lookup(""));
            if(!respHeader.optString(StringLookup.lookup("")).equalsIgnoreCase(StringLookup.lookup(""))){
                postResult(4, false, null);
                return;
            }
            String body = json.optString(StringLookup.lookup(""));
            try {
                CommitCommentResult result = gson.fromJson(body, CommitCommentResult.class);
                // Success needs both a parsed result and a result field equal to a fixed value.
                // Anything else is posted as a failed post.
                if (result != null && StringLookup.lookup("").equals(result.getResult())) {
                    String commentId = result.getCommentId();
                    comment.setId(commentId);
                    postResult(4, true, comment);
                } else {
                    postResult(4, false, null);
                }
            } catch (Exception e) {
                postResult(4, false, null);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the send button state for any text still in the input, since the text watcher
        // only runs on changes.
        if (commentInput.getText().length() > 0) {
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")));
        } else {
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")));
        }

        // Despite its name, userName holds the active account's user id for the page-tracking
        // call, and is empty when nobody is logged in.
        UserModel activeUser = AccountsDbAdapter.getInstance(this).getActiveAccount();
        String userName = "";
        if (activeUser != null) {
            userName = activeUser.getmUserid();
        }

        String channelId = SpUtils.getStringToSp(this, StringLookup.lookup(""));

        LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup("") + StatisticTracker.getInstance() + StringLookup.lookup("") + userName);
        StatisticTracker.getInstance().trackPage(this, StringLookup.lookup(""), channelId, CommonUtil.getVersion(this), "", userName, StringLookup.lookup(""), StringLookup.lookup(""));
    }

    /**
     * On a finger-down while an EditText has focus and the touch falls outside the input area, the
     * keyboard is hidden, the hint reset and focus moved to placeholderView. The event is
     * consumed, so that first tap does not reach the view underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.lookup(""));
                // The touch is consumed only when the input method manager is active. Otherwise it
                // is dispatched as usual.
                if (imm.isActive()) {
                    hideKeyboard(v.getWindowToken());
                    commentInput.setHint(StringLookup.lookup(""));
                    placeholderView.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only for a focused EditText and a touch outside faceLayout's rectangle in
     * window coordinates. With faceLayout at (0,1500) and size 1080x300, a touch at y=1600 is
     * inside and y=1400 is outside. Points exactly on an edge count as outside.
     */
    private boolean isOutsideInput(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }

        int[] leftTop = { 0, 0 };
        faceLayout.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + faceLayout.getHeight();
        int right = left + faceLayout.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null token means there is no window to hide the keyboard from, so the call is skipped.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(StringLookup.lookup(""));
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Holds the header's views from createHeaderView, so bindArticle and updateCommentHint can
     * reach them without searching again.
     */
    private class ArctleContentViewHolder {
        private TextView titleView = null;
        private TextView sourceView = null;
        private TextView dateView = null;
        private ImageView coverImageView = null;
        private TextView bodyView = null;
        private TextView emptyHintView = null;
    }
}
