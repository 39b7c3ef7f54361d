package com.mivabex.sdk.host;

import com.mivabex.sdk.common.Library;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in for loading the native library "rdk" (not rebuilt): naming Library here makes
 * Robolectric instrument it, so its System.loadLibrary("rdk") is a no-op; its methods run as
 * written and reach the natives through ShadowCommonJNI.
 */
@Implements(Library.class)
public class ShadowLibrary {
}
