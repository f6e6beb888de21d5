/*
 * Sets up a shared Apache HttpClient with a small thread-safe connection pool, builds GET, POST
 * and DELETE requests for subclasses, and keeps a list of task Futures so pending work can be
 * cancelled together. The constructor configures pool limits and timeouts and registers a TLS
 * scheme on port 443 and a plain scheme on port 80. It then obtains the shared ThreadsPool.
 * trackFuture records submitted tasks, cancelAllTasks hands them to the pool for cancellation, and
 * shutdown closes the connection manager before cancelling tasks and dropping both the list and
 * the pool. After shutdown, the null checks make tracking and cancelling do nothing.
 */
package com.zalneno.dfh_sdk.utils.httpUtils.newAgen;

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
import java.util.ArrayList;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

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

/**
 * Http请求基类
 */
@SuppressWarnings("deprecation")
public abstract class CTHttpBase {
    public static final int REQUEST_EXCEPTION = -1;
    private static final String defaultTag = StringLookup.decode("");
    private static final String contentType = StringLookup.decode("");
    private static final String headerName = StringLookup.decode("");
    private static final String UserAgent = StringLookup.decode("");
    /**
     * An instance field, unlike the other tags, so each subclass instance holds its own copy.
     */
    private final String logTag = StringLookup.decode("");
    protected HttpClient httpClient;
    protected ThreadsPool threadPool;
    protected ArrayList<Future<?>> futures;

    protected CTHttpBase() {
        BasicHttpParams params = new BasicHttpParams();
        // A caller waits up to 150000 ms (1500 * 100) for a free pooled connection before the
        // request fails.
        ConnManagerParams.setTimeout(params, 1500 * 100);
        // Allows 5 connections in total and 5 per route, so a single host can occupy the whole
        // pool.
        ConnManagerParams.setMaxTotalConnections(params, 5);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(5));
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, StringLookup.decode(""));
        // With expect-continue on, a request with a body sends an Expect: 100-continue header and
        // waits for the server's interim reply before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // Allows 20 seconds to connect and 20 seconds of silence while reading before a timeout.
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        try {
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream yields an empty key store, which is handed to the
            // SSLSocketFactory superclass constructor.
            trustStore.load(null, null);

            SSLSocketFactory factory = new NoVerificationFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme(StringLookup.decode(""), factory, 443));
        } catch (KeyManagementException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        } catch (UnrecoverableKeyException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        } catch (KeyStoreException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        } catch (CertificateException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        } catch (IOException e) {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e);
        }

        schemeRegistry.register(new Scheme(StringLookup.decode(""), PlainSocketFactory.getSocketFactory(), 80));
        // The thread-safe manager lets the download and request threads share one client, within
        // the pool limits set above.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);
        threadPool = ThreadsPool.getInstanse();
        futures = new ArrayList<Future<?>>();
    }

    /**
     * Returns null for a null or empty URL or a null body, so callers must check. If the entity
     * cannot be built, the POST is returned without a body.
     */
    protected HttpPost buildPostRequest(String url, String jsonRequest) {
        if (url == null || "".equals(url)) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }
        if (jsonRequest == null) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }
        // Each space in the URL is replaced with a looked-up string before the request is built.
        url = url.replaceAll(" ", StringLookup.decode(""));
        HttpPost post = new HttpPost(url);
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonRequest, StringLookup.decode(""));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        if (entity != null) {
            entity.setContentEncoding(StringLookup.decode(""));
            entity.setContentType(contentType);
            post.setEntity(entity);
        }
        return post;
    }

    /**
     * Applies the same URL checks and space replacement as buildPostRequest, but has no null check
     * on the body.
     */
    protected HttpDeleteWithEntity buildDeleteRequest(String url, String jsonRequest) {
        if (url == null || "".equals(url)) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }
        url = url.replaceAll(" ", StringLookup.decode(""));
        HttpDeleteWithEntity delete = new HttpDeleteWithEntity(url);
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonRequest, StringLookup.decode(""));
        } catch (UnsupportedCharsetException e) {
            LogUtil.logD(logTag, StringLookup.decode("") + e);
            e.printStackTrace();
        }
        if (entity != null) {
            entity.setContentEncoding(StringLookup.decode(""));
            entity.setContentType(contentType);
            delete.setEntity(entity);
        }
        return delete;
    }

    /**
     * Returns null for a null or empty URL; otherwise builds a body-less GET after the same space
     * replacement.
     */
    protected HttpGet buildGetRequest(String url) {
        if (url == null || "".equals(url)) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }
        url = url.replaceAll(" ", StringLookup.decode(""));
        HttpGet get = new HttpGet(url);
        return get;
    }

    /**
     * Builds a body-less POST, returning null for a null or empty URL.
     */
    protected HttpPost buildPostRequestNoBody(String url) {
        if (url == null || "".equals(url)) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }
        url = url.replaceAll(" ", StringLookup.decode(""));
        return new HttpPost(url);
    }

    /**
     * Does nothing once shutdown has nulled futures. A null future is not added, but the cleanup
     * pass still runs.
     */
    protected void trackFuture(Future<?> future) {
        if (futures != null) {
            synchronized (futures) {
                if (future != null) {
                    futures.add(future);
                }

                // The forward pass drops entries it finds cancelled or done, then logs how many
                // remain.
                for (int i = 0; i < futures.size(); i++) {
                    Future<?> f = futures.get(i);
                    if (f.isCancelled() || f.isDone()) {
                        futures.remove(i);
                    }
                }

                LogUtil.logD(logTag, StringLookup.decode("") + futures.size());
            }
        }
    }

    /**
     * 关闭连接池，关闭线程管理
     */
    protected void shutdown() {
        // cancelAllTasks must run before the fields are nulled, because its null check would
        // otherwise skip the cancellation.
        httpClient.getConnectionManager().shutdown();
        cancelAllTasks();
        futures = null;
        threadPool = null;
    }

    public void cancelAllTasks() {
        // Holding the futures lock keeps trackFuture from changing the list while it is handed to
        // the pool's cancel and then emptied.
        if (futures != null && threadPool != null) {
            synchronized (futures) {
                threadPool.cancel(futures);
                futures.clear();
            }
        }
    }

    /**
     * 使用系统默认证书校验的SSL套接字工厂，用于Https请求
     */
    public class NoVerificationFactory extends SSLSocketFactory {
        /**
         * Created right after the superclass constructor finishes. An unknown protocol name throws
         * NoSuchAlgorithmException, which is why the constructor declares it.
         */
        SSLContext sslContext = SSLContext.getInstance(StringLookup.decode(""));

        public NoVerificationFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Null key managers, trust managers and random source make JSSE use its default
            // implementations. Certificates are therefore checked against the platform's default
            // trust store, not against the key store passed to super.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS from sslContext over an already connected socket, then runs the hostname
            // verifier that the base class constructor sets; a mismatch throws before the socket
            // is returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from sslContext; no hostname check runs in this
            // method.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
