/*
 * Process-wide singleton that runs each HTTP request on the shared thread pool and reports the
 * status code and body text to a ResponseCallback. The public execute methods build a request with
 * a base-class builder, wrap it with its callback in an HttpRequestRunnable, submit that and track
 * the returned Future. While it runs, each runnable is listed in runningRequests so
 * abortAllRequests can abort its HTTP request, and it removes itself just before calling back. A
 * 503 status triggers delayed retries, and each runnable invokes its callback once, on the pool
 * thread.
 */
package com.zalneno.dfh_sdk.utils.httpUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public class CTHttpClient extends CTHttpBase {
	
	/**
	 * Created lazily by getInstance and cleared by shutdown, so the next getInstance builds a
	 * fresh client with a new connection manager.
	 */
	private static CTHttpClient instance = null;
	private static final String logTag2 = StringLookup.decode("");
	
	/**
	 * 跟踪所有正在执行任务
	 * */
	private ArrayList<HttpRequestRunnable> runningRequests = new ArrayList<HttpRequestRunnable>();

	private CTHttpClient() {
		super();
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized CTHttpClient getInstance(){
		if (instance == null) {
			instance = new CTHttpClient();
		}
		
		return instance;
	}
	
	/**
	 * Delete方式发送数据
	 */
	public Future<?> executeDeleteRequest(String pref, String param, ResponseCallback responseCallback) {
		// pref is used as the request URL.
		HttpDeleteWithEntity request = createDeleteRequest(pref, param);
		return executeRequest(request, responseCallback);
	}
	

	/**
	 * 执行请求
	 * 
	 * @param pref
	 *            对应请求Action
	 * @param param
	 *            对应请求参数
	 * @param responseCallback
	 *            请求回调
	 * @return 任务句柄,方便跟踪cancel
	 */
	public Future<?> executePostRequest(String pref, String param, ResponseCallback responseCallback) {
		LogUtil.logD(logTag2, StringLookup.decode("") + pref);
		HttpPost request = createPostRequest(pref, param);
		return executeRequest(request, responseCallback);
	}
	
	/**
	 * 执行Get请求
	 */
	public Future<?> executeGetRequest(String pref, ResponseCallback responseCallback){
		LogUtil.logD(logTag2, StringLookup.decode("") + pref);
		HttpGet get = createGetRequest(pref);
		
		return executeRequest(get, responseCallback);
	}
	
	public Future<?> executeSimplePostRequest(String url, ResponseCallback responseCallback){
		LogUtil.logD(logTag2, StringLookup.decode("") + url);
		HttpPost request = createSimplePostRequest(url);
		
		return executeRequest(request, responseCallback);
	}

	private Future<?> executeRequest(HttpRequestBase request, ResponseCallback responseCallback) {
		// A null request means the builder rejected the URL or parameter; either way the caller
		// gets null and the callback never fires.
		if (request == null || responseCallback == null) {
			LogUtil.logD(logTag2, StringLookup.decode(""));
			return null;
		}
		
		Future<?> task = null;
		HttpRequestRunnable httpRequest = new HttpRequestRunnable(request, responseCallback);
		task = threadsPool.executeNetWorkTask(httpRequest);

		// trackTask ignores a null Future, so a failed submission is not recorded.
		trackTask(task);
		
		return task;
	}

	
	/**
	 * httpRequest已完成后移除
	 * */
	private void removeRequest(HttpRequestRunnable request){
		// HttpRequestRunnable does not override equals, so contains and remove match this exact
		// instance.
		synchronized (runningRequests) {
			if (runningRequests.contains(request)) {
				runningRequests.remove(request);
			}
		}
	}
	
	/**
	 * 请求回调接口
	 */
	public interface ResponseCallback {
		public void onResponse(int code, String response);
	}

	private void addRequest(HttpRequestRunnable request){
		synchronized (runningRequests) {
			// A retry calls run again, which calls addRequest again; this check keeps a single
			// entry.
			if (!runningRequests.contains(request)) {
				runningRequests.add(request);
			}
		}
	}
	
	/**
	 * 关闭全部请求
	 * */
	public void abortAllRequests(){
		HttpRequestRunnable request;
		synchronized (runningRequests) {
			// Each abortRequest also wakes a runnable waiting out a retry delay, so it sees
			// aborted and finishes with its callback.
			for (int i = runningRequests.size() - 1; i >= 0; --i) {
				request = runningRequests.get(i);
				if (request != null) {
					request.abortRequest();
				}
			}
			
			runningRequests.clear();
		}
	}
	
	public void shutdown(){
		super.shutdown();
		// Clearing the singleton lets getInstance build a new client after this one's connection
		// manager is shut down.
		instance = null;
	}
	
	/**
	 * 请求线程
	 */
	class HttpRequestRunnable implements Runnable {
		private HttpRequestBase request;
		private ResponseCallback callback;

		/**
		 * retryCount persists across the recursive run calls of one runnable and drives the retry
		 * cap and delay.
		 */
		private int attempts = 0, retryCount = 0, retryDelay = 0;
		private boolean aborted = false;

		public HttpRequestRunnable(HttpRequestBase request, ResponseCallback responseCallback) {
			this.request = request;
			this.callback = responseCallback;
		}
		
		public void abortRequest(){
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
			aborted = true;
			// Aborting the underlying request makes an in-progress execute end with an
			// IOException, so run reports 600.
			this.request.abort();
			synchronized (this) { 
				notify();
			}
		}

		public void run() {
			// A ClientProtocolException or ParseException leaves this value unchanged, so the
			// callback receives -1.
			int statusCode = REQUEST_EXCEPTION;
			
			String response = null;
			HttpResponse httpResponse;
			try {
				// Registering before execute lets abortAllRequests reach a request that is still
				// connecting.
				addRequest(this);
				retryDelay = 0;

				LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
				
				httpResponse = httpClient.execute(request);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				response = EntityUtils.toString(httpResponse.getEntity(), StringLookup.decode(""));
			} catch (ClientProtocolException e) {
				LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
			} catch (ParseException e) {
				LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
			} catch (IOException e) {
				LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
				// IO异常时以600作为状态码返回,不重试
				statusCode = 600;
			} finally {
				
				// The finally block runs on every path, so each run ends here whether it succeeded
				// or threw.
				LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + statusCode);
				LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + response);
				
				int status = statusCode;
				boolean tryAgain = false;
				// Only a 503 status is retried.
				if (status == 503) {
					retryCount += 1;
					// The delay grows with each 503: 5000, 10000 and then 15000 ms.
					retryDelay = retryCount * 5000;
					tryAgain = true;
				}
				// Closes pooled connections idle longer than 180 s after each run.
				httpClient.getConnectionManager().closeIdleConnections(180,
						TimeUnit.SECONDS);
				boolean redo = true;
				// At the fourth 503, retryCount reaches 4 and the callback receives 503, so there
				// are at most four attempts in total.
				if ((retryCount >= 4) || (attempts >= 4)) {
					redo = false;
				}
				if ((tryAgain) && (redo) && !aborted) {
					LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
					if (retryDelay > 0) {
						LogUtil.logD(StringLookup.decode(""), StringLookup.decode("")+ retryDelay / 1000 + StringLookup.decode(""));
						try {
							synchronized (this) {
								// abortRequest's notify can end this wait early.
								this.wait(retryDelay);
							}
						} catch (InterruptedException e) {
							LogUtil.logD(StringLookup.decode(""), e.toString());
						}
					}
					if (!aborted){
						// The retry reruns on the same thread, and the inner call makes the
						// callback, so this outer frame does nothing more.
						run();
					}
					else{
						removeRequest(this);
						// When aborted during the delay, the callback gets the last status, 503,
						// and its body.
						callback.onResponse(statusCode, response);
					}
				} else {
					removeRequest(this);
					callback.onResponse(statusCode, response);
				}
			}
		}
	}
}
