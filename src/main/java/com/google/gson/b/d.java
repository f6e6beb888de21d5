/*
 * Checked IOException subtype built from a message, a cause or both, with any cause attached
 * through initCause.
 */
package com.google.gson.b;

import java.io.IOException;

public final class d extends IOException {
  private static final long serialVersionUID = 1L;

  public d(String message) {
    super(message);
  }

  public d(String message, Throwable cause) {
    super(message);
    initCause(cause);
  }

  public d(Throwable cause) {
    initCause(cause);
  }
}
