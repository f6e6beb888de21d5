/* commons-httpclient 3.1 under its obfuscated name: ConnectTimeoutException. */
package org.apache.commons.a;

import org.apache.commons.httpclient.ConnectTimeoutException;

public class a_2 extends ConnectTimeoutException {
}
