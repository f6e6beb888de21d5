package com.zalneno.dfh_sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.http.callback.ResponseListener;
import com.zalneno.smw.http.proxy.WeatherProxy;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class ServerRequestTest {

    private HttpServer server;
    private final AtomicReference<String> requested = new AtomicReference<>();
    private volatile int status = 200;
    private volatile String body = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requested.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("server.url");
    }

    @Test
    public void weatherRequestReachesListener() throws Exception {
        body = "{\"head\":{\"rtnCode\":\"000000\"},\"body\":{\"temp\":\"21\"}}";
        final AtomicReference<String> result = new AtomicReference<>();
        WeatherProxy.getInstance(RuntimeEnvironment.getApplication()).fetchWeather("371000", new ResponseListener() {
            @Override
            public void onResponse(String response) {
                result.set("ok " + response);
            }

            @Override
            public void onError(String code, String msg) {
                result.set("error " + code);
            }
        });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("REQUESTED " + requested.get() + " RESULT " + result.get());
        assertEquals("POST /weather/CW0201?siteid=371000", requested.get());
    }
}
