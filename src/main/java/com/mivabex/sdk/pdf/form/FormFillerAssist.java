package com.mivabex.sdk.pdf.form;

/**
 * Host callbacks a native form filler asks for; the form filler needs nothing of them here.
 */
public interface FormFillerAssist {
}
