/*
 * Supplies the pages of a pager from a fixed list of fragments. The fragments are managed by the
 * child fragment manager of a parent fragment or by the support fragment manager of an activity.
 * In a pager update, startUpdate runs first, then populate and destroy for pages entering and
 * leaving, then finishUpdate. populate and destroy queue attach, add or detach work on one shared
 * pending transaction, which finishUpdate commits and clears. Pages are found again by a tag built
 * from the container id and position, so a page detached earlier is reattached rather than added
 * twice. setPrimaryItem tracks the shown page and switches menu visibility and user-visible hints
 * to match.
 */
package com.zalneno.dfh_sdk.template.base.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.StringLookup;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc   : viewpager adapter
 * </pre>
 */
public class QMUIFragmentPageAdapter extends QMUIPagerAdapter {
    /**
     * Backing list; its order defines page positions and its size the page count.
     */
    private List<Fragment> fragments;
    private Fragment parentFragment;
    private FragmentActivity activity;
    /**
     * Pending transaction shared by populate and destroy; null between update batches, created on
     * first need and committed in finishUpdate.
     */
    private FragmentTransaction currentTransaction;
    /**
     * Page last passed to setPrimaryItem, compared by reference.
     */
    private Fragment primaryFragment = null;

    /**
     * Pages go into the parent fragment's child fragment manager; activity stays null.
     */
    public QMUIFragmentPageAdapter(@NonNull Fragment parentFragment, @NonNull List<Fragment> fragments) {
        this.parentFragment = parentFragment;
        this.fragments = fragments;
    }

    /**
     * Pages go into the activity's support fragment manager; parentFragment stays null.
     */
    public QMUIFragmentPageAdapter(@NonNull FragmentActivity activity, @NonNull List<Fragment> fragments) {
        this.activity = activity;
        this.fragments = fragments;
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A view belongs to a page only when it is that fragment's root view, by identity.
        return view == ((Fragment)o).getView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 返回tab的标题
     *
     * @param position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the position in decimal, so position 2 gives "2".
        return position+"";
    }

    /**
     * 返回对应位置的pager
     *
     * @param position
     */
    @Override
    protected Object hydrate(ViewGroup container, int position) {
        // Returns the list's fragment; populate decides whether that instance is actually added or
        // an existing tagged one is reattached.
        return fragments.get(position);
    }

    /**
     * 将fragment添加或重新挂载到容器
     *
     * @param container
     * @param object
     */
    @SuppressLint("CommitTransaction")
    @Override
    protected void populate(ViewGroup container, Object object, int position) {
        Fragment fragment;
        // The tag joins the container id and position, so the same slot resolves to the same
        // fragment across updates.
        final String name = makeFragmentTag(container.getId(), position);
        // One transaction is opened per batch and reused by later populate and destroy calls until
        // finishUpdate commits it.
        if (currentTransaction == null) {
            if (parentFragment!=null) {
                currentTransaction = parentFragment.getChildFragmentManager().beginTransaction();
            } else if (activity!=null) {
                currentTransaction = activity.getSupportFragmentManager().beginTransaction();
            }
        }
        if (parentFragment != null) {
            fragment = parentFragment.getChildFragmentManager().findFragmentByTag(name);
        } else {
            fragment = activity.getSupportFragmentManager().findFragmentByTag(name);
        }
        // A fragment found under the tag was detached earlier by destroy, so attach restores its
        // view; otherwise the list fragment is added under the tag.
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = (Fragment) object;
            currentTransaction.add(container.getId(), fragment, name);
        }
        // Off-screen pages are marked hidden until setPrimaryItem picks them.
        if (fragment != primaryFragment) {        //如果不是当前的主页面，代表要缓存
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void destroy(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            if (parentFragment!=null) {
                currentTransaction = parentFragment.getChildFragmentManager().beginTransaction();
            } else if (activity!=null) {
                currentTransaction = activity.getSupportFragmentManager().beginTransaction();
            }
        }
        // Detach rather than remove keeps the fragment in the manager under its tag, so populate
        // can find and reattach it.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
        // The container id is both the add target and part of every tag, so a container without an
        // id fails here before any page is built.
        if (arg0.getId()==View.NO_ID) {
            throw new IllegalStateException(StringLookup.lookup("")+this
                    +StringLookup.lookup(""));
        }
    }

    /**
     * 提交事务
     *
     * @param arg0
     */
    @Override
    public void finishUpdate(ViewGroup arg0) {
        if (currentTransaction != null) {
            // The commit runs synchronously and is allowed after state is saved; clearing the
            // field makes the next batch open a fresh transaction.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }

    }

    /**
     * 设置当前要显示的pager
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Work happens only when the shown page changes: the old page is hidden, the new one
        // shown, and the reference updated.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    /**
     * The int position widens to long here.
     */
    private String makeFragmentTag(int viewId, long id) {
        return StringLookup.lookup("")+viewId+StringLookup.lookup("")+id;
    }
}
