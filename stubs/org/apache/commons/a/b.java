/* commons-httpclient 3.1 under its obfuscated name: DefaultHttpMethodRetryHandler. */
package org.apache.commons.a;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;

public class b extends DefaultHttpMethodRetryHandler {
}
