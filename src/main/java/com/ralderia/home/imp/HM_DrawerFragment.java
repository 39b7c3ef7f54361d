/*
 * Hosts drawer content inside an inflated `RelativeLayout` and wraps a `DrawerLayout` that the
 * host activity supplies through `setupDrawer`. Views are added with `addContentView` and removed
 * with `clearContent`; both need `onCreateView` to have run first. The open, close, lock and
 * unlock methods use the `drawerLayout` and `anchorView` set by `setupDrawer`, so that must be
 * called first; only `isDrawerOpen` checks for null. The selected position is written into the
 * saved instance state.
 */
package com.ralderia.home.imp;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralderia.app.plat.BaseFragment;

public class HM_DrawerFragment extends BaseFragment
{
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Set only through `setCallback`; it stays null until the host calls that.
	 */
	private DrawerCallbacks callback;

	private DrawerLayout drawerLayout;
	private View anchorView;

	private RelativeLayout contentLayout;

	/**
	 * Written into the saved state by `onSaveInstanceState` under `STATE_SELECTED_POSITION`.
	 */
	private int selectedPosition = 0;
	
	public HM_DrawerFragment() 
	{
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the framework does not route `onCreateOptionsMenu` and
		// `onOptionsItemSelected` to this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is called with `attachToRoot` false because the fragment framework attaches
		// the returned view itself. The root is kept so that later views can be added to it or
		// cleared from it.
		contentLayout = (RelativeLayout) inflater.inflate(2131427357, container, false);
		return contentLayout;
	}
	
	public void setupDrawer(int anchorId, DrawerLayout drawerLayout)
	{
		// The anchor is looked up in the activity's view tree, so the fragment must already be
		// attached when this is called.
		anchorView = getActivity().findViewById(anchorId);

		this.drawerLayout = drawerLayout;

		this.drawerLayout.setDrawerShadow(2131231547, Gravity.START);

		this.drawerLayout.setFocusableInTouchMode(false);
		// The listener receives this fragment, so it can refer back to it while drawer state
		// changes.
		this.drawerLayout.addDrawerListener(new DrawerStateListener(this));
	}
	
	public void addContentView(View view)
	{
		contentLayout.addView(view);
	}
	
	public void setCallback(DrawerCallbacks handler)
	{
		callback = handler;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
	}
	
	public void lockDrawer()
	{
		// `LOCK_MODE_LOCKED_CLOSED` keeps the drawer closed and ignores swipe gestures until
		// `unlockDrawer` is called.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	public void unlockDrawer()
	{
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	public void closeDrawer()
	{
		// `DrawerLayout` picks the drawer to close from the view it is given, which here is the
		// anchor found in `setupDrawer`.
		drawerLayout.closeDrawer(anchorView);
	}
	
	public boolean isDrawerOpen()
	{
		// The null check lets this be called before `setupDrawer`; in that case it reports the
		// drawer as closed.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(anchorView))
		{
			return true;
		}
		
		return false;
	}
	
	public void clearContent()
	{
		contentLayout.removeAllViews();
	}
	
	public void openDrawer()
	{
		drawerLayout.openDrawer(anchorView);
	}

}
