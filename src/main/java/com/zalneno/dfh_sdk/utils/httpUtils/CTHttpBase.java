/*
 * Builds one Apache HttpClient with a pooled, thread-safe connection manager and gives subclasses
 * builders for GET, POST and DELETE requests, plus bookkeeping of submitted Futures. The
 * constructor sets pool limits and timeouts, registers an SSL scheme on port 443 and a plain
 * scheme on port 80, then takes the shared thread pool and an empty task list. A subclass builds a
 * request with a create method, submits it to threadsPool and passes the Future to trackTask,
 * which also drops finished entries. After shutdown, tasks and threadsPool are null, so later
 * trackTask and cancelAllTasks calls do nothing.
 */
package com.zalneno.dfh_sdk.utils.httpUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.httpUtils.utils.ThreadsPool;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class CTHttpBase {

	/**
	 * Subclasses start a request's status from this value, so it is what a callback receives when
	 * no HTTP status line was read.
	 */
	public  static final int REQUEST_EXCEPTION = -1;
	private static final String defaultTag = StringLookup.decode("");
	private static final String contentType = StringLookup.decode("");
	private static final String defaultEncoding = StringLookup.decode("");
	private static final String defaultAccept = StringLookup.decode("");
	
	private final String logTag = StringLookup.decode("");
	
	/**
	 * Comes from the pool's singleton accessor in the constructor and is set to null by shutdown.
	 */
	protected ThreadsPool threadsPool;
	
	
	/**
	 * 跟踪当前Request使用的任务以便取消
	 * */
	protected ArrayList<Future<?>> tasks;
	
	/**
	 * Built once in the constructor, so every request from this instance shares its connection
	 * pool.
	 */
	protected HttpClient httpClient;

	

	// a SSLSocketFactory which uses the platform's default trust managers
	public class NoVerificationFactory extends SSLSocketFactory {
		/**
		 * Created during field initialisation, before the constructor body; the checked exception
		 * getInstance can throw is covered by the constructor's throws clause.
		 */
		SSLContext sslContext = SSLContext.getInstance(StringLookup.decode("")); //$NON-NLS-1$
		public NoVerificationFactory(KeyStore truststore) throws NoSuchAlgorithmException,
				KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {
			super(truststore);
			// This must run before any createSocket call, and doing it in the constructor ensures
			// that.
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			// Layers TLS over an already connected socket, such as one tunnelled through a proxy,
			// using sslContext rather than the superclass's context.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from sslContext; the connection manager connects it
			// afterwards.
			return sslContext.getSocketFactory().createSocket();
		}
	}

	protected CTHttpBase() {
		BasicHttpParams params = new BasicHttpParams();
		// A request waits at most 150000 ms, that is 150 s, for a free pooled connection.
		ConnManagerParams.setTimeout(params, 150000);
		ConnManagerParams.setMaxTotalConnections(params, 5);

		// The per-route limit equals the total of 5, so requests to a single host can use the
		// whole pool.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params,
				StringLookup.decode("")); //$NON-NLS-1$
		// With this set, requests that carry a body first send an Expect: 100-continue header and
		// wait for the server's go-ahead.
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Allows 10 s to open a connection and 30 s of read inactivity before the request fails
		// with an IOException.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		try {
			KeyStore truststore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			// Loading with null input creates an empty keystore.
			truststore.load(null, null);

			SSLSocketFactory sf = new NoVerificationFactory(truststore);

			// 校验主机名
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// This registration runs only if every step above succeeded; any caught exception
			// skips it, leaving only the plain scheme.
			schemeRegistry
					.register(new Scheme(StringLookup.decode(""), sf, 443)); //$NON-NLS-1$
		} catch (KeyManagementException ex) {
			// Each failure is only logged, and the constructor carries on building the client.
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		} catch (UnrecoverableKeyException ex) {
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		} catch (KeyStoreException ex) {
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException ex) {
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		} catch (CertificateException ex) {
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		} catch (IOException ex) {
			LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + ex); //$NON-NLS-1$
		}
		// The plain scheme on port 80 is registered on every path, including after a failure
		// above.
		schemeRegistry.register(new Scheme(StringLookup.decode(""), //$NON-NLS-1$
				PlainSocketFactory.getSocketFactory(), 80));

		// The thread-safe manager lets requests running on several pool threads share httpClient.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		httpClient = new DefaultHttpClient(cm, params);

		threadsPool = ThreadsPool.getInstanse();
		tasks = new ArrayList<Future<?>>();
	}
	
	protected HttpPost createPostRequest(String url, String param) {
		// Returns null after logging when url is null or empty, or when param is null; callers
		// must check for null before executing.
		if (url == null || "".equals(url)) {
			LogUtil.logD(logTag, StringLookup.decode(""));
			return null;
		}
		
		if(param == null){
			LogUtil.logD(logTag, StringLookup.decode(""));
			return null;
		}

		// replaceAll treats the pattern as a regular expression and gives $ and \ special meaning
		// in the replacement; every space is replaced.
		url = url.replaceAll(" ",
				StringLookup.decode("")); //$NON-NLS-1$ //$NON-NLS-2$

		HttpPost post = new HttpPost(url);
		StringEntity entity = null;

		try {
			// If the charset is unsupported, entity stays null and the request is returned with no
			// body.
			entity = new StringEntity(param, StringLookup.decode(""));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		if (entity != null) {
			entity.setContentEncoding(StringLookup.decode("")); //$NON-NLS-1$
			// Setting the content type here replaces whatever type the StringEntity constructor
			// assigned.
			entity.setContentType(contentType); //$NON-NLS-1$
			post.setEntity(entity);
		}

		return post;
	}
	
	/**
	 * Unlike createPostRequest, param is passed straight to StringEntity, so callers must supply a
	 * non-null value.
	 */
	protected HttpDeleteWithEntity createDeleteRequest(String url, String param) {
		if (url == null || "".equals(url)) {
			LogUtil.logD(logTag, StringLookup.decode(""));
			return null;
		}
		
		url = url.replaceAll(" ",
				StringLookup.decode("")); //$NON-NLS-1$ //$NON-NLS-2$

		HttpDeleteWithEntity delete = new HttpDeleteWithEntity(url);
		StringEntity entity = null;

		try {
			entity = new StringEntity(param, StringLookup.decode(""));
		} catch (UnsupportedCharsetException e) {
			LogUtil.logD(logTag, StringLookup.decode("") + e);
			e.printStackTrace();
		}

		if (entity != null) {
			entity.setContentEncoding(StringLookup.decode("")); //$NON-NLS-1$
			entity.setContentType(contentType); //$NON-NLS-1$
			delete.setEntity(entity);
		}

		return delete;
	}
	
	protected HttpGet createGetRequest(String url) {
		if (url == null || "".equals(url)) {
			LogUtil.logD(logTag, StringLookup.decode(""));
			return null;
		}
		
		url = url.replaceAll(" ",
				StringLookup.decode("")); //$NON-NLS-1$ //$NON-NLS-2$

		HttpGet get = new HttpGet(url);

		return get;
	}
	
	/**
	 * Builds a POST that carries no entity, after the same url check and space replacement as the
	 * other builders.
	 */
	protected HttpPost createSimplePostRequest(String url) {
		if (url == null || "".equals(url)) {
			LogUtil.logD(logTag, StringLookup.decode(""));
			return null;
		}

		url = url.replaceAll(" ",
				StringLookup.decode("")); //$NON-NLS-1$ //$NON-NLS-2$

		HttpPost post = new HttpPost(url);
		return post;
	}
	
	/**
	 * Adds a non-null future and then prunes every done or cancelled one, so a null argument only
	 * prunes.
	 */
	protected void trackTask(Future<?> future){
		
		if (tasks != null) {
			synchronized (tasks) {
				if (future != null) {
					tasks.add(future);
				}

				for (int i = 0; i < tasks.size(); i++) {
					Future<?> f = tasks.get(i);
					if (f.isCancelled() || f.isDone()) {
						// The decrement keeps i on the element that shifted into this slot; for
						// [done, running], index 0 is removed, i becomes -1, and the loop then
						// checks the running task at 0.
						tasks.remove(i);
						i--;
					}
				}
				
				LogUtil.logD(logTag, StringLookup.decode("") + tasks.size());
			}
		}
	}
	
	protected void shutdown() {
		// The task list is cancelled before it is nulled, because cancelAllTasks does nothing once
		// tasks or threadsPool is null.
		httpClient.getConnectionManager().shutdown();
		this.cancelAllTasks();
		tasks = null;
		threadsPool = null;
	}
	
	
	/**
	 * 取消所有Task
	 */
	public void cancelAllTasks() {
		// Holds the list's lock while handing it to the pool and clearing it, so trackTask cannot
		// add a Future in between.
		if (tasks != null && threadsPool != null) {
			synchronized (tasks) {
				threadsPool.cancel(tasks);
				tasks.clear();
			}
		}
	}
}
