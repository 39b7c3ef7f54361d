/*
 * Lists the shared-review trackers the user has joined, lets the user select and delete them in an
 * edit mode, and opens a file dialog for one tracker. onCreate builds the layout, then
 * updateEmptyState loads the trackers list that TrackerAdapter renders. The adapter's rows write
 * checked indices into selectedPositions, which deleteSelectedTrackers consumes and clears. The
 * trackers list, selectedPositions and editMode are shared between the activity and its inner
 * adapter. onResume compares the locale language with the one recorded in onCreate and, on a
 * change, refreshTexts rereads every label and rebuilds the adapter.
 */
package com.ralderia.module.emailreview;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.ActivityUtil;
import com.ralderia.app.util.AppResource;
import com.ralderia.module.sharedreview.ReviewTrackerManager;
import com.ralderia.module.sharedreview.ReviewFilesDialog;
import com.ralderia.module.sharedreview.ReviewFileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Setting_TrackerListActivity extends FragmentActivity {

	/**
	 * Bound in initLayout; refreshTexts uses it to swap in a fresh adapter, so refreshTexts must
	 * not run before initLayout.
	 */
	ListView listView;
	/**
	 * Language code captured at the end of onCreate; it is null until then, which makes onResume
	 * skip the comparison.
	 */
	private String currentLanguage;
	/**
	 * Fills trackers, lists a tracker's files and removes trackers by path.
	 */
	ReviewTrackerManager reviewManager = new ReviewTrackerManager();

	/**
	 * Opens a ReviewFilesDialog for the tracker at this list position. Type 1 trackers are listed
	 * from their stored path plus tracker id, and every other type by tracker id alone. The same
	 * sharedReviewFolder list is passed to the manager call and then to the dialog as its folder
	 * list.
	 */
	final void showTrackerDialog(int position){
		int reviewMode = trackers.get(position).type;
		String sdcardPath = trackers.get(position).path;
		String sharedReviewFolderName = trackers.get(position).trackerId;
		ArrayList<ReviewFileItem> fileList = null;
		ArrayList<String> sharedReviewFolder = new ArrayList<String>();
		if (reviewMode == 1) {
			fileList = reviewManager.getFileListByPath(sdcardPath, sharedReviewFolderName, sharedReviewFolder);
		} else {
			fileList = reviewManager.getFileList(sharedReviewFolderName, sharedReviewFolder);
		}
		ReviewFilesDialog dialog = new ReviewFilesDialog(this);
		dialog.setFileList(fileList);
		dialog.setFolderList(sharedReviewFolder);
		// Both branches use mode 1; only the second argument differs, false for type 1 and true
		// otherwise.
		if(reviewMode == 1){
			dialog.setMode(1, false);			
		} else {
			dialog.setMode(1, true);
		}
		dialog.showDialog();
	}
	
	/**
	 * Removes every selected tracker from the list and from reviewManager. If none remain, it
	 * hides Delete and Done, shows a disabled Edit and sets the no-joined message.
	 */
	final void deleteSelectedTrackers() {
		ArrayList<String> deletePaths = new ArrayList<String>();
		// Sorting ascending and then walking from the end removes higher indices first, so earlier
		// removals never shift indices still to come. Example: selections [3, 1] sort to [1, 3];
		// index 3 is removed, then index 1, and both hit the intended rows.
		Collections.sort(selectedPositions);
		for (int ii = selectedPositions.size() - 1; ii >= 0; ii--) {
			int index = selectedPositions.get(ii); 
			String path = trackers.get(index).path;
			deletePaths.add(path);
			// index is an int, so this removes by position, not by value.
			trackers.remove(index);
		}
		// Cleared because the stored positions no longer match the shrunken list.
		selectedPositions.clear();
		reviewManager.removeTrackers(deletePaths);
		// Edit stays visible but disabled when the list is empty, since there is nothing left to
		// select.
		if(trackers.size() < 1) {
			deleteButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			editButton.setEnabled(false);
			AppResource.checkResourceId(AppResource.R2.color, "ux_text_color_button_disable", R.color.ux_text_color_button_disable);
			editButton.setTextColor(AppResource.getColor("ux_text_color_button_disable", R.color.ux_text_color_button_disable));
			AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
			TextView reviewView = (TextView)findViewById(R.id.setting_tracker_view);
			AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
			reviewView.setText(getString(R.string.setting_tracker_nojoined));
		}
	}
	
	/**
	 * Loads trackers through reviewManager into the shared list. When the list stays empty, it
	 * disables Edit, greys its text and shows the no-joined message; a non-empty list leaves the
	 * views as the layout defines them.
	 */
	private void updateEmptyState() {
		reviewManager.loadTrackers(trackers);
		if(trackers.size() < 1){
			editButton.setEnabled(false);
			AppResource.checkResourceId(AppResource.R2.color, "ux_text_color_button_disable", R.color.ux_text_color_button_disable);
			editButton.setTextColor(AppResource.getColor("ux_text_color_button_disable", R.color.ux_text_color_button_disable));
			AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
			TextView reviewView = (TextView)findViewById(R.id.setting_tracker_view);
			AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
			reviewView.setText(getString(R.string.setting_tracker_nojoined));
		}
	}
	
	/**
	 * Caches a row's child views on the wrapper view's tag, so getView can rebind recycled rows
	 * without looking the views up again.
	 */
	class TrackerViewHolder {
		public TextView nameText;
		public TextView pathText;
		public CheckBox checkBox;
		public RelativeLayout container;
		public ImageView gotoIcon;
	}
	
	/**
	 * Renders trackers by position. getItem and getItemId return placeholders, so callers read
	 * trackers directly by index.
	 */
	class TrackerAdapter extends BaseAdapter {
		/**
		 * Holds the most recently inflated row; each new row overwrites it.
		 */
		View rowView;
		
		/**
		 * Flips the row's checkbox and keeps selectedPositions in step: checking appends position,
		 * and unchecking removes the entry equal to position.
		 */
		public void toggleSelection(TrackerViewHolder holder, int position) {
			if(holder.checkBox.isChecked()){
				holder.checkBox.setChecked(false);
				// indexOf finds the slot holding position, and remove(int) drops that slot;
				// passing position itself would remove by index instead.
				selectedPositions.remove(selectedPositions.indexOf(position));
			} else {
				holder.checkBox.setChecked(true);
				selectedPositions.add(position);
			}
		}

		@Override
		public int getCount() {
			return trackers.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse their holder. New rows are a LinearLayout wrapper around an inflated
		 * setting_tracker_listitem row, with side margins taken from the pad or phone dimensions.
		 * Each call then rebinds the name, folder, checkbox state and both click listeners for
		 * this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TrackerItem item = trackers.get(position);
			TrackerViewHolder holder;
			if (convertView != null) {
				holder = (TrackerViewHolder)convertView.getTag();
				// A recycled row may carry another position's check, so it is cleared here and set
				// again below only if this position is selected.
				holder.checkBox.setChecked(false);
			} else {
				convertView = new LinearLayout(getApplicationContext());
				holder = new TrackerViewHolder();
				AppResource.checkResourceId(AppResource.R2.layout, "setting_tracker_listitem", R.layout.setting_tracker_listitem);
				rowView = View.inflate(getApplicationContext(), R.layout.setting_tracker_listitem, null);
				AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);
				holder.container = (RelativeLayout)rowView.findViewById(R.id.setting_tracker_listitem_ly);
				AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_listitem_name", R.id.setting_tracker_listitem_name);
				holder.nameText = (TextView)rowView.findViewById(R.id.setting_tracker_listitem_name);
				AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_listitem_path", R.id.setting_tracker_listitem_path);
				holder.pathText = (TextView)rowView.findViewById(R.id.setting_tracker_listitem_path);
				AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_listitem_checkbox", R.id.setting_tracker_listitem_checkbox);
				holder.checkBox = (CheckBox)rowView.findViewById(R.id.setting_tracker_listitem_checkbox);
				AppResource.checkResourceId(AppResource.R2.id, "setting_sharereview_track_gotoiv", R.id.setting_sharereview_track_gotoiv);
				holder.gotoIcon = (ImageView)rowView.findViewById(R.id.setting_sharereview_track_gotoiv);
				// The holder goes on the wrapper, because the wrapper is the view ListView hands
				// back later as convertView.
				convertView.setTag(holder);
				AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);
				RelativeLayout itemLayout = (RelativeLayout)rowView.findViewById(R.id.setting_tracker_listitem_ly);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
				if(AppInstance.getInstance().getDisplay().isPad()){
					AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
					int leftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
					AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad);
					lp.setMargins(leftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad), 0); 
				}else{
					AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
					int leftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
					AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone);
					lp.setMargins(leftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone), 0); 
				}
				((LinearLayout)convertView).addView(rowView);
			}
			holder.nameText.setText(item.name);
			// Shows the parent folder of the tracker path. Example: "/sdcard/review/a.pdf" has its
			// last '/' at index 14, giving "/sdcard/review"; a path whose only '/' is at index 0,
			// or that has no '/', is shown whole.
			int index = item.path.lastIndexOf('/');
			holder.pathText.setText(item.path.substring(0, index > 0 ? index : item.path.length()));
			CheckBox checkBox = holder.checkBox;
			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if(selectedPositions.contains(position)){
					checkBox.setChecked(true);
				}
				// The listener is replaced on every bind, so a click toggles the position this row
				// now shows.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleSelection(holder, position);
					}
				});
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// The go-to icon opens the file dialog for this row's tracker in both edit and normal
			// mode.
			holder.gotoIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					showTrackerDialog(position);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Backing list shared by the adapter and the activity; the entries in selectedPositions index
	 * into it.
	 */
	ArrayList<TrackerItem> trackers = new ArrayList<TrackerItem>();
	/**
	 * Row positions checked in edit mode, kept in click order until deleteSelectedTrackers sorts
	 * them.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * Read by getView to show or hide the row checkboxes.
	 */
	boolean editMode;
	ImageView deleteButton;
	TextView editButton;
	TextView doneButton;
	/**
	 * Replaced by refreshTexts, so the adapter that listView uses can change.
	 */
	TrackerAdapter adapter = new TrackerAdapter();
	
	/**
	 * Sets the content view, sizes the title bar and list container for pad or phone, then binds
	 * the title buttons and the list to their listeners and the adapter. It must run before any
	 * method that touches deleteButton, editButton, doneButton or listView.
	 */
	private void initLayout() {
		AppResource.checkResourceId(AppResource.R2.layout, "setting_tracker", R.layout.setting_tracker);
		setContentView(R.layout.setting_tracker);
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title", R.id.setting_tracker_title);
		RelativeLayout toolbar  = ((RelativeLayout)findViewById(R.id.setting_tracker_title));
		LinearLayout.LayoutParams toolbarLayoutParams = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_view_ly", R.id.setting_tracker_view_ly);
		RelativeLayout container = (RelativeLayout)findViewById(R.id.setting_tracker_view_ly);
		LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams)container.getLayoutParams();
		// The pad and phone branches differ only in which dimension resources they read; the
		// toolbar and the container get the same horizontal margins.
		if(AppInstance.getInstance().getDisplay().isPad()){
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_pad", R.dimen.ux_toolbar_height_pad);
			toolbarLayoutParams.height = (AppResource.getDimensionPixelSize("ux_toolbar_height_pad", R.dimen.ux_toolbar_height_pad));
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
			int toolbarLeftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad);
			toolbarLayoutParams.setMargins(toolbarLeftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad), 0);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
			int containerLeftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad);
			containerLayoutParams.setMargins(containerLeftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad), 0);
		}else{
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_toolbar_height_phone", R.dimen.ux_toolbar_height_phone);
			toolbarLayoutParams.height = (AppResource.getDimensionPixelSize("ux_toolbar_height_phone", R.dimen.ux_toolbar_height_phone));
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
			int toolbarLeftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone);
			toolbarLayoutParams.setMargins(toolbarLeftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone), 0);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
			int containerLeftMargin = AppResource.getDimensionPixelSize("ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone);
			AppResource.checkResourceId(AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone);
			containerLayoutParams.setMargins(containerLeftMargin, 0, AppResource.getDimensionPixelSize("ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone), 0);
		}
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_back", R.id.setting_tracker_back);
		ImageView backButton = (ImageView)findViewById(R.id.setting_tracker_back);
		backButton.setOnClickListener(new BackClickListener(this));
		AppResource.checkResourceId(AppResource.R2.id, "setting_track_title_delete", R.id.setting_track_title_delete);
		deleteButton = (ImageView)findViewById(R.id.setting_track_title_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
		editButton = (TextView)findViewById(R.id.setting_tracker_title_edit);
		editButton.setOnClickListener(new EditClickListener(this));
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
		doneButton = (TextView)findViewById(R.id.setting_tracker_title_done);
		doneButton.setOnClickListener(new DoneClickListener(this));
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_list", R.id.setting_tracker_list);
		listView = (ListView)findViewById(R.id.setting_tracker_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	/**
	 * Rereads every title label, and the joined or no-joined message, from string resources for
	 * the current locale. It then clears the list's child views and binds a new TrackerAdapter.
	 */
	public void refreshTexts() {
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title_back", R.id.setting_tracker_title_back);
		TextView backText = (TextView)findViewById(R.id.setting_tracker_title_back);
		AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_back_description", R.string.setting_tracker_back_description);
		backText.setText(getString(R.string.setting_tracker_back_description));	
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
		TextView editText = (TextView)findViewById(R.id.setting_tracker_title_edit);
		AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_edit", R.string.setting_tracker_edit);
		editText.setText(getString(R.string.setting_tracker_edit));
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
		TextView doneText = (TextView)findViewById(R.id.setting_tracker_title_done);
		AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_done", R.string.setting_tracker_done);
		doneText.setText(getString(R.string.setting_tracker_done));
		AppResource.checkResourceId(AppResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
		TextView reviewView = (TextView)findViewById(R.id.setting_tracker_view);
		if (trackers.size() < 1) {
			AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
			reviewView.setText(getString(R.string.setting_tracker_nojoined));
		} else {
			AppResource.checkResourceId(AppResource.R2.string, "setting_tracker_joined", R.string.setting_tracker_joined);
			reviewView.setText(getString(R.string.setting_tracker_joined));
		}
		// Old row views are removed and a new adapter is set, so every row goes through getView's
		// inflate branch again.
		listView.removeAllViewsInLayout();
		adapter = new TrackerAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppInstance.getInstance().getConfigurationHandler().onConfigurationChanged(this, newConfig);
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		// initActivity runs before super.onCreate. initLayout must run before updateEmptyState,
		// because updateEmptyState touches editButton and the status view.
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		initLayout();
		updateEmptyState();
		// Recorded after the layout is built, so onResume can detect a language change made while
		// the activity was in the background.
		currentLanguage = Locale.getDefault().getLanguage();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if (currentLanguage != null){
			if (!currentLanguage.equals(Locale.getDefault().getLanguage())){
				currentLanguage = Locale.getDefault().getLanguage();
				refreshTexts();
			}
		}
	}

}
