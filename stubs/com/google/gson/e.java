/* Gson under its obfuscated name: callers only construct it and keep it in a field named gson. */
package com.google.gson;

public class e {

    final Gson gson = new Gson();
}
