/*
 * Checks that getPayCharge ends in a failure callback. Each of the three onFailed overloads counts
 * the latch down, so the test passes whichever one the proxy calls. A success leaves the latch at
 * one, and the await then times out after 20 seconds and fails the assertion.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import static org.junit.Assert.assertTrue;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class PayProxyTest {

    /** No pay server answers here, so the charge request fails without a status message. */
    @Test
    public void aChargeWithoutAnAnswerReportsTheFailure() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        PayProxy.getInstance(RuntimeEnvironment.getApplication()).getPayCharge("1", "t", "o", "c",
                new PayProxy.PayCallback() {
                    public void onSuccess(Object body) { }
                    public void onSuccess() { }
                    public void onFailed(int code, String message) { failed.countDown(); }
                    public void onFailed(String message) { failed.countDown(); }
                    public void onFailed(String code, String message) { failed.countDown(); }
                });
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }
}
