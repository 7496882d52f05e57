/*
 * Support-library FileProvider subclass that adds no behavior of its own.
 */
package com.mivorio.dev623845.app694436;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
