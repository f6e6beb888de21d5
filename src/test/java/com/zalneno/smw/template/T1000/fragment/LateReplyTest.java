/*
 * Each test builds a fragment without attaching it, so it has no activity. It then calls the
 * handler's handleMessage directly with a what code of 2 or 1, the code for the reply under test.
 * There are no assertions: a test passes when handling returns without throwing.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Message;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A network reply that arrives after the user has left the page (no activity) is dropped. */
@RunWith(AppTestRunner.class)
public class LateReplyTest {

    @Test
    public void captchaSentAfterLeavingBindPhone() {
        BindPhoneNumCaptchaFragment fragment = new BindPhoneNumCaptchaFragment();
        // Message.obtain sets the target and what, and calling handleMessage directly needs no
        // looper.
        fragment.handler.handleMessage(Message.obtain(fragment.handler, 2));
    }

    @Test
    public void captchaSentAfterLeavingUpdatePhone() {
        UpdatePhoneCaptchaFragment fragment = new UpdatePhoneCaptchaFragment();
        fragment.messageHandler.handleMessage(Message.obtain(fragment.messageHandler, 2));
    }

    @Test
    public void phoneCheckAfterLeavingForgetPassword() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.handler.handleMessage(Message.obtain(fragment.handler, 1));
    }
}
