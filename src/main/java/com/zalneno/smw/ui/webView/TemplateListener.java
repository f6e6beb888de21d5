/*
 * Routes clicks from template pages to native screens by matching fixed marker URLs. The branches
 * are tested in order, and only the first match runs. Each branch except the zuji one sets
 * setStopHander(true) on the returned response. Most branches first check UserSession and open the
 * login screen through Navigator instead of the target when no user is logged in. The title layout
 * hook always asks for service collection to be shown.
 */
package com.zalneno.smw.ui.webView;

import android.content.Intent;
import android.view.Gravity;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.base.TemplateListenerBase;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickResponse;
import com.zalneno.dfh_sdk.template.model.TemplateTitleLayoutInfo;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;
import com.zalneno.smw.sdk.widget.question_channel.fragment.MyQuestionListFragment;
import com.zalneno.smw.sdk.widget.servicemarket.fragment.MoreServiceFragment;
import com.zalneno.smw.template.T1000.fragment.RealNameCenterFragment;
import com.zalneno.smw.template.T1000.fragment.SettingFragment;
import com.zalneno.smw.ui.about.AboutFragment;
import com.zalneno.smw.ui.feedback.fragment.FeedbackControl;
import com.zalneno.smw.ui.message.fragment.PushListFragment;
import com.zalneno.smw.ui.webView.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.webView.fragment.PointFragment;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.UserSession;

public class TemplateListener extends TemplateListenerBase {
	@Override
	public TemplateOnClickResponse templateOnClickListener(TemplateOnClickRequest tempalteClick) {
		// A new response per click, defaulting setStopHander to false, so a URL matching no
		// branch, or the zuji branch, comes back with the flag off.
		TemplateOnClickResponse response=new TemplateOnClickResponse();
		response.setStopHander(false);

		// The match uses contains, so a click URL with extra path or query text after the marker
		// still enters this branch.
		if(tempalteClick.getUrl().contains("http://authcenter.con")){		//实名认证
			response.setStopHander(true);
			// Login-gated pattern shared by most branches: when logged in, the screen is pushed
			// onto the clicked fragment; otherwise nothing is pushed and only the login screen
			// opens.
			if (UserSession.isLoggedIn()) {
				RealNameCenterFragment fragment = new RealNameCenterFragment();
				tempalteClick.getFragment().pushFragment(fragment);
			} else {
				Navigator.openLogin(tempalteClick.getContext());
			}
		}else if(tempalteClick.getUrl().contains("http://xiaoxi.con")){	//我的消息
			response.setStopHander(true);
			if(UserSession.isLoggedIn()){
				// Unlike the other fragments, PushListFragment is given the hosting fragment in
				// its constructor.
				PushListFragment fragment=new PushListFragment(tempalteClick.getFragment());
				fragment.setTitleName("我的消息");
				tempalteClick.getFragment().pushFragment(fragment);
			}else{
				Navigator.openLogin(tempalteClick.getContext());
			}
		}else if(tempalteClick.getUrl().contains("http://shoucang.con")){ 	//我的收藏
			response.setStopHander(true);
			if(UserSession.isLoggedIn()){
				MyCollectionFragment fragment = new MyCollectionFragment();
				fragment.setTitleName("我的收藏");
				tempalteClick.getFragment().pushFragment(fragment);
			}else{
				Navigator.openLogin(tempalteClick.getContext());
			}
			
		}else if(tempalteClick.getUrl().contains("http://zuji.con")){		//服务足迹
			// 不处理
		}else if(tempalteClick.getUrl().contains("http://wenda.con")){	//历史问答
			response.setStopHander(true);
			if(UserSession.isLoggedIn()){
				MyQuestionListFragment fragment = new MyQuestionListFragment();
				fragment.setTitleName("我的问答");
				tempalteClick.getFragment().pushFragment(fragment);
			}else{
				Navigator.openLogin(tempalteClick.getContext());
			}
		}else if(tempalteClick.getUrl().contains("http://jifen.con")){	//我的积分
			response.setStopHander(true);
			if(UserSession.isLoggedIn()){
				PointFragment fragment = new PointFragment();
				fragment.setTitleName("我的积分");
				tempalteClick.getFragment().pushFragment(fragment);
			}else{
				Navigator.openLogin(tempalteClick.getContext());
			}
			
		}else if(tempalteClick.getUrl().contains("http://jianyifankui.con")){	//帮助与反馈
			response.setStopHander(true);
			if(UserSession.isLoggedIn()){
				// Feedback opens an activity rather than pushing a fragment, and it forwards the
				// clicked URL itself as the "url" extra.
				Intent intent=new Intent(tempalteClick.getContext(),FeedbackControl.class);
				intent.putExtra("url", tempalteClick.getUrl());
				intent.putExtra("title", "意见反馈");
				tempalteClick.getContext().startActivity(intent);
			}else{
				Navigator.openLogin(tempalteClick.getContext());
			}
		}else if(tempalteClick.getUrl().contains("http://haoyoufenxiang.con")){
			// Sharing needs no login. The share link and description come from CityConfig, and the
			// board opens with setAllowOutContent(true).
			response.setStopHander(true);
			String shareUrl=CityConfig.getCityShareurl();	//分享的地址
			String title = CityConfig.getCityShareDec();
			CustomShareBoard customShareBoard=new CustomShareBoard(tempalteClick.getContext(), true);
			customShareBoard.setAllowOutContent(true);
			customShareBoard.setSharedContent("\u70b9\u51fb\u4e0b\u8f7d\u5a01\u6d77\u5e02\u6c11\u7f51APP", shareUrl, title, null);
			// getWindow() is called on the click's context, so that context must be an
			// Activity-like object for the board to anchor at the bottom of its decor view.
			customShareBoard.showAtLocation(tempalteClick.getContext().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

			
		}else if(tempalteClick.getUrl().contains("http://aboutus.con")){	//关于我们
			// The about and account-settings branches push their fragments without any login
			// check.
			response.setStopHander(true);
			AboutFragment fragment = new AboutFragment();
			tempalteClick.getFragment().pushFragment(fragment);
			
		}else if(tempalteClick.getUrl().contains("http://setacount.con")){	//账户设置
			response.setStopHander(true);
			SettingFragment fragment=new SettingFragment();
			fragment.setTitleName("账户设置");
			tempalteClick.getFragment().pushFragment(fragment);
			
		}else if(tempalteClick.getUrl().equals("http://moreservice.con")){	//服务大厅
			response.setStopHander(true);
			MoreServiceFragment moreServiceFragment=new MoreServiceFragment("2");
			tempalteClick.getFragment().pushFragment(moreServiceFragment);
		}

		return response;
	}
	
	@Override
	public TemplateTitleLayoutInfo setTemplateTitleLayout() {
		// The only title customisation is enabling service collection; every other field keeps its
		// TemplateTitleLayoutInfo default.
		TemplateTitleLayoutInfo templateIos=new TemplateTitleLayoutInfo();
		templateIos.setShowServiceCollection(true);
		return templateIos;
	}

}
