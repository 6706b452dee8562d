/*
 * Subclasses FileProvider without adding behavior, so the app has its own provider class.
 */
package io.dcloud.H516ADA4C.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
