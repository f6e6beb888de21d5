/*
 * Shows an about screen with the app version and a service phone number for the city saved in
 * shared preferences, and dials that number when it is tapped. onCreateView keeps the inflated
 * root so findView can look up its children. findView fills the texts and builds the title bar,
 * and setListener attaches the tap handler to telView, so each step needs the field the step
 * before it assigns. The number and the back button both route to onClick.
 */
package com.zalneno.smw.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;

public class AboutFragment extends BaseFragment implements View.OnClickListener 
{
    private TextView telView;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("about_fragment"), container, false);
        return rootView;
    }

    @Override
    protected void findView()
    {
         telView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_tel"));
         final TextView versionView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_version"));
         versionView.setText(CommonUtil.getVersion(mContext));
         // The city code saved in preferences picks the city row whose service number is shown.
         String tel = CityListDbAdapter.getInstance(getActivity()).searchSingleCityByCode(SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE)).getServiceTel();
         //取出的tel不是空的，并且也不是"null"字符串
         if (tel != null && !tel.equals("") && !tel.equals("null")) {
             telView.setText(tel);
         } else {
             // This fallback text is also what onClick dials when tapped.
             telView.setText("0000-0000000");
         }

        initTitleBar();
    }

    @Override
    protected void setListener()
    {
         telView.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickView)
    {
        if (clickView == telView) {
            // The displayed text is dialed as it is; ACTION_CALL places the call without a
            // confirmation screen.
            Uri mobileUri = Uri.parse("tel:" + telView.getText());
            Intent mobileIntent = new Intent(Intent.ACTION_CALL, mobileUri);
            startActivity(mobileIntent);
        }else if (clickView == titleView.getBtnBack()) {
            popBack();
        }
    }

    @Override
    protected String statisticalPageName()
    {
        return "关于详情页面";
    }

    @Override
    protected String statisticalPageCode()
    {
        return "m0524";
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event)
    {
        // Returning false leaves every key event for other handlers.
        return false;
    }

    private void initTitleBar() {
        // titleView wraps the fragment's root view, and its back button is routed to onClick.
        titleView = new TitleView(getView());
        titleView.setTitleText("关于我们");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
}
