package com.mivabex.sdk.common;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the listener the library tells of its
 * events (Library.setNotifier). The stand-in has none to tell.
 */
public class Notifier {
}
