/*
 * Creates three empty files in the app's Fonts folder and checks both font lists AppProvider
 * builds from it. The path list, split on asterisks, must hold only the two font files with the
 * default font first. getExtFontList must return the default font's path alone.
 */
package com.ralderia.module.ofd;

import static org.junit.Assert.assertEquals;

import com.ralderia.app.util.AppFileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The font list handed to the engine: font files only, the default font first. */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    @Test
    public void fontListPutsTheDefaultFontFirstAndSkipsOtherFiles() throws Exception {
        File fonts = new File(AppFileUtil.getAppFolder(), "Fonts");
        fonts.mkdirs();
        // notes.txt must be left out, and the upper-case .TTF extension must still count as a
        // font.
        for (String name : new String[] {"a.TTF", "notes.txt", "NotoSansSC-Regular.otf"}) {
            new File(fonts, name).createNewFile();
        }
        String[] list = AppProvider.getExtFontListByPath().split("\\*");
        assertEquals(2, list.length);
        assertEquals(new File(fonts, "NotoSansSC-Regular.otf").getAbsolutePath(), list[0]);
        assertEquals(new File(fonts, "a.TTF").getAbsolutePath(), list[1]);
        assertEquals(new File(fonts, "NotoSansSC-Regular.otf").getAbsolutePath(), AppProvider.getExtFontList());
    }
}
