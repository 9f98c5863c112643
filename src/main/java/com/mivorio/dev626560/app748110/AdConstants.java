/*
 * Holds the integer ad-provider code zero, named for having no provider.
 */
package com.mivorio.dev626560.app748110;

public final class AdConstants {
    public static final int PROVIDER_NONE = 0;
}
