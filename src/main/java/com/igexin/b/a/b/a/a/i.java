/*
 * Runs on the main looper and turns each message code into calls on the held d instance; cases 3
 * and 4 break out to a.g() only when a.i() is true, while every other code returns before reaching
 * it.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e_2;

import java.net.Socket;

class i extends Handler {
  final d a;

  public i(d connection) {
    super(Looper.getMainLooper());
    this.a = connection;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 0:
        if (!this.a.j())
          this.a.e();
        return;
      case 1:
        this.a.k = false;
        return;
      case 3:
        if (this.a.i())
          break;
        return;
      case 4:
        this.a.k();
        // When fields j, i and h are all null, passes false to f on the object from e_2.a().h()
        // and skips the rest of this case.
        if ((this.a.j == null) && (this.a.i == null) && (this.a.h == null)) {
          e_2.a().h().f(false);
          return;
        }
        if (this.a.i())
          break;
        this.a.f();
        return;
      case 5:
        if (this.a.i())
        {
          com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
          e_2.a().h().f(((Boolean)message.obj).booleanValue());
          return;
        }
        com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
        this.a.f();
        return;
      case 2:
        d.access$4200(this.a, (Socket)message.obj);
        return;
      default:
        return;
    }
    this.a.g();
  }
}
