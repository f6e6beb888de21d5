/* Stand-in for the GeTui push SDK's socket connection manager (obfuscated name), driven by its handler i.
 * There is no GeTui server here: a connect attempt ends without a socket; a socket handed in is kept and
 * closed like the SDK's own. */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.b;
import com.igexin.push.core.e_2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class d {

    /** The tcp socket, its input and its output. */
    Socket h;
    InputStream i;
    OutputStream j;
    /** A connect attempt is under way. */
    boolean k;

    private final i handler = new i(this);

    /** Connect: no push server can be reached here, so the attempt ends at once (message 1). */
    void e() {
        k = true;
        b.a("S-SM|connect: no push server");
        handler.sendEmptyMessage(1);
    }

    /** Close the tcp connection; the handler finishes once it is closed (message 3). */
    void f() {
        close(i);
        close(j);
        close(h);
        handler.sendEmptyMessage(3);
    }

    /** The connection is closed: release it and mark the push link down. */
    void g() {
        h = null;
        i = null;
        j = null;
        e_2.a().h().f(false);
    }

    /** Whether the tcp connection is closed. */
    boolean i() {
        return h == null || h.isClosed();
    }

    /** Whether a connection is under way or open. */
    boolean j() {
        return k || (h != null && h.isConnected() && !h.isClosed());
    }

    /** Stop reading. */
    void k() {
        close(i);
        i = null;
    }

    private void a(Socket socket) {
        k = false;
        h = socket;
        try {
            i = socket.getInputStream();
            j = socket.getOutputStream();
            e_2.a().h().f(true);
        } catch (IOException e) {
            b.a("S-SM|socket unusable: " + e.getMessage());
            f();
        }
    }

    static void access$4200(d connection, Socket socket) {
        connection.a(socket);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
