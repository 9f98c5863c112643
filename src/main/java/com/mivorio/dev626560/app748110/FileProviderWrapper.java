/*
 * Exposes the support library FileProvider under this app's own class name, adding nothing.
 */
package com.mivorio.dev626560.app748110;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
