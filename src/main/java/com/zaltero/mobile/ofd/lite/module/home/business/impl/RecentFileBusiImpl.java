/*
 * Builds the recent-files list for a listener. A logged-out user gets only the list stored as JSON
 * under "recent_list_data_key" in MMKV, with no request made. A logged-in user triggers a post to
 * the history endpoint. On success the server items are converted, the stored list is appended and
 * all are sorted by read time. On request failure or a JSON parse error the stored list alone is
 * delivered, which is empty when nothing is stored.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.impl;

import app.cloud.file.FileBusinessImpl;
import com.common.lib.core.base.cloud.ui.home.listener.RecentFileListener;
import app.logging.LogUtil;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.common.util.CommonUtils;
import app.common.util.JsonUtils;
import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.home.business.inter.RecentFileBusiInter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentFileBusiImpl extends FileBusinessImpl implements RecentFileBusiInter {

	public String TAG = "RecentFileBusiImpl";

	public Activity activity;
	public RecentFileBusiImpl( Activity activity ) {
		super( activity );
		this.activity = activity;
	}

	@Override
	public void getRecentFileData( RecentFileListener recentFileBusiListener ) {
		if ( !SettingsPrefs.isLoggedIn( activity ) ) {
			ArrayList< CloudFile > recnetItems = new ArrayList< CloudFile >();
			// Gson decodes the stored JSON into CloudFile objects. An empty string, or a null or
			// empty decoded list, leaves recnetItems empty, so the listener gets an empty list
			// rather than null.
			String recent_list_data = MmkvStore.getString( "recent_list_data_key" );
			if ( !TextUtils.isEmpty( recent_list_data ) ) {
				Gson gson = JsonUtils.getParser();
				ArrayList< CloudFile > list = gson.fromJson( recent_list_data, new TypeToken< List< CloudFile > >() {
				}.getType() );
				if ( list != null && list.size() > 0 ) {
					recnetItems.addAll( list );
				}
			}
			recentFileBusiListener.onRecentFileObtained( recnetItems );
			return;
		}

		HashMap< String, String > header = CommonUtils.buildHeaders( context);
		// The request carries no parameters, only the headers.
		CallbackDispatcher.post( activity, ApiUrls.getHistory, null, header, new HttpCallback() {
			@Override
			public void onFailure( int errorType, String msg ) {
				super.onFailure( errorType, msg );
				LogUtil.logDebug( TAG, "onFailure getHistory code==" + errorType + ",message=" + msg );

				ArrayList< CloudFile > recnetItems = new ArrayList< CloudFile >();
				String recent_list_data = MmkvStore.getString( "recent_list_data_key" );
				if ( !TextUtils.isEmpty( recent_list_data ) ) {
					Gson gson = JsonUtils.getParser();
					ArrayList< CloudFile > list = gson.fromJson( recent_list_data, new TypeToken< List< CloudFile > >() {
					}.getType() );
					if ( list != null && list.size() > 0 ) {
						recnetItems.addAll( list );
					}
				}
				recentFileBusiListener.onRecentFileObtained( recnetItems );
			}

			@Override
			public void onSuccess( ResponseResult result ) {
				super.onSuccess( result );
				LogUtil.logDebug( TAG, "succ getHistory result=" + result.getResult() );

				try {
					JSONArray jsonArray = new JSONArray( result.getResult() );
					ArrayList< CloudFile > cloudFiles = new ArrayList< CloudFile >();
					if ( jsonArray.length() > 0 ) {
						for ( int i = 0; i < jsonArray.length(); i++ ) {
							CloudFile cloudFile = JsonUtils.fromJson( jsonArray.getString( i ), CloudFile.class );
							// Each server entry's display name is taken from its fileName, and its
							// type is forced to 1 before prepareCloudFile runs, so that call sees
							// these values.
							cloudFile.setName( cloudFile.getFileName() );
							cloudFile.setType( 1 );
							DocFileLocalDataUtil.prepareCloudFile( context, cloudFile );
							cloudFiles.add( cloudFile );
						}
					}

					// Stored entries are appended after server entries without removing
					// duplicates. For example, server readStime 100 plus stored 300 and 200 sorts
					// to 300, 200, 100.
					String recent_list_data = MmkvStore.getString( "recent_list_data_key" );
					if ( !TextUtils.isEmpty( recent_list_data ) ) {
						Gson gson = JsonUtils.getParser();
						ArrayList< CloudFile > list = gson.fromJson( recent_list_data,
								new TypeToken< List< CloudFile > >() {
								}.getType() );
						if ( list != null && list.size() > 0 ) {
							cloudFiles.addAll( list );
						}

						// most recently read first
						// Larger readStime sorts first. The sort runs only when stored data is
						// non-empty, so server-only results keep the response order.
						Collections.sort( cloudFiles, ( o1, o2 ) -> Long.compare( o2.getReadStime(), o1.getReadStime() ) );
					}
					recentFileBusiListener.onRecentFileObtained( cloudFiles );
				} catch ( JSONException e ) {
					// On a parse error the exception is printed and, as on a failed request, the
					// local list alone is delivered.
					e.printStackTrace();
					// Calling onFailure here also runs super.onFailure and logs error type -1
					// before falling back to the stored list.
					onFailure( -1, e.getMessage() );
				}
			}
		} );
	}
}
