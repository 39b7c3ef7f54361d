/*
 * Shows a single settings page chosen by the `settingItemName` intent extra. It is either a
 * one-choice list for page layout mode or collect type, or a panel with two on/off buttons backed
 * by preferences. `onCreate` resolves the list's option strings into `options`, then `initViews`
 * looks up the views, sizes them for pad or phone, sets titles, and picks the selected entry from
 * stored settings. The click handling is wired to listener objects built around this activity.
 * `onResume` rebuilds the views when the default locale language has changed since they were last
 * built. Each resource lookup is preceded by an `AppResource.checkResourceId` call carrying a name
 * and the same number.
 */
package com.ralderia.home.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.PrefNames;
import com.ralderia.app.util.ActivityUtil;
import com.ralderia.app.util.AppResource;

import java.util.Locale;

public class ST_CPDFCollectActivity extends FragmentActivity {

	/**
	 * The language code at the time the views were last built; `onResume` compares it with the
	 * current default.
	 */
	private String language;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes are passed to an app-wide handler instead of being handled here.
		AppInstance.getInstance().getConfigurationHandler().onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		AppResource.checkResourceId(AppResource.R2.layout, "_50000_setting_cpdf_collect", 2131427487);
		setContentView(2131427487);
		language = Locale.getDefault().getLanguage();

		// A missing extra becomes "", so none of the name checks match. In that case `options`
		// keeps its empty default and `initViews` takes its final fallback branch.
		settingItemName = this.getIntent().getStringExtra("settingItemName");
		if (settingItemName == null) {
			settingItemName = "";
		}

		// The order of the options is significant: `indexFromPageLayout` maps stored value n to
		// index n-1. For example, a stored 2 selects `options[1]`, the
		// `rv_page_present_continuous` string, so reordering these entries would change the
		// meaning of every stored value.
		if ("page_layout_mode".equals(settingItemName)) {
			options = new String[3];

			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_file_singlepage", 2131559284);
			options[0] = resources.getString(2131559284);

			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "rv_page_present_continuous", 2131559081);
			options[1] = resources.getString(2131559081);

			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "rd_reflow_topbar_title", 2131558889);
			options[2] = resources.getString(2131558889);

		} else if ("setting_cpdf_collect_type".equals(settingItemName)) {
			// The mapping here is the same, 1 to 3 onto indices 0 to 2, so stored 1 selects the
			// `setting_cpdf_collect_disable` string.
			options = new String[3];

			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect_disable", 2131559272);
			options[0] = resources.getString(2131559272);

			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect_wifi", 2131559274);
			options[1] = resources.getString(2131559274);

			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect_wifi_cell", 2131559275);
			options[2] = resources.getString(2131559275);
		}

		// Must run after `options` is filled, because `initViews` builds the adapter from that
		// array.
		initViews();
	}

	/**
	 * Never null once `onCreate` has run; it is read again on every `initViews` call, including
	 * rebuilds started from `onResume`.
	 */
	private String settingItemName = "";

	/**
	 * Called from `onCreate` and again from `onResume`. Each call finds the views again and
	 * replaces `adapter` with a new one built from the current `options`.
	 */
	private void initViews() {
		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_top_ll", 2131297399);
		LinearLayout topPanel = (LinearLayout) findViewById(2131297399);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_back", 2131297383);
		ImageView backBtn = (ImageView) findViewById(2131297383);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_top_title", 2131297400);
		TextView topTitle = (TextView) findViewById(2131297400);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_title_tv", 2131297398);
		TextView centerTitle = (TextView) findViewById(2131297398);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_content", 2131297385);
		LinearLayout content = (LinearLayout) findViewById(2131297385);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_collect_lv", 2131297391);
		ListView list = (ListView) findViewById(2131297391);

		AppResource.checkResourceId(AppResource.R2.id, "setting_cpdf_permission_content", 2131297405);
		LinearLayout permissionContent = (LinearLayout) findViewById(2131297405);

		AppResource.checkResourceId(AppResource.R2.id, "permission_content_reg", 2131296816);
		LinearLayout regLay = (LinearLayout) findViewById(2131296816);

		AppResource.checkResourceId(AppResource.R2.id, "permission_content_reg_button", 2131296817);
		// Stored in a field rather than a local so that code outside this method can reach the
		// button after setup.
		regButton = (ImageView) findViewById(2131296817);

		AppResource.checkResourceId(AppResource.R2.id, "permission_content_start", 2131296818);
		LinearLayout startLay = (LinearLayout) findViewById(2131296818);

		AppResource.checkResourceId(AppResource.R2.id, "permission_content_startreview_button", 2131296819);
		startReviewButton = (ImageView) findViewById(2131296819);

		AppResource.checkResourceId(AppResource.R2.id, "permission_content_desc", 2131296815);
		LinearLayout permissionDesc = (LinearLayout) findViewById(2131296815);

		// These layout parameter objects are changed in the branch below and then handed back
		// through `setLayoutParams`. Changing the fields alone does not make the views request a
		// new layout.
		LinearLayout.LayoutParams topPLp = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
		LinearLayout.LayoutParams regLp = (LinearLayout.LayoutParams) regLay.getLayoutParams();
		LinearLayout.LayoutParams startLp = (LinearLayout.LayoutParams) startLay.getLayoutParams();

		// The pad and phone branches run the same steps. They differ only in the toolbar height
		// dimension, the vertical margin (16dp against 10dp), and the left and right margin
		// dimensions.
		if (AppInstance.getInstance().getDisplay().isPad()) {

			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_pad", 2131165344);
			topPLp.height = resources.getDimensionPixelSize(2131165344);

			// A dp value is converted to pixels for the current display and used as the top and
			// bottom margin of both button rows.
			int nPadding = AppInstance.getInstance().getDisplay().dp2px(16.0F);
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_pad", 2131165317);
			int leftPadding = resources.getDimensionPixelSize(2131165317);
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_pad", 2131165319);
			int rightPadding = resources.getDimensionPixelSize(2131165319);
			// Only horizontal padding is set here; top and bottom padding are forced to 0.
			topPanel.setPadding(leftPadding, 0, rightPadding, 0);
			centerTitle.setPadding(leftPadding, 0, rightPadding, 0);
			regLp.topMargin = nPadding;
			regLp.bottomMargin = nPadding;
			startLp.topMargin = nPadding;
			startLp.bottomMargin = nPadding;
			permissionDesc.setPadding(leftPadding, 0, rightPadding, 0);
		} else {

			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_phone", 2131165345);
			topPLp.height = resources.getDimensionPixelSize(2131165345);

			int nPadding = AppInstance.getInstance().getDisplay().dp2px(10.0F);
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_phone", 2131165318);
			int leftPadding = resources.getDimensionPixelSize(2131165318);
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_phone", 2131165320);
			int rightPadding = resources.getDimensionPixelSize(2131165320);

			topPanel.setPadding(leftPadding, 0, rightPadding, 0);
			centerTitle.setPadding(leftPadding, 0, rightPadding, 0);

			regLp.topMargin = nPadding;
			regLp.bottomMargin = nPadding;
			startLp.topMargin = nPadding;
			startLp.bottomMargin = nPadding;
			permissionDesc.setPadding(leftPadding, 0, rightPadding, 0);
		}
		topPanel.setLayoutParams(topPLp);
		regLay.setLayoutParams(regLp);
		startLay.setLayoutParams(startLp);

		backBtn.setOnClickListener(new BackClickListener(this));
		// When no known setting was requested, `options` is empty and this adapter has no entries.
		adapter = new OptionAdapter(this, options);
		topTitle.setTextColor(AppInstance.getInstance().getContext().getResources().getColor(2131099823));

		// The two list settings show the `content` panel and hide the permission panel; the
		// permission setting does the reverse.
		if ("page_layout_mode".equals(settingItemName)) {
			content.setVisibility(View.VISIBLE);
			permissionContent.setVisibility(View.GONE);
			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_page_mode", 2131559297);
			topTitle.setText(resources.getString(2131559297));
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_page_mode", 2131559297);
			centerTitle.setText(resources.getString(2131559297));
			// The selection is set before the adapter is attached, so the first draw already shows
			// the stored mode.
			adapter.setSelectedIndex(indexFromPageLayout(AppInstance.getInstance().getSettings().getPageLayoutMode()));
			// Each list setting gets its own item listener, so a click is applied to the matching
			// setting.
			list.setOnItemClickListener(new PageModeItemListener(this));

		} else if ("setting_cpdf_collect_type".equals(settingItemName)) {
			content.setVisibility(View.VISIBLE);
			permissionContent.setVisibility(View.GONE);
			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect", 2131559270);
			topTitle.setText(resources.getString(2131559270));
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_collect", 2131559270);
			centerTitle.setText(resources.getString(2131559270));
			adapter.setSelectedIndex(indexFromCollectType(AppInstance.getInstance().getSettings().getCollectType()));
			list.setOnItemClickListener(new CollectItemListener(this));

		} else if ("setting_cpdf_permission".equals(settingItemName)) {
			content.setVisibility(View.GONE);
			permissionContent.setVisibility(View.VISIBLE);
			Resources resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_permission", 2131559278);
			topTitle.setText(resources.getString(2131559278));
			resources = AppInstance.getInstance().getContext().getResources();
			AppResource.checkResourceId(AppResource.R2.string, "setting_cpdf_permission", 2131559278);
			centerTitle.setText(resources.getString(2131559278));

			// The two preferences have different defaults: the registration toggle reads as on and
			// the start-review toggle as off when nothing is stored. Each button's image shows the
			// stored state.
			boolean regNewVersionOn = AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "setting_cpdf_reg_new_version", true);
			if (regNewVersionOn) {
				AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_on", 2131231271);
				regButton.setImageResource(2131231271);
			} else {
				AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_off", 2131231270);
				regButton.setImageResource(2131231270);
			}
			boolean startReviewOn = AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "setting_cpdf_start_creview", false);
			if (startReviewOn) {
				AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_on", 2131231271);
				startReviewButton.setImageResource(2131231271);
			} else {
				AppResource.checkResourceId(AppResource.R2.drawable, "_30500_setting_off", 2131231270);
				startReviewButton.setImageResource(2131231270);
			}
			regButton.setOnClickListener(new RegClickListener(this));
			startReviewButton.setOnClickListener(new StartReviewClickListener(this));

		} else {
			// For an unknown setting the titles are blanked, both panels are hidden and the
			// selection is set to index 0.
			topTitle.setText("");
			centerTitle.setText("");
			adapter.setSelectedIndex(0);
			content.setVisibility(View.GONE);
			permissionContent.setVisibility(View.GONE);
		}

		// The adapter is attached after every branch, so it already carries the selection chosen
		// above.
		list.setAdapter(adapter);
	}

	/**
	 * These fields are package-private, so other classes in this package, such as the listener
	 * classes built here, can access them.
	 */
	ImageView regButton;
	ImageView startReviewButton;

	OptionAdapter adapter;

	/**
	 * The empty default lets `new OptionAdapter(this, options)` run even when `onCreate` filled
	 * nothing.
	 */
	private String[] options = new String[0];

	/**
	 * Maps stored values 1 to 3 onto list indices 0 to 2, and any other value onto 0. For example,
	 * 3 gives 2, while 0 or 7 gives 0.
	 */
	final int indexFromPageLayout(int pageLayout) {
		int index = 0;
		if (pageLayout >= 1 && pageLayout <= 3) {
			index = pageLayout - 1;
		}

		return index;
	}

	/**
	 * Values 1 to 3 give indices 0 to 2. Any other value selects the last option; with the three
	 * collect-type entries, a stored 5 gives index 2.
	 */
	final int indexFromCollectType(int collectType) {
		int index = 0;
		if (collectType >= 1 && collectType <= 3) {
			index = collectType - 1;
		} else {
			index = options.length - 1;
		}

		return index;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (language != null) {
			String local = Locale.getDefault().getLanguage();
			// Rebuilds only when the language actually changed while the screen was in the
			// background. The saved language is then refreshed so that later resumes do not
			// rebuild again.
			if (!language.equals(local)) {
				initViews();
				language = Locale.getDefault().getLanguage();
			}
		}
	}

}
