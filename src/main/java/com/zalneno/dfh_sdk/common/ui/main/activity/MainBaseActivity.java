package com.zalneno.dfh_sdk.common.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.TabBaseView;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.main.activity.manager.ChannelManager;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.NumImageView;

import java.util.List;

/**
 * The home shell: bottom tabs built from the channels, one channel page shown at a time. On the
 * first start the guide is shown first; leaving the guide from its first page ends the app.
 */
public abstract class MainBaseActivity extends BaseActivity {

    public static final String UPDATE_NOTICE_UNREAD_COUNT = "update_notice_unread_count";

    private static final int REQUEST_GUIDE = 0x6d0;

    public ResUtil res;
    public AccountsDbAdapter mDbAdapter;
    public DisplayImageOptions options;

    public ChannelInformation[] channels;
    public List<TabBaseView> tabViews;
    /** Display position of the page shown; -1 before the first page. */
    public int currIndex = -1;
    public AbsFragment activeFragment;
    public List<MessageModel> messageList;
    public int selfNoticeCount;

    public NumImageView nivTab1, nivTab2, nivTab3, nivTab4, nivTab5;
    public RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4, rlTab5;
    public TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;

    private final Handler channelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fresh channels from the server are cached by ChannelManager; the tabs are built
            // again from the cache.
            if (msg.what == ChannelManager.CHANNEL_REFRESH_DONE && !isFinishing()
                    && ChannelManager.getInstance().getData() != null) {
                initTabViews();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        res = ResUtil.getResofR(this);
        super.onCreate(savedInstanceState);
        mDbAdapter = AccountsDbAdapter.getInstance(this);
        if (!SpUtils.getBooleanToSp(this, GuideActivity.GUIDE_IS_FINISH, false)) {
            startActivityForResult(new Intent(this, GuideActivity.class), REQUEST_GUIDE);
        }
        ChannelManager.getInstance().refreshData(this, channelHandler);
        toPopupMessageWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDE && data != null
                && data.getBooleanExtra(GuideActivity.ACTIVITY_FINISH, false)) {
            finish();
        }
    }

    /** Shows the page at display position pos, as a tap on its tab does. */
    public void toPage(int pos) {
        if (tabViews != null && pos >= 0 && pos < tabViews.size()) {
            tabViews.get(pos).onClick(null);
            changeTabState(pos);
        }
    }

    public abstract void toTabView(int pos);

    protected abstract void initTabViews();

    protected abstract void changeTabState(int selectItem);

    /** Shows the latest unread pushed message, if any. */
    protected abstract void toPopupMessageWindow();

    public abstract void refreshNoticeUnreadCount();

    /** Reads the stored messages again and refreshes the unread counts. */
    public void getMessageList() {
        messageList = mDbAdapter.getAllMessageList();
        refreshUnreadCount();
    }

    public void refreshUnreadCount() {
        setSelfNotice(mDbAdapter.getThreadUnreadCount());
        if (activeFragment != null) {
            activeFragment.refreshUnreadCount();
        }
    }

    public void setSelfNotice(int count) {
        selfNoticeCount = count;
    }

    /** Refreshes the page shown after the user's data changed; reload asks for its layout again. */
    public void refreshSelfFragmentData(boolean reload) {
        if (activeFragment != null) {
            activeFragment.refreshUnreadCount();
            if (reload) {
                activeFragment.requestServiceLayout();
            }
        }
    }

    /** The channels follow the selected city: the tabs are built again and the first page shown. */
    public void changeNewCity() {
        initTabViews();
        currIndex = -1;
        toPage(0);
    }

    @Override
    public void deactiveAccount() {
        UserModel user = mDbAdapter.getActiveAccount();
        if (user != null) {
            mDbAdapter.setUserActiveStatus(user.getmUserid(), false);
        }
    }

    /** Signs the active user out: account, ticket and cookies, and the pages' user content. */
    public void logoutAccount() {
        logout();
        SpUtils.remove(this, CachConstants.CURRENT_ACCESS_TICKET);
        if (activeFragment != null) {
            activeFragment.logout();
        }
    }

    @Override
    protected String statisticalPageName() {
        return "";
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }
}
