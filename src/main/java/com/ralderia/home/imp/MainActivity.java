/*
 * Implements the main screen by forwarding lifecycle, menu, key, configuration and activity-result
 * callbacks to handlers on the home module, which is reached through the `AppInstance` singleton.
 * It also reports to an activity tracker and an activity registry. On creation it tells the
 * module's lifecycle to destroy any earlier main activity, registers itself, and may show a
 * startup dialog. On destruction, module teardown runs only if this instance is still the module's
 * main activity; every instance reports to the tracker.
 */
package com.ralderia.home.imp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import ext.app.session.ActivityRegistry;
import ext.app.tracking.StartupTracker;
import ext.app.ui.dialog.StartupDialog;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.PrefNames;
import com.ralderia.app.plat.FxFragmentActivity;

public class MainActivity extends FxFragmentActivity {

	@Override
	protected void doDestroy() {
		// This identity check matters when an older instance is destroyed after a newer one has
		// registered. Without it, the old instance would tear down the newer one's module state.
		if (this == AppInstance.getInstance().getHomeModule().getMainActivity()) {
			AppInstance.getInstance().getHomeModule().getActivityLifecycle().onDestroy(this);
			// Stored only when the registered main activity goes away.
			AppInstance.getInstance().getPreferences().setBoolean(PrefNames.DEFAULT, "isStartedTopBar", true);
		}
		// Runs for every instance, registered or not, before the base class finishes destruction.
		AppInstance.getInstance().getActivityTracker().onActivityDestroyed(this);
		super.doDestroy();
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
		super.doActivityResult(requestCode, resultCode, data);
		// Runs after the base class has handled the result, so the module handler sees any effects
		// of the default handling.
		AppInstance.getInstance().getHomeModule().getEventHandler().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The module handler runs before the base class, so the menu state it sets is in place
		// when the default preparation runs.
		AppInstance.getInstance().getHomeModule().getEventHandler().onPrepareOptionsMenu(this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		super.doCreate(savedInstanceState);
		// The theme is applied before `setContentView`, so the inflated views pick up that theme's
		// attributes.
		setTheme(2131624233);
		setContentView(2131427356);
		// An earlier instance that is still registered gets its lifecycle `onDestroy` first. That
		// ordering means the module's lifecycle tracks only one main activity at a time.
		if (AppInstance.getInstance().getHomeModule().getMainActivity() != null)
			AppInstance.getInstance().getHomeModule().getActivityLifecycle().onDestroy(AppInstance.getInstance().getHomeModule().getMainActivity());
		AppInstance.getInstance().getHomeModule().getActivityLifecycle().onCreate(this, savedInstanceState);
		// The default is `true`, so the dialog appears when no value has been stored yet.
		boolean isShow = AppInstance.getInstance().getPreferences().getBoolean(PrefNames.DEFAULT, "isShowUserDialog", true);
		if (isShow) {
			StartupDialog dialog = new StartupDialog(this, 2131624237);
			// The first listener also receives `savedInstanceState`, so work it performs can use
			// the restored state.
			dialog.setListener(new StartupDialogListener(this, savedInstanceState));
			dialog.setListener(new DialogCancelListener(this));
			dialog.show();
		}
	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppInstance.getInstance().getHomeModule().getEventHandler().onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void doPause() {
		super.doPause();
		// The registry is told about the pause only after the base class has paused.
		ActivityRegistry.getInstance().onPause(this);
	}

	@Override
	protected void doResume() {
		super.doResume();
		// On resume the order is tracker, then module lifecycle, then registry; pause notifies
		// only the registry.
		AppInstance.getInstance().getActivityTracker().onActivityResumed(this);
		AppInstance.getInstance().getHomeModule().getActivityLifecycle().onResume(this);
		ActivityRegistry.getInstance().onResume(this);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		AppInstance.getInstance().getActivityTracker().onUserInteraction(this);
		AppInstance.getInstance().getHomeModule().getEventHandler().onUserInteraction(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppInstance.getInstance().getHomeModule().getActivityLifecycle().onStart(this);
		StartupTracker.trackStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppInstance.getInstance().getHomeModule().getActivityLifecycle().onStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The module handler gets the key first. Returning `true` consumes it; otherwise the base
		// class applies default handling, such as back navigation.
		if (AppInstance.getInstance().getHomeModule().getEventHandler().onKeyDown(this, keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
