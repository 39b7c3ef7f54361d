/*
 * Subclasses FileProvider without changes, giving a separate class that can be registered apart
 * from the stock provider.
 */
package com.mivabex.uiextensions.utils;

import androidx.core.content.FileProvider;

public class MRSDKUICustomFileProvider extends FileProvider {
}
