/*
 * Turns a click on a template service item into navigation. A listener is built through create()
 * around either a fragment or an activity plus a GroupResponse, and onClick hands that response to
 * handleClickedListener. That method finds the hosting FragmentActivity and refreshes the user
 * model. For group items it checks accessAuthority against login state and user level before
 * calling openContent; other items open directly. openContent records a statistic event, lets an
 * optional TemplateListenerBase named in SettingConfig intercept the click, then routes by the
 * URL's first segment to a fragment, an activity, a main-page tab or the WebViewActivity. The
 * static lastFragment ties the newest fragment-built listener to the static toWebViewActiviry
 * entry point.
 */
package com.zalneno.dfh_sdk.template.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.config.SettingConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.template.T001.ui.fragment.T001CustomServiceFragment;
import com.zalneno.dfh_sdk.template.listener.base.TemplateListenerBase;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickResponse;
import com.zalneno.dfh_sdk.template.model.TemplateTitleLayoutInfo;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;

//扩展点
public class TemplateOnClickListener implements View.OnClickListener {
    /**
     * Intent extra name under which a reflectively started BaseActivity receives the clicked item
     * serialized as JSON.
     */
    public static final String KEY = StringLookup.lookup("");
    private boolean forceOpen = false;
    private String type;
    private String prefix;
    /**
     * URL of the latest click, or of the constructor's response. It starts empty rather than null
     * so the equals calls in isSharedURL and its siblings do not throw before a click.
     */
    private String url = "";
    /**
     * When true, prefix is prepended to the content name, but only in the statistic event sent by
     * openContent.
     */
    private boolean hasPrefix = false;
    /**
     * The item this listener opens; onClick passes it to handleClickedListener.
     */
    private QueryServiceGroupResponse.GroupResponse response;

    /**
     * Each constructor assigns only one of activity and fragment. Code that needs a host uses
     * activity first and falls back to fragment.getActivity().
     */
    private BaseActivity activity;
    private BaseFragment fragment = null;
    // 最近创建的监听器所属的fragment，供静态的toWebViewActiviry使用
    private static BaseFragment lastFragment = null;
    /**
     * Kept in a field so either button handler of the upgrade dialog can dismiss it.
     */
    private Dialog dialog;
    //自定义服务数据
    private QueryServiceGroupResponse.GroupResponse serviceResponse;
    //自定义服务适配器中的位置
    private int position;

    /**
     * Fragment-hosted listener. Recording the fragment in lastFragment lets a later static
     * toWebViewActiviry call pass it to the extension listener; serviceResponse and position feed
     * T001CustomServiceFragment.
     */
    public TemplateOnClickListener(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse response, String type,
                            boolean forceOpen, QueryServiceGroupResponse.GroupResponse serviceResponse, int position) {
        super();
        this.fragment = fragment;
        lastFragment = fragment;
        this.response = response;
        this.type = type;
        this.forceOpen = forceOpen;
        this.serviceResponse = serviceResponse;
        this.position = position;
        if (response != null) {
            this.url = response.contentUrl;
        }
    }

    /**
     * Clearing lastFragment keeps toWebViewActiviry from handing an extension a fragment that
     * belongs to an earlier listener.
     */
    public TemplateOnClickListener(BaseActivity activity, QueryServiceGroupResponse.GroupResponse response, String contentType, boolean forceOpen) {
        super();
        lastFragment = null;
        this.activity = activity;
        this.response = response;
        this.forceOpen = forceOpen;
        this.type = contentType;
        if (response != null) {
            this.url = response.contentUrl;
        }
    }

    /**
     * Defaults: forceOpen false, no custom-service data and position 0.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse response, String contentType) {
        return new TemplateOnClickListener(fragment, response, contentType, false, null, 0);
    }

    /**
     * Use this variant when the item can route to the custom-service fragment, which is built from
     * serviceResponse and position.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse response, String contentType, boolean forceOpen, QueryServiceGroupResponse.GroupResponse serviceResponse, int position) {
        return new TemplateOnClickListener(fragment, response, contentType, forceOpen, serviceResponse, position);
    }

    /**
     * Listeners built here carry no fragment, while openContent's fragment-pushing routes use the
     * fragment field.
     */
    public static View.OnClickListener create(BaseActivity activity, QueryServiceGroupResponse.GroupResponse response, String contentType) {
        return new TemplateOnClickListener(activity, response, contentType, false);
    }

    @Override
    public void onClick(View v) {
        // Uses the response stored at construction, not anything from the clicked view.
        handleClickedListener(response);
    }

    /**
     * 对单击事件分几类情况进行处理
     */
    public void handleClickedListener(QueryServiceGroupResponse.GroupResponse response) {
        UserModel model;
        // Resolves the host: the constructor's activity, else the fragment's current activity.
        // With neither, for example a detached fragment, the click is dropped silently.
        FragmentActivity activity = this.activity;
        if (activity == null) {
            if (fragment == null) {
                return;
            } else {
                if (fragment.getActivity() == null) {
                    return;
                } else {
                    activity = fragment.getActivity();
                }
            }
        }
        // A null isGroup is replaced with a looked-up default and written back onto the shared
        // response object, so later clicks see the default too.
        if (response.isGroup == null) {
            response.isGroup = StringLookup.lookup("");
        }
        // Refreshing first makes the login checks below use the current state; a null model means
        // nobody is logged in.
        UserModelHolder.getInstance().refreshUserModel(activity);
        model = UserModelHolder.getInstance().getUserModel();

        // The URL is re-read from the response on every click, and a null URL ends the click with
        // no action.
        url = response.contentUrl;
        if (url == null) {
            return;
        }
        //判断是子项还是组
        if (!StringLookup.lookup("").equals(response.isGroup)) {
            openContent(activity, response, model);
        } else {

            // Levels: 1 opens for anyone; 2 needs a login; 3 and 4 need a login plus an accepted
            // user level; any other value does nothing.
            switch (response.accessAuthority) {
                case 1:
                    //无权限
                    openContent(activity, response, model);
                    break;
                case 2:
                    if (model == null) {
                        // Without a login, the item is handed to launchCallbackActivity instead of
                        // being opened.
                        launchCallbackActivity(response);
                    } else {
                        openContent(activity, response, model);
                    }
                    // 仅登录
                    break;
                case 3:
                case 4:
                    if (model == null) {
                        launchCallbackActivity(response);
                    } else {
                        // The user's level is compared case-insensitively against six looked-up
                        // values, and any match opens the content.
                        if (model.getmLevel().equalsIgnoreCase(StringLookup.lookup("")) || model.getmLevel().equalsIgnoreCase(StringLookup.lookup("")) || model.getmLevel().equalsIgnoreCase(StringLookup.lookup("")) || model.getmLevel().equalsIgnoreCase(StringLookup.lookup("")) || model.getmLevel().equalsIgnoreCase(StringLookup.lookup("")) || model.getmLevel().equalsIgnoreCase(StringLookup.lookup(""))) {
                            openContent(activity, response, model);
                        } else {
                            // Otherwise a confirm dialog is shown. Its first button pushes the
                            // fragment from openFragment, and its second only records a statistic
                            // event. Both dismiss the dialog.
                            dialog = DialogUtil.confirm(activity, "", StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openFragment();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty user id is sent when there is no model.
                                    String userId = model != null ? model.getmUserid() : "";
                                    // The host is resolved again because this runs later, when the
                                    // fragment may have lost its activity.
                                    FragmentActivity act = TemplateOnClickListener.this.activity;
                                    if (act == null) {
                                        if (fragment != null) {
                                            if (fragment.getActivity() == null) {
                                                return;
                                            } else {
                                                act = fragment.getActivity();
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                    // The city is read from shared preferences here, while
                                    // openContent takes it from CityConfig.
                                    String city = SpUtils.getStringToSp(act, StringLookup.lookup(""));
                                    StatisticTracker.getInstance().trackEvent(act, StringLookup.lookup(""), city, CommonUtil.getVersion(act), StringLookup.lookup(""), StringLookup.lookup(""), "", userId);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                    // 要求升级
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the item and this listener in a TemplateCallbackContext, stores it in
     * TemplateCallbackManager, and starts a looked-up activity class with the manager's id as an
     * extra. A fragment's activity takes priority over the stored activity.
     */
    private void launchCallbackActivity(QueryServiceGroupResponse.GroupResponse response) {
        Activity activity = this.activity;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        // Hex of the current milliseconds plus a random 0 to 9999, truncated by the long cast. For
        // example, 1000000 plus 1234 gives 1001234, which is "f4712".
        String callbackId = Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000.0));
        TemplateCallbackContext callbackContext = new TemplateCallbackContext(callbackId, response, this);
        Intent intent = null;
        try {
            intent = new Intent(activity, Class.forName(StringLookup.lookup("")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The id the manager returns, not callbackId, is what goes into the intent.
        String generatedId = TemplateCallbackManager.getInstance().saveCallbackContext(callbackContext);
        intent.putExtra(StringLookup.lookup(""), generatedId);
        activity.startActivity(intent);
    }

    /**
     * Static path to a web page. It uses the same extension hook as openContent but passes
     * lastFragment and no service data. Unless the extension stops handling, it starts
     * WebViewActivity with the URL.
     */
    public static void toWebViewActiviry(Activity activity,String url) {
        if (!StringUtil.isEmpty(SettingConfig.templateListenerClass)) {
            try {
                Class<?> clazz = Class.forName(SettingConfig.templateListenerClass);
                Constructor<?> constructor = clazz.getConstructor();
                // The configured class is instantiated once for the type check and again for use,
                // so its no-arg constructor runs twice per call.
                if (constructor.newInstance() instanceof TemplateListenerBase) {
                    TemplateListenerBase templateListenerBase = (TemplateListenerBase) constructor.newInstance();
                    TemplateOnClickRequest templateOnClickRequest = new TemplateOnClickRequest();
                    templateOnClickRequest.setUrl(url);
                    templateOnClickRequest.setContext(activity);
                    templateOnClickRequest.setFragment(lastFragment);
                    TemplateOnClickResponse response = templateListenerBase.templateOnClickListener(templateOnClickRequest);
                    if (response.isStopHander()) {
                        return;
                    }
                }
            } catch (Exception e) {
                // Any reflection or extension failure is printed, and handling falls through to
                // the default web view.
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(StringLookup.lookup(""), url);
        activity.startActivity(intent);
    }

    /**
     * Does nothing for a null item or an empty URL. Otherwise it sends a statistic event, offers
     * the click to the extension, then picks a route from the URL.
     */
    private void openContent(Activity activity, QueryServiceGroupResponse.GroupResponse data, UserModel model) {
        if (data == null || data.contentUrl == null || data.contentUrl.isEmpty()) {
            return;
        }
        String contentName = data.contentName;
        String userId = model != null ? model.getmUserid() : "";
        if (hasPrefix) {
            contentName = prefix + contentName;
        }

        // The event carries this listener's type, the configured city code, the app version and
        // the possibly prefixed content name.
        String city = CityConfig.getCityCode();
        StatisticTracker.getInstance().trackEvent(activity, type, city, CommonUtil.getVersion(activity), StringLookup.lookup(""), contentName, "", userId);

        // 打开窗口
        url = data.contentUrl;
        // When templateListenerClass names a TemplateListenerBase with a public no-arg
        // constructor, it receives the URL, activity, fragment and item. A non-null response with
        // isStopHander true ends handling here.
        if (!StringUtil.isEmpty(SettingConfig.templateListenerClass)) {
            try {
                Class<?> clazz = Class.forName(SettingConfig.templateListenerClass);
                Constructor<?> constructor = clazz.getConstructor();
                if (constructor.newInstance() instanceof TemplateListenerBase) {
                    TemplateListenerBase templateListenerBase = (TemplateListenerBase) constructor.newInstance();
                    TemplateOnClickRequest templateOnClickRequest = new TemplateOnClickRequest();
                    templateOnClickRequest.setUrl(url);
                    templateOnClickRequest.setContext(activity);
                    templateOnClickRequest.setFragment(fragment);
                    templateOnClickRequest.setServiceData(data);
                    TemplateOnClickResponse response = templateListenerBase.templateOnClickListener(templateOnClickRequest);
                    if (response != null && response.isStopHander()) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A looked-up substring is removed and the rest is split on a looked-up separator. strs[0]
        // selects the route and strs[1] carries its argument.
        String[] strs = url.replace(StringLookup.lookup(""), "").split(StringLookup.lookup(""));
        if (StringLookup.lookup("").equals(strs[0])) {
            // On the custom-service route, a logged-in user gets a T001CustomServiceFragment built
            // from serviceResponse and position. Otherwise a looked-up activity class is started.
            if (model != null) {
                BaseFragment customServiceFragment = new T001CustomServiceFragment(serviceResponse, serviceResponse.contentName, position, serviceResponse.contentId, type, true);
                fragment.pushFragment(customServiceFragment);
            } else {
                Intent intent = null;
                try {
                    intent = new Intent(activity, Class.forName(StringLookup.lookup("")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent);
            }
        } else if (StringLookup.lookup("").equals(strs[0])) {
            ((MainBaseActivity) activity).toPage(StringUtil.parseInt(strs[1]));
        } else if (StringLookup.lookup("").equals(strs[0])) {
            // On the class route, strs[1] with a looked-up substitution gives a class name, which
            // is loaded without initialization.
            String clazzStr = strs[1].replace(StringLookup.lookup(""), StringLookup.lookup(""));
            try {
                Class<?> clazz = Class.forName(clazzStr, false, TemplateOnClickListener.class.getClassLoader());
                // A BaseFragment subclass is pushed with the item as JSON jump params. A
                // BaseActivity subclass is started with that JSON under KEY. Any other type is
                // ignored.
                if (BaseFragment.class.isAssignableFrom(clazz)) {
                    Constructor<?> constructor = clazz.getConstructor();
                    BaseFragment pushFragment = (BaseFragment) constructor.newInstance();
                    pushFragment.setJumpParams(new Gson().toJson(data));
                    fragment.pushFragment(pushFragment);
                } else if (BaseActivity.class.isAssignableFrom(clazz)) {
                    Intent intent = new Intent(activity, clazz);
                    intent.putExtra(KEY, new Gson().toJson(data));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Default route: WebViewActivity gets the URL and, when a name exists, the content
            // name with a looked-up substring removed.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(StringLookup.lookup(""), url);
            if (!StringUtil.isEmpty(data.contentName)) {
                intent.putExtra(StringLookup.lookup(""), data.contentName.replace(StringLookup.lookup(""), ""));
            }
            // Asks the extension for title-layout info. If it enables service collection and the
            // item has a contentId, two more extras are added. Without a usable configured class,
            // the reflection throws, the catch prints it, and the web view still starts.
            try {
                Class<?> clazz = Class.forName(SettingConfig.templateListenerClass);
                Constructor<?> constructor = clazz.getConstructor();
                if (constructor.newInstance() instanceof TemplateListenerBase) {
                    TemplateListenerBase templateListenerBase = (TemplateListenerBase) constructor.newInstance();
                    TemplateTitleLayoutInfo info = templateListenerBase.setTemplateTitleLayout();
                    if (info != null) {
                        if (info.isShowServiceCollection() && !StringUtil.isEmpty(data.contentId)) {
                            intent.putExtra(StringLookup.lookup(""), false);
                            intent.putExtra(StringLookup.lookup(""), data.contentId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Reflectively builds a BaseFragment from a looked-up class name and pushes it onto this
     * listener's fragment. Any failure is only printed.
     */
    private void openFragment() {
        try {
            Class<?> clazz = Class.forName(StringLookup.lookup(""));
            Constructor<?> constructor = clazz.getConstructor();
            BaseFragment baseFragment = (BaseFragment) constructor.newInstance();
            fragment.pushFragment(baseFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These checks compare the URL from the latest click, or from the constructor, with a
     * looked-up constant.
     */
    public boolean isSharedURL() {
        return url.equals(StringLookup.lookup(""));
    }

    public boolean isMessageURL() {
        return url.equals(StringLookup.lookup(""));
    }

    public boolean isFeedbackURL() {
        return url.equals(StringLookup.lookup(""));
    }

    /**
     * Holds nothing to release.
     */
    public void destroy() {
    }
}
