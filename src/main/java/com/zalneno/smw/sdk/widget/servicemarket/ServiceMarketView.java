/*
 * Inflates a layout that holds a frame container. If the container is found, it places a
 * ServiceMarketFragment for the host fragment's channel id into that container, using the host's
 * child fragment manager. The click handler and lifecycle callbacks do nothing.
 */
package com.zalneno.smw.sdk.widget.servicemarket;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.zalneno.dfh_sdk.base.ui.BaseView;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.AbsServiceFragment;
import com.z012.qujing.sc.R;

/**
 * 嵌入服务超市页面的视图
 */
public class ServiceMarketView extends BaseView implements View.OnClickListener{

    FrameLayout listContainer;
    private FragmentActivity mainActivity;
    AbsServiceFragment mainFragment;

    public ServiceMarketView(FragmentActivity activity, AbsServiceFragment fragment,ChannelInformation data) {
        super(activity);
        mainFragment = fragment;
        mainActivity = activity;
        // root must be inflated before findViews, which looks up the container inside it.
        root = View.inflate(mainActivity, ResUtil.getResofR(activity).getLayout("service_market_list_layout"), null);
        findViews();

        // The fragment is added only when the inflated layout has the container, so there is a
        // view to receive it.
        if (listContainer != null) {
            ServiceMarketFragment fragment1 = new ServiceMarketFragment(mainFragment.getChannelId());
            FragmentTransaction ft = mainFragment.getChildFragmentManager()
                    .beginTransaction();
            // The compile-time id here names the same container that findViews looks up by name.
            // commit schedules the transaction rather than running it at once.
            ft.replace(R.id.service_list_fragment_container,fragment1);
            ft.commit();
        }
    }

    private void findViews() {
        listContainer = (FrameLayout) root.findViewById(ResUtil.getResofR(mainActivity).getId("service_list_fragment_container"));
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
