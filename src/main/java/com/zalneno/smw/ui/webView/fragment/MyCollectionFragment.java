/*
 * Shows the user's saved services in a pull-to-refresh grid, loads them page by page and lets the
 * user delete a selection. Each network step first renews the access ticket stored in shared
 * preferences through AccessTicketProxy and then calls UserProxy. Results come back to the handler
 * as message codes 1001 to 1005, and the handler updates the grid, the panels and the buttons.
 * collectionItems is the list shared by both flows: loading merges into it and deleting removes
 * from it. editMode and the adapter's selected ids drive the bottom popup with its select-all and
 * delete buttons.
 */
package com.zalneno.smw.ui.webView.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy.GetCollectionListCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CollectionItem;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.GetCollectionListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.GetCollectionListResponse;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.Mode;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshGridView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.webView.adapter.CollectionGridAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏 列表
 *
 */
public class MyCollectionFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

    /**
     * The inflated layout. The edit popup also uses it as its anchor.
     */
    private View rootView;

    /**
     * Pull-to-refresh grid. In normal mode a pull from the end loads the next page; in edit mode
     * pulling is disabled.
     */
    private PullToRefreshGridView collectionGrid;

    /**
     * Bottom bar holding the select-all and delete buttons. It is shown only in edit mode, and
     * every path that finds the list empty dismisses it.
     */
    private PopupWindow popupWindow;

    public TextView btnSelectAll, btnDelete;

    /**
     * Progress dialog shown while a delete is running, dismissed by message 1004 or 1005.
     */
    private Dialog progressDialog;

    /**
     * Number of the next page to request. It starts at 0 and only grows after a page that returned
     * at least one item, so an empty or failed page is asked for again on the next pull.
     */
    private int pageNo = 0;
    /**
     * Page limit taken from each response. While it is 0 the page guard in requestCollectionPage
     * lets every request through.
     */
    private int totalPages = 0;
    private int totalRecords = 0;
    private final int pageSize = 15;

    private LinearLayout noMoreDataPanel, noNetworkDataPanel;
    private LinearLayout shoppingPanel, shoppingEntry;

    /**
     * Every item loaded so far, in arrival order, without duplicate content ids. The grid is built
     * from this list and delete results are applied to it.
     */
    private List<CollectionItem> collectionItems = new ArrayList<CollectionItem>();
    /**
     * Stays null until the first non-empty page arrives. The edit button only acts once it exists.
     */
    private CollectionGridAdapter adapter = null;

    /**
     * When true, tapping an item toggles its selection instead of opening it.
     */
    private boolean editMode = false;

    private Gson gson = new Gson();

    /**
     * The dialog most recently opened by a delete confirmation or a real-name prompt. It is
     * dismissed when the delete starts.
     */
    private Dialog confirmDialog = null;

    /**
     * Built with no arguments, so it runs on the looper of the thread that created the fragment.
     * Network callbacks send their codes here so that view changes happen on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A page with items arrived, and the merge into collectionItems has already been
                // done. The adapter is created once and then given the whole list again each time,
                // and the edit button is shown the first time there is data.
                case 1001:
                    dismissLoadingDialog();
                    if (collectionItems != null && collectionItems.size() > 0) {
                        if (adapter == null)
                            adapter = new CollectionGridAdapter(getActivity());
                        adapter.setItems(collectionItems);
                        collectionGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (titleView.getRightButton().getVisibility() == View.INVISIBLE)
                            titleView.getRightButton().setVisibility(View.VISIBLE);
                        noMoreDataPanel.setVisibility(View.INVISIBLE);
                    } else {
                        // Nothing loaded at all. The edit button is hidden and the popup closed so
                        // that edit mode has nothing to act on, and the empty panel is shown.
                        titleView.getRightButton().setVisibility(View.INVISIBLE);
                        popupWindow.dismiss();
                        noMoreDataPanel.setVisibility(View.VISIBLE);
                    }
                    // Every branch of this switch that follows a load ends the pull animation,
                    // including the failure branch 1002.
                    collectionGrid.onRefreshComplete();
                    break;
                case 1002:
                    dismissLoadingDialog();
                    DialogUtil.toast(getActivity(), "服务器异常，请稍后再试！");
                    collectionGrid.onRefreshComplete();
                    break;
                // The server returned an empty page. If earlier pages already filled the grid,
                // only a no-more-data toast is shown; otherwise this is handled the same way as an
                // empty first load.
                case 1003:
                    dismissLoadingDialog();
                    if (collectionItems != null && collectionItems.size() > 0) {
                        noMoreDataPanel.setVisibility(View.INVISIBLE);
                        DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
                    } else {
                        titleView.getRightButton().setVisibility(View.INVISIBLE);
                        popupWindow.dismiss();
                        noMoreDataPanel.setVisibility(View.VISIBLE);
                    }
                    collectionGrid.onRefreshComplete();
                    break;
                // The delete succeeded. Items are removed from the local list instead of
                // reloading.
                case 1004:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // For each selected id, the first item whose content id matches it, ignoring
                    // case, is removed. For example, selected ids {"a","B"} remove the items with
                    // content ids "A" and "b".
                    for (String key : adapter.getSelectedIds()) {
                        CollectionItem deleteItem = null;
                        for (CollectionItem item : collectionItems) {
                            if (item.getContentId().equalsIgnoreCase(key)) {
                                deleteItem = item;
                                break;
                            }
                        }
                        if (deleteItem != null) {
                            collectionItems.remove(deleteItem);
                            deleteItem = null;
                        }
                    }
                    // The selection is cleared before updateButtons so that the delete button
                    // shows its plain label again.
                    adapter.getSelectedIds().clear();
                    updateButtons(0);
                    DialogUtil.toast(getActivity(), "删除成功");
                    if (collectionItems != null && collectionItems.size() > 0) {
                        noMoreDataPanel.setVisibility(View.INVISIBLE);
                    } else {
                        titleView.getRightButton().setVisibility(View.INVISIBLE);
                        popupWindow.dismiss();
                        noMoreDataPanel.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                // The delete failed. Items and selection are left unchanged, so the user can retry
                // with the same selection.
                case 1005:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    DialogUtil.toast(getActivity(), "删除失败，请稍后重新删除");
                    break;
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_collection_list_layout"), container, false);

        return rootView;
    }

    @Override
    protected void findView() {
        // Every view id is looked up by name through ResUtil rather than through a generated R
        // class.
        collectionGrid = (PullToRefreshGridView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_collection_list"));
        titleView = new TitleView(getView());

        if (TextUtils.isEmpty(titleName)) {
            titleName = "我的收藏";
        }

        titleView.setTitleText(titleName);
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getRightButton().setText("编辑");
        // Hidden until a non-empty page arrives; message 1001 shows it again.
        titleView.getRightButton().setVisibility(View.INVISIBLE);

        // The popup's view is inflated without a parent, and its buttons are found inside it, not
        // in rootView.
        View view = getActivity().getLayoutInflater().inflate(ResUtil.getResofR(mContext).getLayout("collection_popupwindow"), null);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnSelectAll = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("btn_select_all"));
        btnDelete = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("btn_delete"));

        // Dismissed later by message 1001, 1002 or 1003, or directly by refreshList when the
        // network is down.
        showLoadingDialog();

        noMoreDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        noNetworkDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_network_data_panel"));
        shoppingPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("shopping_panel"));
        shoppingEntry = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llshopping"));

        // The shopping panel is always hidden here, although its entry still gets a click
        // listener.
        shoppingPanel.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        titleView.getBtnBack().setOnClickListener(this);
        titleView.getRightButton().setOnClickListener(this);

        collectionGrid.setOnItemClickListener(this);
        shoppingEntry.setOnClickListener(this);

        collectionGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    refreshTicketAndLoad(true);
                } else {
                    DialogUtil.toast(getActivity(), "网络不可用");
                    collectionGrid.onRefreshComplete();
                }
            }

        });

        btnSelectAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        refreshList(false);

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow.dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back closes the popup before popping the fragment back stack, so the bar does not stay
        // on screen over the previous page.
        if (v == titleView.getBtnBack()) {
            popupWindow.dismiss();
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == titleView.getRightButton()) {
            if (editMode) {
                if (adapter != null) {
                    editMode = false;
                    titleView.getRightButton().setText("编辑");
                    popupWindow.dismiss();
                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                    collectionGrid.setMode(Mode.PULL_FROM_END);
                }
            } else {
                if (adapter != null) {
                    editMode = true;
                    titleView.getRightButton().setText("取消");
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                    updateButtons(adapter.getSelectedIds().size());
                    collectionGrid.setMode(Mode.DISABLED);
                }
            }
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_select_all")) {
            // Select-all works as a toggle. If any item is unselected, every item is selected; if
            // all are already selected, all are cleared. For example, 2 selected of 5 gives 5
            // selected.
            if (adapter.getSelectedIds().size() != adapter.getCount()) {
                btnSelectAll.setText("取消全选");
                adapter.selectAll(true);
                updateButtons(adapter.getSelectedIds().size());
            } else {
                btnSelectAll.setText("全选");
                adapter.selectAll(false);
                updateButtons(0);
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_delete")) {
            // Deletion only starts after the user confirms, and only if at least one item is
            // selected. This also keeps deleteCollections from building an empty id string.
            if (adapter.getSelectedIds().size() > 0) {
                confirmDialog = DialogUtil.confirm(mContext, "提示", "将取消对已选中服务的收藏，确认删除吗？", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        refreshTicketAndDelete();
                    }
                });
            } else {
                DialogUtil.toast(mContext, "请先选择服务");
            }
        }
    }

    /**
     * Closes the confirmation, renews the ticket and then deletes on the UI thread. If no ticket
     * is stored, nothing is sent and no feedback is shown.
     */
    private void refreshTicketAndDelete() {
        if (confirmDialog != null)
            confirmDialog.dismiss();

        String usersessionid = "";
        usersessionid = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if (!usersessionid.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(usersessionid, new AccessTicketProxy.reGetaccessTicketCallback() {

                @Override
                public void onSuccess(String ticket) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteCollections();
                        }
                    });
                }

                @Override
                public void onFailed(int status) {
                    Log.d("MyCollectionFragment", "onFailed status=" + status);
                }

                @Override
                public void onFailed(String error) {
                    // On the error string "900902", the active account is marked inactive, the
                    // stored ticket is removed and the login screen is opened. Any other string
                    // error is ignored here.
                    if (error.equalsIgnoreCase("900902")) {
                        UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                        if (user != null) {
                            String userid = user.getmUserid();
                            AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
                        }
                        SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sends the selected ids as one comma-separated string. The callback posts 1004 or 1005, and
     * the handler then updates the list.
     */
    private void deleteCollections() {
        progressDialog = DialogUtil.showProgress(getActivity(), "删除中");
        StringBuffer ids = new StringBuffer();
        String strIds = "";
        for (String id : adapter.getSelectedIds()) {
            ids.append(id + ",");
        }
        strIds = ids.toString();
        // Removes the trailing comma. For ids x and y the buffer holds "x,y," and "x,y" is sent.
        strIds = strIds.substring(0, strIds.length() - 1);
        UserProxy.getInstance(getActivity()).cancelCollection(strIds, new UserProxy.VertifyLoginCallback() {

            @Override
            public void onSuccess(String responseData) {
                handler.obtainMessage(1004).sendToTarget();
            }

            @Override
            public void onFailed(String errorStr) {
                handler.obtainMessage(1005).sendToTarget();
            }

        });
    }

    /**
     * 获取收藏列表
     *
     */
    private void refreshList(boolean isLoading) {
        boolean isNetworkConnectedAvailable = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        if (isNetworkConnectedAvailable) {
            noNetworkDataPanel.setVisibility(View.INVISIBLE);
            refreshTicketAndLoad(isLoading);
        } else {
            // Offline: the loading dialog is closed, the edit button is hidden and the no-network
            // panel is shown. No request is sent.
            dismissLoadingDialog();
            titleView.getRightButton().setVisibility(View.INVISIBLE);
            noNetworkDataPanel.setVisibility(View.VISIBLE);
            checkPageIndex(pageNo);
            collectionGrid.onRefreshComplete();
        }
    }

    /**
     * Renews the access ticket before each page request. The isLoading flag is only passed through
     * to requestCollectionPage, which does not read it. If no ticket is stored, nothing is
     * requested.
     */
    private void refreshTicketAndLoad(final boolean isLoading) {
        String usersessionid = "";
        usersessionid = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if (!usersessionid.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(usersessionid, new AccessTicketProxy.reGetaccessTicketCallback() {

                @Override
                public void onSuccess(String responseData) {
                    // The request, or the no-more-data toast, starts on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestCollectionPage(isLoading);
                        }
                    });
                }

                @Override
                public void onFailed(int status) {
                    Log.d("MyCollectionFragment", "onFailed status=" + status);
                    // Both failure paths post 1002, so the loading dialog is closed and the pull
                    // animation ends.
                    handler.obtainMessage(1002).sendToTarget();
                }

                @Override
                public void onFailed(String error) {
                    // Same sign-out and login redirect as in the delete flow. Here, any other
                    // error posts 1002.
                    if (error.equalsIgnoreCase("900902")) {
                        UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                        if (user != null) {
                            String userid = user.getmUserid();
                            AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
                        }
                        SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        handler.obtainMessage(1002).sendToTarget();
                    }
                }
            });
        }
    }

    private void requestCollectionPage(final boolean isLoading) {
        Map<String, List<String>> mDataList = new HashMap<String, List<String>>();

        StringBuffer sendCamdInfoArray = new StringBuffer();

        // Page guard. The request is sent while no limit is known or pageNo has not passed it. For
        // example, with a limit of 3, page 3 is still requested, but at pageNo 4 only a
        // no-more-data toast is shown.
        if ((totalPages > 0 && pageNo <= totalPages) || totalPages == 0) {
            GetCollectionListRequest u_req = new GetCollectionListRequest();
            u_req.setImageflag("1");
            u_req.setPageNo(String.valueOf(pageNo));
            u_req.setPageSize(String.valueOf(pageSize));

            UserProxy.getInstance(getActivity()).getCollectionList(u_req, new GetCollectionListCallback() {

                @Override
                public void onSuccess(final GetCollectionListResponse collectionResponse) {
                    // The list and paging fields that the grid reads change on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (collectionResponse != null) {
                                // The page limit is read from the response's getPageNo value.
                                totalPages = collectionResponse.getPageNo();
                                totalRecords = collectionResponse.getTotalRecord();
                                if (collectionResponse.getResultList() != null) {
                                    // Items are merged by content id, so requesting a page again
                                    // updates existing entries instead of adding copies.
                                    for (CollectionItem item : collectionResponse.getResultList()) {
                                        addOrUpdateItem(item);
                                    }
                                    if (collectionResponse.getResultList().size() > 0) {
                                        // pageNo only advances when the page had items. A response
                                        // with a null result list posts no message, which leaves
                                        // the loading dialog and the pull animation running.
                                        pageNo++;
                                        handler.obtainMessage(1001).sendToTarget();
                                    } else {
                                        handler.obtainMessage(1003).sendToTarget();
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String errorStr) {
                    handler.obtainMessage(1002).sendToTarget();
                }

            });
        } else {
            DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
            collectionGrid.onRefreshComplete();
        }
    }

    /**
     * Looks up an existing item with the same content id, ignoring case. If one is found, its
     * image, name, URL and description are overwritten in place and it keeps its position;
     * otherwise the new item is appended.
     */
    public void addOrUpdateItem(CollectionItem newItem) {
        CollectionItem temp = null;
        for (CollectionItem item : collectionItems) {
            if (newItem.getContentId().equalsIgnoreCase(item.getContentId())) {
                temp = item;
                break;
            }
        }
        if (temp != null) {
            temp.setContentImage(newItem.getContentImage());
            temp.setContentName(newItem.getContentName());
            temp.setContentUrl(newItem.getContentUrl());
            temp.setContentDesc(newItem.getContentDesc());
        } else {
            collectionItems.add(newItem);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode a tap opens the service, depending on its access authority value.
        // Value 1 opens it directly. Value 2 needs an active account. Values 3 and 4 also need an
        // account level from the listed codes; otherwise the user is offered real-name
        // verification. Any other value does nothing.
        if (!editMode) {
            UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
            CollectionItem service = (CollectionItem) adapter.getItem(position);
            switch (service.getAccessAuthority()) {
                case 1: {
                    openWebView(service);
                }
                break;
                case 2: {
                    if (user == null) {
                        openLogin();
                    } else {
                        openWebView(service);
                    }
                }
                break;
                case 3:
                case 4: {
                    if (user == null) {
                        openLogin();
                    } else {
                        // Level codes are compared ignoring case. A level outside this list gets
                        // the verification prompt, not the page.
                        if (user.getmLevel().equalsIgnoreCase("0201") || user.getmLevel().equalsIgnoreCase("02") || user.getmLevel().equalsIgnoreCase("0203") || user.getmLevel().equalsIgnoreCase("0204") || user.getmLevel().equalsIgnoreCase("0205") || user.getmLevel().equalsIgnoreCase("03")) {
                            openWebView(service);
                        } else {
                            confirmDialog = DialogUtil.confirm(getActivity(), "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？"
                                    , "放弃", "立即去", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            openRealNameFragment();
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            // In edit mode the adapter toggles the item's selection, and then both button labels
            // are updated.
            adapter.onItemClick(parent, view, position, id);
            if (adapter.getSelectedIds().size() != adapter.getCount()) {
                btnSelectAll.setText("全选");
            } else {
                btnSelectAll.setText("取消全选");
            }
            updateButtons(adapter.getSelectedIds().size());
        }
    }

    private void openRealNameFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Added to the back stack, so back returns to this list.
        transaction.addToBackStack("settingfragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
        transaction.commitAllowingStateLoss();
    }

    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    private void openWebView(CollectionItem item) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The web page receives the item's URL and name, and its content id as the service id.
        intent.putExtra("url", item.getContentUrl());
        intent.putExtra("title", item.getContentName());
        intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, true);
        intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, false);
        intent.putExtra(WebViewConstants.WV_SERVICE_ID_KEY, item.getContentId());
        getActivity().startActivity(intent);
    }

    /**
     * Shows the selected count on the delete button, for example "删除(3)" for 3. The select-all
     * text depends on whether every item is selected, so an empty grid, where 0 equals 0, shows
     * the deselect-all text.
     */
    private void updateButtons(int size) {
        if (size > 0)
            btnDelete.setText("删除(" + size + ")");
        else
            btnDelete.setText("删除");

        if (adapter.getSelectedIds().size() != adapter.getCount()) {
            btnSelectAll.setText("全选");
        } else {
            btnSelectAll.setText("取消全选");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkPageIndex(int currentIndex) {
        if ((currentIndex - 1) < 0) {
            return;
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
}
