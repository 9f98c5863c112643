/*
 * Compares two long values for equality with ==.
 */
package com.mivorio.dev626560.app748110;

public final class LongComparison {
    public static boolean longsEqual(long left, long right) {
        return left == right;
    }
}
