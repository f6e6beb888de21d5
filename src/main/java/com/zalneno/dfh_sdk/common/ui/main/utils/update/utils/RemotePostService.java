/*
 * Runs an HttpUtils.doPost request on a background thread with AsyncTask and reports the outcome
 * to an IPostTask callback on the UI thread. execute must be given four values in this order:
 * domain, method, post head and body. The constructors set flags for showing a progress dialog,
 * showing toasts and checking the result code. The dialog is shown in onPreExecute and dismissed
 * in onPostExecute. The background result is either a MyHttpException, which becomes a JSON map of
 * message and code, or response text whose two JSON fields are passed to the callback unless the
 * result-code check stops them.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：服务访问
 *
 */
public class RemotePostService extends AsyncTask<Object, Object, Object> {
    private Dialog dialog;

    private IPostTask callback;
    private Context context;
    private Gson gson;
    /**
     * All three flags start as true; each constructor overrides only the ones it takes.
     */
    private boolean showDialog = true;
    private boolean toastEnabled = true;
    private boolean checkResult = true;
    private int retryCount = 0;

    /**
     * 访问服务
     * @param context   上下文
     * @param callback  回调接口
     */
    public RemotePostService(Context context, IPostTask callback) {
        this.showDialog = true;
        this.callback = callback;
        this.context = context;
        this.gson = new Gson();
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this.context);
        }
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public RemotePostService(Context context, boolean showDialog, IPostTask callback) {
        this.showDialog = showDialog;
        this.callback = callback;
        this.context = context;
        this.gson = new Gson();
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this.context);
        }
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 访问服务
     * @param context           上下文
     * @param callback          回调接口
     * @param checkResult       是否检查返回结果
     * @param showDialog        是否显示进度条
     * @param retryCount        设置重试次数
     */
    public RemotePostService(Context context, IPostTask callback, boolean checkResult, boolean showDialog, int retryCount) {
        this.showDialog = showDialog;
        this.callback = callback;
        this.context = context;
        this.checkResult = checkResult;
        this.retryCount = retryCount;
        this.gson = new Gson();
        // With showDialog false, no dialog is made and dialog stays null; onPreExecute and
        // dismissDialog both check for null.
        if (this.showDialog) {
            if (this.dialog == null) {
                this.dialog = DialogUtil.showProgress(this.context, StringLookup.lookup(""));
            }
            this.dialog.setCanceledOnTouchOutside(false);

        }

    }

    public RemotePostService(Context context, IPostTask callback, boolean toast) {
        this.showDialog = true;
        this.callback = callback;
        this.context = context;
        this.toastEnabled = toast;
        this.gson = new Gson();
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this.context);
        }
        this.dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onPreExecute() {
        // Dismissing before showing lets the call work whether or not the dialog is already on
        // screen.
        if (showDialog && dialog != null) {
            dialog.dismiss();
            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// With no network, no request is sent and the result is code 10006, the same code doPost
    	// uses for I/O failures.
    	if (!((BaseContext)(context.getApplicationContext())).getNetworkAvailable()) {
    		return new MyHttpException(10006);
    	} else {
    		// params[0] must be non-null, and the next call reads elements 0 to 3 with toString,
    		// so callers pass four non-null values.
    		if (params != null && params.length >= 1 && params[0] != null) {
        		String response = "";
        		try {

                    response = HttpUtils.doPost(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString());

        		} catch (MyHttpException e) {
        			// The exception is returned rather than thrown, so onPostExecute can handle it
        			// on the UI thread.
        			return e;
        		} catch (Exception e) {
        		    response = StringLookup.lookup("");

                    return response;
                }

        	return response;
            }
            // A null result makes onPostExecute return straight away.
            return null;
    	}
    }

    @Override
    protected void onPostExecute(Object result) {

        if (result == null) {
            return;
        }

        if (result instanceof MyHttpException) {

			MyHttpException e = (MyHttpException)result;

			dismissDialog();
			Map<String, Object> map = new HashMap<String, Object>();
			// The exception's message and code are serialized with Gson and passed as the
			// callback's first argument, with a fixed string as the second.
			map.put(StringLookup.lookup(""), e.getMsg());
			map.put(StringLookup.lookup(""), e.getCode());
			callback.callBack(gson.toJson(map), StringLookup.lookup(""));
			return;
        }

        String response = result.toString();
        String errorinfo = "", errorcode = "";
        try {
            // The response must be JSON with two string fields; the first field is itself JSON and
            // is parsed again for a message and a return code.
            JSONObject object = new JSONObject(response);
            errorcode = object.getString(StringLookup.lookup(""));
            errorinfo = object.getString(StringLookup.lookup(""));

            JSONObject code = new JSONObject(errorcode);
            String retmsg = code.getString(StringLookup.lookup(""));
            String retcode = new JSONObject(errorcode).getString(StringLookup.lookup(""));
            // When checkResult is true and the code differs from the fixed value, a toast is shown
            // if enabled, the dialog is dismissed and the callback is skipped; with checkResult
            // false, the callback always runs.
            if (!StringLookup.lookup("").equals(retcode) && checkResult) {
            	//通信失败
                if (toastEnabled) {
                	DialogUtil.toast(context, retmsg);
                }

            	dismissDialog();
            	return;
            }
        } catch (JSONException e1) {
        	dismissDialog();
            e1.printStackTrace();
        }

        dismissDialog();
        callback.callBack(errorcode, errorinfo);
    }

    private void dismissDialog() {
        // Guarded so that a null dialog, or one already hidden, is left alone.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    private final static String placeholder = StringLookup.lookup("");

    public interface IPostTask {
        public void callBack(String errorcode, String errorinfo);
    }
}
