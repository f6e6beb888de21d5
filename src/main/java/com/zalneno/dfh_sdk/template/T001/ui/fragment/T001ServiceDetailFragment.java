/*
 * Shows one service group's entries in a grid, either from a list passed to the constructor or
 * fetched by groupId through ServiceProxy when that list is null. A fetched JSON reply is parsed
 * in loadServices. A non-empty list replaces groups and posts message 1003, and the handler hands
 * that list to the adapter and refreshes the grid. onCreateView must run before findView and
 * setListener, because both use rootView and gridView. A grid click goes to onGroupClicked. There,
 * the entry's accessAuthority and the active account decide whether WebViewActivity opens, a
 * looked-up activity starts, or a confirm dialog offers a fragment created by reflection. The
 * title bar's back button pops this fragment.
 */
package com.zalneno.dfh_sdk.template.T001.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.T001.ui.adapter.ServiceDetailAdapter;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.google.gson.Gson;

import java.util.List;

public class T001ServiceDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Entries shown in the grid; null at construction makes onCreateView fetch them by groupId,
     * and loadServices replaces them with a non-empty fetched list.
     */
    List<QueryServiceGroupResponse.GroupResponse> groups;
    /**
     * Title bar text; onGroupClicked overwrites it with the clicked entry's contentName.
     */
    String title;
    String from;
    int columnCount;
    String groupId;
    View rootView;
    GridView gridView = null;
    private CustomShareBoard shareBoard;
    Gson gson = new Gson();
    /**
     * Kept in a field so both button listeners of the dialog can dismiss the dialog they belong
     * to.
     */
    Dialog confirmDialog;

    ServiceDetailAdapter adapter;


    public T001ServiceDetailFragment(List<QueryServiceGroupResponse.GroupResponse> groups, String title,
                                     int columnCount, String groupId, String from) {
        this.groups = groups;
        this.title = title;
        this.from = from;
        this.columnCount = columnCount;
        this.groupId = groupId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout((StringLookup.get(""))), container, false);
        // Only a null list triggers the fetch; a list passed in, even an empty one, is shown as
        // given.
        if(groups == null){
            ServiceProxy.getInstance(getActivity()).getServiceListByGroupID(groupId, new ServiceProxy.ServiceCallback(){

                @Override
                public void onSuccess(String result) {
                    // A null result and a failure both post 1004, which the handler ignores, so
                    // the grid keeps the adapter findView set up.
                    if (null!=result){
                        loadServices(result, true);
                    }else{
                        handler.obtainMessage(1004).sendToTarget();
                    }
                }

                @Override
                public void onFailed(int code) {
                    handler.obtainMessage(1004).sendToTarget();
                }

            });
        }

        return rootView;
    }

    /**
     * Built while the fragment is constructed, so it runs on that thread's looper; proxy callbacks
     * post 1003 here and the adapter is updated there rather than on the callback's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // Normally the adapter from findView already exists and only receives the new
                    // list; notifyDataSetChanged then redraws the grid.
                    if(adapter == null){
                        adapter = new ServiceDetailAdapter(mContext,groups, columnCount);
                    }else{
                        adapter.setData(groups);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1004:

                    break;
            }
        }
    };

    /**
     * A null parse result or null body posts nothing, an empty body posts 1004, and a non-empty
     * body replaces groups before posting 1003.
     */
    private void loadServices(String response, boolean isFirstTime) {
        QueryServiceGroupResponse result = gson.fromJson(response, QueryServiceGroupResponse.class);
        if (null==result){
            return;
        }
        List<QueryServiceGroupResponse.GroupResponse> list = result.body;
        if(list!=null){
            if (list.size() > 0) {
                groups = list;
                handler.obtainMessage(1003).sendToTarget();
            }else{
                handler.obtainMessage(1004).sendToTarget();
            }
        }
    }

    @Override
    protected void findView() {
        ResUtil resofR = ResUtil.getResofR(mContext);
        gridView = (GridView) rootView.findViewById(resofR.getId((StringLookup.get(""))));
        adapter = new ServiceDetailAdapter(mContext,groups, columnCount);
        gridView.setAdapter(adapter);

        titleView = new TitleView(rootView);
        titleView.setTitleText(title);
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check covers a click before any list exists; position indexes groups
                // directly.
                if (groups != null) {
                    QueryServiceGroupResponse.GroupResponse content = groups.get(position);
                    onGroupClicked(content);
                }
            }
        });
    }

    /**
     * 分组下内容被点击
     */
    void onGroupClicked(QueryServiceGroupResponse.GroupResponse content) {
        final Context context = mContext;
        // 若点击为子分组
        if (content.isGroup.equals(StringLookup.get(""))) return;

        // The active account picks the branch; for example authority 2 with no account calls
        // openActivity, and with an account calls openWebPage. Authorities outside 1 to 4 do
        // nothing.
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        String url = content.contentUrl;
        title = content.contentName;
        switch (content.accessAuthority) {
            case 1:
                // 无需用户登录
                openWebPage(content, userModel);
                break;
            case 2:
                // 需要用户登录
                if (userModel == null) {
                    openActivity();
                } else {
                    openWebPage(content, userModel);
                }
                break;
            case 3:
            // Both values share handling: no account goes to openActivity, a level matching any of
            // six looked-up values case-insensitively opens the page, and any other level gets a
            // confirm dialog.
            case 4:
                // 需要用户登录且认证
                if (userModel == null) {
                    openActivity();
                } else if (userModel.getmLevel().equalsIgnoreCase(StringLookup.get("")) ||
                        userModel.getmLevel().equalsIgnoreCase(StringLookup.get("")) ||
                        userModel.getmLevel().equalsIgnoreCase(StringLookup.get("")) ||
                        userModel.getmLevel().equalsIgnoreCase(StringLookup.get("")) ||
                        userModel.getmLevel().equalsIgnoreCase(StringLookup.get("")) ||
                        userModel.getmLevel().equalsIgnoreCase(StringLookup.get(""))) {
                    openWebPage(content, userModel);
                } else {
                    // Confirming pushes the reflected fragment and then closes the dialog;
                    // cancelling only closes it.
                    confirmDialog = DialogUtil.confirm(context, "",
                            StringLookup.get(""),
                            StringLookup.get(""), StringLookup.get(""), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    openFragment();
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                }
                            });
                }

                break;
            default:
                break;

        }
    }

    /**
     * The looked-up class needs a public no-argument constructor and must be a BaseFragment; any
     * failure, a wrong type included, is caught and printed, and nothing is pushed.
     */
    private void openFragment() {
        String name = StringLookup.get("");
        try {
            Class obj = Class.forName(name);
            pushFragment((BaseFragment) obj.getConstructor().newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onGroupClicked only when there is no active account; starts the activity whose
     * class name is looked up, through the host activity.
     */
    private void openActivity() {
        String name = StringLookup.get("");
        Intent i = null;
        Activity activity = getActivity();
        try {
            i = new Intent(mContext, Class.forName(name));

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        activity.startActivity(i);
    }

    /**
     * Starts WebViewActivity from mContext with the entry's contentUrl and contentName as the two
     * extras; both branches below leave url equal to contentUrl, empty or not.
     */
    private void openWebPage(QueryServiceGroupResponse.GroupResponse content, UserModel userModel) {

        final Context context = mContext;
        boolean isLocal = false;
        if (content.contentType != null &&
                StringLookup.get("").equalsIgnoreCase(content.contentType)) {
            isLocal = true;
        }
        String url = null;
        Log.i(StringLookup.get(""), StringLookup.get(""));
        if (!TextUtils.isEmpty(content.contentUrl) && content.contentUrl.contains(StringLookup.get(""))) {
            url = content.contentUrl;
        } else {
            url = content.contentUrl;
        }

        String title = content.contentName;
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(StringLookup.get(""), url);
        i.putExtra(StringLookup.get(""), content.contentName);
        context.startActivity(i);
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
    public void onClick(View view) {
        // Only the title bar's back button is handled, by calling popBack.
        if (view == titleView.getBtnBack()) {
            popBack();
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismisses the share board, when one is set, before the base teardown.
        if (shareBoard != null) {
            shareBoard.dismiss();
        }
        super.onDestroy();
    }
}
