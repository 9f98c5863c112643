/*
 * Holds placement code zero, the one AdLoader uses by default.
 */
package com.mivorio.dev626560.app748110.ads;

public final class AdPlacement {
    public static final int CONTENT = 0;
}
