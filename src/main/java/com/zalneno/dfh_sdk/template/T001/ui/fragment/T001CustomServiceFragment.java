/*
 * Shows one service group's contents in a four-column editable grid. The data arrives either
 * through the full constructor or, when the fragment is recreated through the empty constructor,
 * from the bundle that onSaveInstanceState writes, with the group stored as Gson JSON. findView
 * reads grid and group, so it works only after onCreateView has set them. The title and group id
 * also serve as the page name and page code for statistics.
 */
package com.zalneno.dfh_sdk.template.T001.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.template.T001.ui.widget.ServiceAdapter;
import com.zalneno.dfh_sdk.template.T001.ui.widget.T001DragServiceGrid;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

import java.util.ArrayList;

/**
 * Shows the services of a custom service group in a grid that a long press puts in edit mode.
 */
public class T001CustomServiceFragment extends BaseFragment {

    private QueryServiceGroupResponse.GroupResponse group;
    private String groupId;
    private boolean editable;
    private T001DragServiceGrid grid;

    public T001CustomServiceFragment(QueryServiceGroupResponse.GroupResponse group, String title, int position,
                                     String groupId, String from, boolean editable) {
        this.group = group;
        this.groupId = groupId;
        this.editable = editable;
        setTitleName(title);
    }

    public T001CustomServiceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores only when the constructor supplied no group and a saved bundle exists; the keys
        // match those written in onSaveInstanceState.
        if (group == null && savedInstanceState != null) {
            group = new Gson().fromJson(savedInstanceState.getString("group"), QueryServiceGroupResponse.GroupResponse.class);
            groupId = savedInstanceState.getString("groupId");
            editable = savedInstanceState.getBoolean("editable");
            setTitleName(savedInstanceState.getString("title"));
        }
        grid = new T001DragServiceGrid(getActivity());
        grid.setNumColumns(4);
        // T001DragGrid enters edit mode on an item long press, so this decides whether editing can
        // start at all.
        grid.setLongClickable(editable);
        return grid;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The group goes in as JSON text because the bundle holds it as a string, and onCreateView
        // parses it back with Gson.
        outState.putString("group", new Gson().toJson(group));
        outState.putString("groupId", groupId);
        outState.putBoolean("editable", editable);
        outState.putString("title", getTitleName());
    }

    @Override
    protected void findView() {
        // A null contents list is replaced by an empty one, so the adapter always receives a list.
        grid.setAdapter(new ServiceAdapter(getActivity(), grid,
                group.contents != null ? group.contents : new ArrayList<QueryServiceGroupResponse.GroupResponse>()));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected String statisticalPageName() {
        return getTitleName();
    }

    @Override
    protected String statisticalPageCode() {
        return groupId;
    }
}
