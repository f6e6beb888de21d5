/*
 * Shows the signed-in user's verification status and sends them to one of two verification flows.
 * onCreateView inflates the layout, reads the active account from the local accounts database and
 * loads the avatar through Glide. The account's level string drives both the status label and the
 * click handling. Each onResume asks the server for fresh user details and then re-reads the
 * account and refreshes the label, so a review finished while the page was hidden shows up on
 * return.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.sdk.widget.liveness_real_name.FaceRecognitionFragment;
import com.zalneno.smw.util.ViewUtil;
import com.z012.qujing.sc.R;

public class RealNameCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so initViews can look up the child views.
     */
    View rootView;

    private CircleImageView headImage;
    private TextView userLevelText;
    private TextView faceRecognitionText;
    private TextView normalRealNameText;

    private TextView normalUserText;
    private TextView realNameUserText;

    /**
     * Active account row whose level string decides the label and which taps are allowed;
     * loadUserInfo replaces it after each server refresh.
     */
    UserModel userModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_real_name_center, container, false);
        // Read before initViews so the level is ready for any later label update; getmLevel() is
        // dereferenced directly afterwards, so a non-null level is expected.
        userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        initViews();
        UserModel user = UserModelHolder.getInstance().getUserModel();
        // The avatar comes from UserModelHolder rather than the database account; the placeholder
        // shows until loading ends, and the SimpleTarget puts the drawable straight into the round
        // image view.
        Glide.with(getContext()).load(user.getmHeaderPhotoUrl())
                .placeholder(com.z012.qujing.sc.R.drawable.t1001_regist_head_default)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        headImage.setImageDrawable(resource);
                    }
                });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    protected void setListener() {
        // Sets the label once when listeners are attached; loadUserInfo sets it again after every
        // refresh.
        updateUserLevel();
        normalRealNameText.setOnClickListener(this);
        faceRecognitionText.setOnClickListener(this);
    }

    private void updateUserLevel() {
        if (isRealNameCertified()) {
            // 实名用户
            userLevelText.setText("实名认证用户");
        } else {
            // Level "0201" is not among the certified codes, so it gets its own in-review label;
            // every other uncertified level shows the ordinary-user label.
            if (userModel.getmLevel().equals("0201")){
                userLevelText.setText("认证中");
            }else {
                // 普通用户
                userLevelText.setText("普通注册用户");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped here, so a double tap cannot push a
        // fragment twice.
        if (ViewUtil.isFastClick()) {
            return;
        }
        if (v == titleView.getBtnBack()) {
            popBack();
        } else {
            // Applies the same checks as the label: a certified or in-review account only gets a
            // toast. For example, level "0201" tapping face recognition shows the in-review toast
            // and navigates nowhere.
            if (isRealNameCertified()) {
                DialogUtil.toast(mContext, "您已是实名认证用户啦无需重复认证哦~");
            } else {
                if (userModel.getmLevel().equals("0201")){
                    DialogUtil.toast(mContext, "您正在实名认证审核中，请耐心等待哦~");
                }else {
                    if (v == faceRecognitionText) {
                        pushFragment(new FaceRecognitionFragment());
                    } else if (v == normalRealNameText) {
                        pushFragment(new RealNameFragment());
                    }
                }
            }
        }
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected void findView() {

    }

    private void initViews() {
        // titleView is the inherited field that onClick compares against, so its back button must
        // be registered with this listener.
        titleView = new TitleView(rootView);
        titleView.setTitleText("认证中心");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);

        headImage = (CircleImageView) rootView.findViewById(R.id.ivHead);
        userLevelText = (TextView) rootView.findViewById(R.id.tvUserLevel);
        faceRecognitionText = (TextView) rootView.findViewById(R.id.tvFaceRecognition);
        normalRealNameText = (TextView) rootView.findViewById(R.id.tvNormalRealName);
        normalUserText = (TextView) rootView.findViewById(R.id.tvNormalUser);
        realNameUserText = (TextView) rootView.findViewById(R.id.tvRealNameUser);
    }

    private boolean isRealNameCertified() {
        // Only "02" and "03" count as certified; "0201" returns false.
        if (userModel.getmLevel().equals("02") || userModel.getmLevel().equals("03")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false so key events are left to default handling.
        return false;
    }

    private void loadUserInfo() {
        // Both callbacks do the same reload, so even a failed request refreshes the label from
        // whatever the database holds.
        UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                updateUserLevel();
            }

            @Override
            public void onFailed(int erroCode) {
                userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                updateUserLevel();
            }
        });
    }
}
