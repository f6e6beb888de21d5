/*
 * Sends signed POST requests and shares one HttpClient between callers through a reference count.
 * doPost signs the body with the app id and key, puts the id and signature into a JSON header map,
 * and wraps header and body between ManagerConstants markers. It then posts the text to domain
 * plus method and returns the response text when the status is 200. Each getHttpClient call must
 * be matched by one shutdown call: get raises refCount, shutdown lowers it, and at zero the
 * connection manager is closed and the client is dropped. Transport failures come back as
 * MyHttpException codes.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.common.ManagerConstants;
import com.zalneno.dfh_sdk.utils.DataUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private final static String TAG = StringLookup.lookup("");

	/** 提交设置 */
    private static final int CONNECTION_TIMEOUT = 10 * 1000; // 设置请求超时10秒钟
    /**
     * Both timeouts are in milliseconds, so 10 * 1000 gives 10000 ms, or ten seconds, for the
     * connect and for each read.
     */
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟
    /**
     * Built lazily by getHttpClient and set back to null by shutdown, so the first get after the
     * count reaches zero builds a fresh client.
     */
    private static HttpClient httpClient; // 共享的HttpClient实例

    /**
     * 引用计数，当引用数减为0时，将调用HttpClient的shutdown方法，释放链接使用的资源
     */
	private static int refCount = 0;

    /**
     * Serializes the header map that doPost places between POST_HEAD and POST_BODY.
     */
    private static Gson gson = new Gson();

    /**
     * 多线程或者多次请求将导致HttpClient对象成为一种频繁使用的资源。
     * 所以这里作为单例的对象，保证有多次HTTP请求时仍只生成单一的HttpClient实例，以节约内存。
     *
     *  @return HttpClient
     */
    public synchronized static HttpClient getHttpClient() {
        // The client is built only when none exists; later calls reuse it and only raise the
        // count.
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, StringLookup.lookup(""));
            // With expect-continue, the client sends the headers first and waits for the server's
            // 100 Continue before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(params, StringLookup.lookup(""));
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(params,
                    CONNECTION_TIMEOUT);
            // 读取超时
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

            // How long to wait for a free pooled connection, also 10000 ms, separate from the
            // connect and read timeouts above.
            ConnManagerParams.setTimeout(params, 10000);
            //设置我们的HttpClient支持HTTP和HTTPS两种模式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain sockets on port 80 and SSL sockets on port 443 are registered, each under a
            // scheme name taken from StringLookup.
            schemeRegistry.register(new Scheme(StringLookup.lookup(""), PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme(StringLookup.lookup(""), SSLSocketFactory
                    .getSocketFactory(), 443));

            // 使用线程安全的连接管理来创建HttpClient
            ThreadSafeClientConnManager conn = new ThreadSafeClientConnManager(params, schemeRegistry);

            params.setParameter(StringLookup.lookup(""), new DefaultHttpMethodRetryHandler());

            httpClient = new DefaultHttpClient(conn, params);
        }

        // Raised on every call, including the call that creates the client, so the client stays
        // open until every caller has called shutdown.
        refCount++;
        return httpClient;
    }

    /**
     * 生成post对象，其包含了对于The request URI的解析
     *
     * @param url
     * @param params
     * @return
     */
    public static HttpPost getPost(String url, List<BasicNameValuePair> params) {
        // A non-null list is form-url-encoded into the body; a null list, or an encoding failure
        // that is only printed, leaves the post with no body.
        HttpPost post = new HttpPost(url);
        if (params != null) {
            try
            {
                post.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return post;
    }

    /**
     * Sends the string as the raw body, in a charset taken from StringLookup; an unsupported
     * charset is printed and the post is returned without a body.
     */
    public static HttpPost getPost(String url, String params) {
    	HttpPost post = new HttpPost(url);
        if (params != null) {
            try
            {
                post.setEntity(new StringEntity(params, StringLookup.lookup("")));
            } catch (java.nio.charset.UnsupportedCharsetException e)
            {
                e.printStackTrace();
            }
        }
        return post;
    }



    public static String doPost(String domain, String method, String postHead, String body) throws MyHttpException {
        Map<String, String> map = new HashMap<String, String>();

	    // The signature covers only the body, computed from the app id and app key; the map then
	    // holds the id, the signature and one more fixed entry.
	    String sign = DataUtil.signRequest(CityConfig.APP_ID, body, (CityConfig.APP_KEY));
	    map.put(StringLookup.lookup(""), CityConfig.APP_ID);
	    map.put(StringLookup.lookup(""), sign);
	    map.put(StringLookup.lookup(""), StringLookup.lookup(""));

        // The request text is laid out as POST_HEAD, header JSON, POST_BODY, body and POST_END, in
        // that order.
        StringBuffer data = new StringBuffer();
        data.append(ManagerConstants.POST_HEAD);
        data.append(gson.toJson(map));
        data.append(ManagerConstants.POST_BODY);
        data.append(body);
        data.append(ManagerConstants.POST_END);

        LogUtil.logD(TAG, StringLookup.lookup("") + data.toString() + StringLookup.lookup("") + domain + method);

        HttpPost post = HttpUtils.getPost(domain + method, data.toString());
        // This takes one reference on the shared client; the finally block below gives it back.
        HttpClient client = HttpUtils.getHttpClient();

        try
        {
            HttpResponse response = client.execute(post);

            // Only status 200 reads the entity as text; any other status aborts the request and
            // falls through to the fixed string returned at the end.
            if (response.getStatusLine().getStatusCode() == 200) {
            	return EntityUtils.toString(response.getEntity());
            } else
            {
                post.abort();
            }
        } catch (ClientProtocolException e)
        {
            // These IOException subtypes are caught before IOException itself: timeouts map to
            // 10005, protocol errors to 10007, encoding errors to 10008, other I/O to 10006, and
            // anything else to 10005.
            throw new MyHttpException(10007); //网络异常
        } catch (UnsupportedEncodingException e)
        {
            throw new MyHttpException(10008);
        } catch (ConnectTimeoutException e)
        {
            throw new MyHttpException(10005);
        } catch(SocketTimeoutException e) {
        	throw new MyHttpException(10005);
        }
        catch (IOException e)
        {
            throw new MyHttpException(10006);
        }
        catch (Exception e)
        {
            throw new MyHttpException(10005); //啥错都是网络错了
        } finally
        {
            // Runs on both return and throw, so the reference taken by getHttpClient is released
            // on every path.
            shutdown();
        }

        // Reached only after a non-200 response.
        return StringLookup.lookup("");
    }

    /**
     * 引用计数减1，当引用数为0时，关闭连接管理器并释放共享的HttpClient
     */
    public synchronized static void shutdown() {
        // Called once per getHttpClient; when the count drops to zero, the pool is shut down and
        // the next get builds a new client.
        refCount -- ;
        if (refCount == 0) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

}
