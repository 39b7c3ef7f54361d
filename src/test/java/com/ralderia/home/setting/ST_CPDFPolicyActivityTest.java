/*
 * Opens the web page screen with a type extra and reads the address its WebView last loaded. The
 * policy and home pages share one redirect address whose title parameter names the page and whose
 * language parameter follows the device locale. The terms page is one fixed address with no
 * language in it.
 */
package com.ralderia.home.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralderia.app.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web page screen: the policy and home pages are asked for in the device's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppMain.class)
public class ST_CPDFPolicyActivityTest {

    private static ST_CPDFPolicyActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ST_CPDFPolicyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ST_CPDFPolicyActivity.class, intent).setup().get();
    }

    /**
     * Asks the WebView's shadow for the last URL handed to it instead of waiting for a page to
     * load.
     */
    private static String loadedUrl(ST_CPDFPolicyActivity activity) {
        return shadowOf((WebView) activity.findViewById(2131297396)).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void policyPageIsAskedForInTheDeviceLanguage() {
        ST_CPDFPolicyActivity activity = open("toPolicy");
        // The zh-rCN qualifier yields language=zh_cn, while the title text stays English under
        // that locale.
        assertEquals("http://globe-map.vendor.example/go.php?do=redirect&title=cPDF-privacy-policy"
                + "&product=vendor format office suite for android&language=zh_cn&version=5.0&edition=free", loadedUrl(activity));
        assertEquals("Data collection policy", ((TextView) activity.findViewById(2131297394)).getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void languagesWithoutTheirCountryFallBackToEnglish() {
        // de-rAT yields en_us, and toCPDF puts the home page in the title parameter.
        assertEquals("http://globe-map.vendor.example/go.php?do=redirect&title=cPDF-home"
                + "&product=vendor format office suite for android&language=en_us&version=5.0&edition=free", loadedUrl(open("toCPDF")));
    }

    @Test
    public void termsOfServiceIsOneFixedPage() {
        // Run without a locale qualifier; the address carries no language or title parameters,
        // unlike the redirect pages.
        assertEquals("http://www.vendor.example/Content/index/id/715", loadedUrl(open("toTermsOfService")));
    }
}
