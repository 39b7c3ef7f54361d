package com.mivabex.sdk.common;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the user identity an ActionHandler hands
 * to document scripts. Nothing reads it in the stand-in.
 */
public class IdentityProperties {
}
