/*
 * Null-safe emptiness check: null and empty collections both count as empty.
 */
package com.zalneno.smw.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        //利用短路表达式,巧妙避免了null==data  NullPointException
        return collection == null || collection.isEmpty();
    }
}
