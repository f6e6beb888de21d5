/*
 * Shows the services of one group as a grid under a title bar, and routes a tap on a service to a
 * web page, to another activity or to a confirm dialog, chosen by the service's access level. The
 * list comes from the constructor or, when that is null, is fetched by groupId through
 * ServiceProxy. The parsed body is stored in groups, and a 1003 message lets the handler pass it
 * to the grid adapter. Title, source code, column count and group id survive recreation through
 * the saved-state bundle, but the list does not, so a recreated fragment fetches it again.
 * findView reads rootView, so it only works after onCreateView has inflated it.
 */
package com.zalneno.dfh_sdk.template.T010.ui.fragment;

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
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.template.T010.ui.adapter.ServiceGridAdapter;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.google.gson.Gson;

import java.util.List;

public class T010ServiceDetailFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    Dialog confirmDialog;
    TitleView titleView;
    private CustomShareBoard shareBoard;
    GridView gridView = null;
    /**
     * Null until the constructor supplies a list or a fetched response fills it; both the grid
     * adapter and the item-click lookup read it by position.
     */
    List<QueryServiceGroupResponse.GroupResponse> groups;
    ServiceGridAdapter adapter;
    Gson gson = new Gson();
    // 1003: the group's services were loaded and the grid is refreshed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // If findView has not built the adapter yet, one is made here; otherwise only
                    // its list is swapped before the redraw.
                    if (adapter == null) {
                        adapter = new ServiceGridAdapter(mContext, groups, columnCount);
                    } else {
                        adapter.setGroups(groups);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Other codes, including the 1004 posted when a fetch fails or a group is empty,
                // take this branch and change nothing.
                default:
                    break;
            }
        }
    };
    /**
     * These four values are written to the bundle in onSaveInstanceState and read back in
     * onCreateView.
     */
    String title;
    String sourceCode;
    int columnCount;
    String groupId;

    /**
     * Used when the caller already holds the group's list; passing null groups makes onCreateView
     * fetch them by groupId instead.
     */
    public T010ServiceDetailFragment(List<QueryServiceGroupResponse.GroupResponse> groups,
                                     String title,
                                     int columnCount,
                                     String groupId,
                                     String sourceCode) {
        this.groups = groups;
        this.title = title;
        this.sourceCode = sourceCode;
        this.columnCount = columnCount;
        this.groupId = groupId;
    }

    /**
     * No-argument form the framework uses to recreate the fragment; the fields then come from the
     * saved-state bundle.
     */
    public T010ServiceDetailFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null groupId means no constructor arguments were given, so the values come from the
        // bundle; a fragment built with arguments keeps its own.
        if (groupId == null && savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            sourceCode = savedInstanceState.getString("sourceCode");
            columnCount = savedInstanceState.getInt("columnCount");
            groupId = savedInstanceState.getString("groupId");
        }
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.get("")), container, false);
        // groups is never saved, so after recreation it is null and the list is requested again.
        if (groups == null) {
            //没有数据请求获取数据
            ServiceProxy.getInstance(getActivity()).getServiceListByGroupID(groupId, new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String response) {
                    // A null response is handled like a failure.
                    if (response != null) {
                        handleServiceResponse(response, true);
                    } else {
                        handler.obtainMessage(1004).sendToTarget();
                    }
                }

                @Override
                public void onFailed(int resId) {
                    handler.obtainMessage(1004).sendToTarget();
                }
            });
        }
        return rootView;
    }

    /**
     * Parses the JSON into QueryServiceGroupResponse; a null result or null body leaves groups as
     * it was and posts nothing. For example, a body of three entries replaces groups and posts
     * 1003, while an empty body posts 1004.
     */
    private void handleServiceResponse(String response, boolean freshView) {
        QueryServiceGroupResponse responseList = gson.fromJson(response, QueryServiceGroupResponse.class);
        if (responseList == null) return;
        List<QueryServiceGroupResponse.GroupResponse> body = responseList.body;
        if (body != null) {
            if (body.size() > 0) {
                this.groups = body;
                // The adapter is touched only in the handler, which was created with the fragment
                // and so runs on the thread that built it rather than on the callback's thread.
                handler.obtainMessage(1003).sendToTarget();
            } else {
                //该组下没有服务
                handler.obtainMessage(1004).sendToTarget();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreateView; the group list itself is not stored.
        outState.putString("title", title);
        outState.putString("sourceCode", sourceCode);
        outState.putInt("columnCount", columnCount);
        outState.putString("groupId", groupId);
    }

    /**
     * Builds the adapter from whatever groups holds at that moment, which may still be null while
     * a fetch is pending; the handler swaps the list in later.
     */
    @Override
    protected void findView() {
        ResUtil resofR = ResUtil.getResofR(mContext);
        gridView = (GridView) rootView.findViewById(resofR.getId(StringLookup.get("")));
        adapter = new ServiceGridAdapter(mContext, groups, columnCount);
        gridView.setAdapter(adapter);
        titleView = new TitleView(rootView);
        titleView.setTitleText(title);
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.get("")));
        titleView.setLeftText("");
        titleView.setLeftOnClicklistener(this);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        titleView.getRightButton().setVisibility(View.INVISIBLE);
        titleView.setDriverVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before any list is set; the tapped position is used directly as an
                // index into groups.
                if (groups != null) {
                    QueryServiceGroupResponse.GroupResponse group = groups.get(position);
                    onServiceItemClick(group);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The left title button pops this fragment off the stack.
        if (v == titleView.getLeftButton()) {
            popBack();
        }
    }

    /**
     * Entries whose isGroup equals a looked-up value are ignored. For the rest, level 1 opens the
     * page for anyone, and level 2 starts a looked-up activity when there is no active account.
     * Levels 3 and 4 also require the user's level to match one of six looked-up values,
     * case-insensitively, or else they show a confirm dialog. Any other level does nothing.
     */
    void onServiceItemClick(QueryServiceGroupResponse.GroupResponse group) {
        final Context context = mContext;
        boolean isGroup = group.isGroup.equals(StringLookup.get(""));
        if (!isGroup) {


            final UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
            String url = group.contentUrl;
            // Overwrites the fragment's title field, so a later onSaveInstanceState stores the
            // tapped service's name instead of the grid's title.
            title = group.contentName;
            switch (group.accessAuthority) {

                case 1:
                    openContentPage(group, user);
                    break;
                case 2:
                    if (user == null) {
                        startActivityByName();
                    } else {
                        openContentPage(group, user);
                    }
                    break;
                case 3:
                case 4:
                    if (user == null) {
                        //未登录
                        startActivityByName();
                    } else {
                        String level = user.getmLevel();
                        if (level.equalsIgnoreCase(StringLookup.get("")) ||
                                level.equalsIgnoreCase(StringLookup.get("")) ||
                                level.equalsIgnoreCase(StringLookup.get("")) ||
                                level.equalsIgnoreCase(StringLookup.get("")) ||
                                level.equalsIgnoreCase(StringLookup.get("")) ||
                                level.equalsIgnoreCase(StringLookup.get(""))) {
                            openContentPage(group, user);
                        } else {
                            // confirmDialog is a field so that both button listeners can dismiss
                            // the dialog that this call returns.
                            confirmDialog = DialogUtil.confirm(context, "",
                                    StringLookup.get(""),
                                    StringLookup.get(""),
                                    StringLookup.get(""),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The first button opens a fragment built by
                                            // reflection, then closes the dialog.
                                            openNativeFragment();
                                            if (confirmDialog != null) {
                                                confirmDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The second button records a tracking event with the
                                            // user id, then closes the dialog.
                                            String userId = user != null ? user.getmUserid() : "";
                                            StatisticTracker.getInstance().track(context,
                                                    StringLookup.get(""),
                                                    CityConfig.getCityCode(),
                                                    CommonUtil.getVersion(context),
                                                    StringLookup.get(""),
                                                    StringLookup.get(""), "", userId);
                                            if (confirmDialog != null) {
                                                confirmDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    }
                    break;
            }

        }
    }

    //打开原生Fragment
    private void openNativeFragment() {
        try {
            // The class must extend BaseFragment and have a public no-argument constructor; any
            // failure, including a bad cast, is only printed and the screen stays as it is.
            BaseFragment fragment = (BaseFragment) Class.forName(StringLookup.get("")).getConstructor().newInstance();
            pushFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an activity whose class is found by a looked-up name, launching it from mContext.
     */
    private void startActivityByName() {
        final Context context = mContext;
        Intent intent;
        try {
            Class cls = Class.forName(StringLookup.get(""));
            intent = new Intent(getContext(), cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent = null;
        }
        context.startActivity(intent);
    }

    /**
     * Records the open under sourceCode with the city code, app version and user id (empty when no
     * account is active), then opens contentUrl in WebViewActivity with the service name as its
     * title.
     */
    private void openContentPage(QueryServiceGroupResponse.GroupResponse group, UserModel user) {
        final Context context = mContext;
        String type = group.contentType;
        if (type != null) {
            StringLookup.get("").equalsIgnoreCase(type);
        }
        Log.i(StringLookup.get(""), StringLookup.get(""));
        String userid = user != null ? user.getmUserid() : "";
        StatisticTracker.getInstance().track(context,
                sourceCode,
                CityConfig.getCityCode(),
                CommonUtil.getVersion(context),
                StringLookup.get(""),
                group.contentName, "", userid);
        if (!TextUtils.isEmpty(group.contentUrl)) {
            group.contentUrl.contains(StringLookup.get(""));
        }
        String title = group.contentName;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(StringLookup.get(""), group.contentUrl);
        intent.putExtra(StringLookup.get(""), title);
        context.startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Closes the share board, if one exists, before the fragment is destroyed.
        if (shareBoard != null) {
            shareBoard.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns false for every key, so this fragment consumes none.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }


}
