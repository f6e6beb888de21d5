/*
 * Stores and restores one object per key and file name. setBean serializes it with Java
 * serialization, base64-encodes it and commits it; getBean reverses these steps. The bean and all
 * it holds must be Serializable, or setBean only logs the failure and stores nothing.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a serializable object in a preferences file, as base64 of its serialized form. */
public class SharedPreferenceUtil {

    public static void setBean(Context context, Object bean, String key, String fileName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // commit writes before returning, so a getBean right after sees the new value.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            LogUtil.logE("SharedPreferenceUtil", "setBean " + key, e);
        }
    }

    /** The object kept under the key, or null when there is none or it can't be read. */
    public static Object getBean(Context context, String key, String fileName) {
        String text = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Malformed base64 throws IllegalArgumentException, caught below like any other
            // unreadable value.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                // The caller must cast the result; a class that changed since saving fails here
                // and yields null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtil.logE("SharedPreferenceUtil", "getBean " + key, e);
            return null;
        }
    }
}
