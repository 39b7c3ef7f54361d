package com.mivabex.sdk.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings kept per document: the page last read, apart for each file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsUtilsTest {

    @Test
    public void pageIndexIsKeptPerDocument() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, LocalSettingsUtils.getPageIndex(context, "/docs/a.ofd"));
        LocalSettingsUtils.setPageIndex(context, "/docs/a.ofd", 4);
        LocalSettingsUtils.setPageIndex(context, "/docs/b.pdf", 1);
        assertEquals(4, LocalSettingsUtils.getPageIndex(context, "/docs/a.ofd"));
        assertEquals(1, LocalSettingsUtils.getPageIndex(context, "/docs/b.pdf"));
        LocalSettingsUtils.setNightMode(context, true);
        assertTrue(LocalSettingsUtils.getNightMode(context));
    }
}
