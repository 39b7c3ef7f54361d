/*
 * Shows one of three web pages in a WebView under a sized top bar, chosen by the "type" string
 * extra of the launching intent: terms of service, the cPDF home page or the privacy policy.
 * onCreate sets the layout and then calls setupViews, which sizes the bar for pad or phone, wires
 * the back button and configures the WebView. setupViews then calls buildLocalizedUrls before it
 * picks a title and URL. buildLocalizedUrls maps the device locale to a language code and appends
 * query parameters to the redirect URL for the requested page, so it must run before loadUrl reads
 * those fields.
 */
package com.ralderia.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.ralderia.app.AppInstance;
import com.ralderia.app.logger.Logger;
import com.ralderia.app.util.ActivityUtil;
import com.ralderia.app.util.AppResource;

public class ST_CPDFPolicyActivity extends FragmentActivity {

	private WebView		webView;
	
	/**
	 * Loaded exactly as written, with no locale or query parameters added.
	 */
	private String termsOfServiceUrl = "http://www.vendor.example/Content/index/id/715";
	
	/**
	 * Shared redirect endpoint; cpdfUrl and policyUrl both start from it, and buildLocalizedUrls
	 * appends their parameters.
	 */
	private String baseUrl = "http://globe-map.vendor.example/go.php";
	private String homeTitle = "cPDF-home";
	private String policyTitle = "cPDF-privacy-policy";
	private String productName = "vendor format office suite for android";
	/**
	 * Default only; buildLocalizedUrls overwrites it on every call.
	 */
	private String languageCode = "en_us";
	private String version = "5.0";
	private String edition = "free";
	/**
	 * Field initializers run in declaration order, so baseUrl is already set here; the result is
	 * the base plus "?do=redirect", and further "&name=value" pairs are added later.
	 */
	private String cpdfUrl = baseUrl + "?do=redirect";
	private String policyUrl = baseUrl + "?do=redirect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);

		// Each hard-coded resource id is passed to checkResourceId together with its resource type
		// and name before use; the same pattern repeats for every view, dimension and string
		// below.
		AppResource.checkResourceId(AppResource.R2.layout, "_50000_setting_cpdf_collect_policy", 2131427489);
		setContentView(2131427489);
		
		setupViews();
	}
	
	/**
	 * Finds the views, sizes the top bar, sets up the back button and WebView, then loads the page
	 * named by the intent's "type" extra.
	 */
	private void setupViews(){
		Context context = AppInstance.getInstance().getContext();

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_policy_wv", 2131297396);
		webView = (WebView) findViewById(2131297396);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_policy_top_ll", 2131297395);
		LinearLayout topLayout = (LinearLayout) findViewById(2131297395);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_policy_back", 2131297393);
		ImageView backImg =(ImageView) findViewById(2131297393);
		
		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_policy_title", 2131297394);
		TextView titleText = (TextView) findViewById(2131297394);

		int topLeftMargin;
		int topRightMargin;

		// The bar height and horizontal padding come from pad or phone dimensions; topParams is
		// changed in place and then set back on the view so the new height takes effect.
		LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		if (AppInstance.getInstance().getDisplay().isPad()) {
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_pad", 2131165344);
			topParams.height = context.getResources().getDimensionPixelSize(2131165344);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_pad", 2131165317);
			topLeftMargin = context.getResources().getDimensionPixelSize(2131165317);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_pad", 2131165319);
			topRightMargin = context.getResources().getDimensionPixelSize(2131165319);
		} else {
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_phone", 2131165345);
			topParams.height = context.getResources().getDimensionPixelSize(2131165345);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_phone", 2131165318);
			topLeftMargin = context.getResources().getDimensionPixelSize(2131165318);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_phone", 2131165320);
			topRightMargin = context.getResources().getDimensionPixelSize(2131165320);
		}

		// The left and right margin dimensions are applied as padding inside the bar, not as
		// layout margins.
		topLayout.setPadding(topLeftMargin, 0, topRightMargin, 0);
		topLayout.setLayoutParams(topParams);


		backImg.setOnClickListener(new WebPageBackClickListener(this));
		
		WebSettings mWebSettings = webView.getSettings();
		// JavaScript may run and open windows; LOAD_DEFAULT uses cached content while it is valid
		// and the network otherwise.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setAppCacheEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient());
		// Setting a plain WebViewClient makes link navigation stay inside this WebView instead of
		// going to an external browser.
		webView.setWebViewClient(new WebViewClient());
		
		Intent intent = getIntent();
		// With no "type" extra, nothing is loaded and the title keeps its layout text; an
		// unrecognised type still runs buildLocalizedUrls but loads nothing.
		String type = intent.getStringExtra("type");
		if(type != null){
			// Must come before the branches below, because they read cpdfUrl and policyUrl, which
			// this call extends.
			buildLocalizedUrls(type);
			if("toTermsOfService".equals(type)){
				AppResource.checkResourceId(AppResource.R2.string, "splash_vp_item_last_terms_of_service", 2131559347);
				titleText.setText(context.getResources().getString(2131559347));
				webView.loadUrl(termsOfServiceUrl);
			}else if ("toCPDF".equals(type)) {
				AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_title", 2131559283);
				titleText.setText(context.getResources().getString(2131559283));
				webView.loadUrl(cpdfUrl);
				Logger.log("==/wz/mCPDFUrl:", cpdfUrl);
			}else if ("toPolicy".equals(type)) {
				AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect_policy", 2131559273);
				titleText.setText(context.getResources().getString(2131559273));
				webView.loadUrl(policyUrl);
				Logger.log("==/wz/mPolicyUrl:", policyUrl);
			}
		}
	}
	
	/**
	 * Uses the language and country of the app context's configuration locale. For example, zh
	 * with CN gives zh_cn, zh with TW gives tw_cn, zh with HK gives en_us, es with MX gives es_la,
	 * de with AT gives en_us, and ko or ja give ko_kr or jp_ja whatever the country. Only the URL
	 * for the requested type is extended.
	 */
	private void buildLocalizedUrls(String type){
		String langCountryCode = AppInstance.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
		String countryCode = AppInstance.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
		// An empty language falls back to English before any country checks are made.
		if (langCountryCode == null || langCountryCode.equals("")) {
			languageCode = "en_us";
		} else if (langCountryCode.equals("zh")) {
			if (countryCode.equals("CN")) {
				languageCode = "zh_cn";
			} else if (countryCode.equals("HK")) {
				languageCode = "en_us";
			} else if (countryCode.equals("TW")) {
				languageCode = "tw_cn";
			} else {
				languageCode = "en_us";
			}
		} else if (langCountryCode.equals("de") && countryCode.equals("DE")) {
			languageCode = "de_de";
		} else if (langCountryCode.equals("es") && Arrays.asList("LA", "419", "MX", "GT", "HN", "SV", "NI", "CR", "PA", "CU", "DO", "PR",
				"CO", "VE", "EC", "PE", "BO", "CL", "AR", "PY", "UY").contains(countryCode)) {
			languageCode = "es_la";
		} else if (langCountryCode.equals("fr") && countryCode.equals("FR")) {
			languageCode = "fr_fr";
		} else if (langCountryCode.equals("it") && countryCode.equals("IT")) {
			languageCode = "it_it";
		} else if (langCountryCode.equals("nl") && countryCode.equals("NL")) {
			languageCode = "nl_nl";
		} else if (langCountryCode.equals("pt") && countryCode.equals("BR")) {
			languageCode = "pt_br";
		} else if (langCountryCode.equals("ru") && countryCode.equals("RU")) {
			languageCode = "ru_ru";
		} else if (langCountryCode.equals("ko")) {
			languageCode = "ko_kr";
		} else if (langCountryCode.equals("ja")) {
			languageCode = "jp_ja";
		} else {
			languageCode = "en_us";
		}

		edition = "free";
		
		// Example: toCPDF on a de_DE device turns the URL into the base plus
		// "?do=redirect&title=cPDF-home&product=...&language=de_de&version=5.0&edition=free".
		if("toCPDF".equals(type)){

			cpdfUrl +="&title=" + homeTitle;
			cpdfUrl +="&product=" + productName;
			cpdfUrl +="&language=" + languageCode;
			cpdfUrl +="&version=" + version;
			cpdfUrl +="&edition=" + edition;

		}else if ("toPolicy".equals(type)) {

			policyUrl +="&title=" + policyTitle;
			policyUrl +="&product=" + productName;
			policyUrl +="&language=" + languageCode;
			policyUrl +="&version=" + version;
			policyUrl +="&edition=" + edition;

		}
	}
}
