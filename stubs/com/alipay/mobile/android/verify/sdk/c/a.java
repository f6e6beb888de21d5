/* Stand-in for the Alipay identity-verify SDK's callback (obfuscated name of ICallback): a = onResponse. */
package com.alipay.mobile.android.verify.sdk.c;

import java.util.Map;

public interface a {
    void a(Map<String, String> response);
}
