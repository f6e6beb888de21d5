/* Stand-in for the GeTui push SDK's core singleton (obfuscated name): it keeps whether the push link is up. */
package com.igexin.push.core;

import com.igexin.b.a.c.b;

public class e_2 {

    private static final e_2 instance = new e_2();

    private final Link link = new Link();

    public static e_2 a() {
        return instance;
    }

    /** The push link's state. */
    public Link h() {
        return link;
    }

    public static class Link {
        private volatile boolean up;

        /** Records whether the push link is up. */
        public void f(boolean up) {
            this.up = up;
            b.a("S-SM|link " + (up ? "up" : "down"));
        }
    }
}
