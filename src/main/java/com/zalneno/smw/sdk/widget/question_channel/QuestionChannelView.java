/*
 * A view that inflates the question channel layout and, when it finds the fragment container,
 * places a QuestionChannelFragment in it through the parent fragment's child fragment manager. The
 * parent's channel id becomes that fragment's serviceId. The lifecycle and click overrides have
 * empty bodies.
 */
package com.zalneno.smw.sdk.widget.question_channel;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.zalneno.dfh_sdk.base.ui.BaseView;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.smw.template.AbsServiceFragment;
import com.z012.qujing.sc.R;

public class QuestionChannelView extends BaseView implements View.OnClickListener{

    AbsServiceFragment parentFragment;
    FrameLayout container;

    public QuestionChannelView(AbsServiceFragment fragment, ChannelInformation info) {
        super(fragment.getContext());
        this.parentFragment = fragment;
        root = View.inflate(context, R.layout.question_channel_layout, null);
        bindViews();
        if(container != null){
            // The channel id is passed in as the serviceId that the embedded fragment sends with
            // its service-list request.
            QuestionChannelFragment childFragment = new QuestionChannelFragment(parentFragment.getChannelId());
            FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
            // replace removes any fragment already in the container before adding this one.
            transaction.replace(R.id.question_channel_fragment_container,childFragment);
            transaction.commit();
        }

    }

    private void bindViews(){
        container = root.findViewById(R.id.question_channel_fragment_container);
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

    @Override
    public void onClick(View v) {

    }
}
