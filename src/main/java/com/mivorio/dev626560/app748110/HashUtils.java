/*
 * Builds hash codes by folding values into a running total with a factor of 37. Null counts as 0,
 * and arrays are hashed element by element, recursively, so nested arrays hash by content.
 */
package com.mivorio.dev626560.app748110;

import java.lang.reflect.Array;

public final class HashUtils {
    public static int combineHash(int first, int second) {
        // Example: combineHash(1, 5) = 37 + 5 = 42. Overflow wraps silently under int arithmetic.
        return (37 * first) + second;
    }

    public static int hashObject(int currentHash, Object obj) {
        int i = 0;
        if (obj == null) {
            return combineHash(currentHash, 0);
        }
        if (!obj.getClass().isArray()) {
            return combineHash(currentHash, obj.hashCode());
        }
        // An empty array leaves currentHash unchanged.
        int arrayLength = Array.getLength(obj);
        int result = currentHash;
        while (i < arrayLength) {
            result = hashObject(result, Array.get(obj, i));
            i++;
        }
        return result;
    }
}
