/*
 * Renders one page region into a bitmap. prepare picks or allocates the target bitmap before
 * execute runs. execute then either loads a cached page image or draws the page through the host,
 * and may write the result back to the cache; status 3 means success and -1 means failure.
 */
package com.mivabex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class DrawPageTask extends Task
{
	public static String TAG = "DrawPageTask";
	
	public int mPageIndex;
	public int mScale;
	public int mRotation;
	public int mMode;
	/**
	 * Chooses the bitmap source and cache use. 2 draws into the host's page bitmap and is the only
	 * value that reads or writes the file cache. 4 draws into the host's back bitmap, and any
	 * other value gets a fresh bitmap.
	 */
	public int mDrawFor;

	public Rect		mBounds;
	public Point	mOffset;
	public Bitmap	mBitmap;
	public PDFDoc   mDoc;
	public boolean      mRendered;
	public int      mPageLayoutMode;
	public boolean  mNightMode;
	public boolean mReRender;
	public OFDViewCtrl mViewCtrl;
	public Context mContext;

	public DrawPageTask(Context context,boolean reRender,PageRenderer host,PDFDoc doc, int pageIndex, int mode,
			int scale, Rect bounds, Point offset, int drawFor,
			OFDViewCtrl pdfViewCtrl,TaskListener taskListener) {
		super(host,taskListener);

		mContext = context;
		mReRender = reRender;
		mDoc = doc;
		mPageIndex = pageIndex;
		// Layout mode, rotation and night mode are copied from the view status now, so later view
		// changes do not reach this task.
		mPageLayoutMode = pdfViewCtrl.getViewStatus().mPageLayoutMode;
		mMode = mode;
		mScale = scale;
		mBounds = bounds;
		mOffset = offset;
		
		mDrawFor = drawFor;
		
		// Selects scheduler queue 3, which maps to the default thread priority.
		mPriority = 3;
		
		this.mViewCtrl = pdfViewCtrl;
		mRotation = pdfViewCtrl.getViewStatus().mRotation;
		mNightMode = pdfViewCtrl.getViewStatus().mNightMode;
	}
	
	@Override
	public void prepare() {
		if(null == mBitmap)
		{	
			if (mDrawFor == 2)
			{
				mBitmap = mHost.obtainPageBitmap(mPageIndex);
			}
			else if(mDrawFor == 4) {
				mBitmap = mHost.obtainBackBitmap();
			}
			else
			{
				mBitmap = Bitmap.createBitmap(
						mBounds.width(),
						mBounds.height(),
						Bitmap.Config.ARGB_8888);
			}	
		}	
	}

	public void setRendered(boolean rendered) {
		this.mRendered = rendered;
	}
	
	public void execute() {
		if(mStatus != 1)
			return;
		
		mStatus = 2;
		
		// An empty region fails without setting mErrorCode.
		if(0 == mBounds.width() || 0 == mBounds.height()) {
			mStatus = -1;
			return;
		}
		
		if(null != mBitmap)
		{
			// A cached image is used only for a page draw not marked for re-render whose document
			// is not opened from a stream. It is decoded mutable and replaces the prepared bitmap.
			if(mDrawFor == 2 && !mReRender && Constants.CACHE_LOAD_ENABLE && !mDoc.isOpenFileStream()
					&&  canCachePage(mPageIndex)) {
				String pageCacheName = AppStorageManager.getBackImgCacheAbsolutePath(mContext, mViewCtrl.getFilePath(), mPageIndex);
				File pageCacheFile = new File(pageCacheName);
				if(pageCacheFile.exists()) {
					BitmapFactory.Options mOptions = new BitmapFactory.Options();
					mOptions.inMutable = true;
					Bitmap cachedBitmap = BitmapFactory.decodeFile(pageCacheName, mOptions);
					if(null != cachedBitmap) {
						mBitmap = cachedBitmap;
						mErrorCode = 0;
						mStatus = 3;
						return;
					}
				}
			}
			renderPage(mPageIndex);
		}	
		else
		{
			// prepare produced no bitmap, so the task fails with error code 6.
			mErrorCode = 6;
			mStatus = -1;
		}		
	}

	private void renderPage(int pageIndex) {
		PDFPage page;
		Matrix m;

		try
		{
			page = PageViewUtil.getPage(mDoc, pageIndex);

			// Negating the region's left and top moves that corner to the bitmap origin: bounds
			// starting at (100, 200) shift the page by (-100, -200).
			m = page.getDisplayMatrix(-mBounds.left, -mBounds.top, mOffset.x, mOffset.y,  0);

			mHost.renderPage(page,mBitmap,m);

			// A re-render also writes here, so the cached image is refreshed at quality 90.
			if(mDrawFor == 2 && Constants.CACHE_LOAD_ENABLE && !mDoc.isOpenFileStream() && canCachePage(pageIndex)) {
				String pageCacheName = AppStorageManager.getBackImgCacheAbsolutePath(mContext, mViewCtrl.getFilePath(), mPageIndex);
				BitmapUtils.saveBitmap(mBitmap, 90, pageCacheName);
			}

			mErrorCode = 0;
			mStatus = 3;
		}
		catch(OFDException e)
		{
			// Only OFDException is caught; any other exception leaves status at 2 and leaves
			// execute.
			mErrorCode = e.getLastError();
			mStatus = -1;

			LogUtil.e(TAG, "渲染异常，mErr==" + mErrorCode);
			LogUtil.exception(TAG, e);
		}
	}
	
	/**
	 * A tile whose content changed while it was being drawn: it is drawn again afresh.
	 */
	public void setDirty(boolean dirty) {
		this.mReRender = dirty;
	}

	public boolean isRendered() {
		return mRendered;
	}

	public String toString() {
		return "DrawPageTask - pageIndex:" + mPageIndex
				+ " drawFor:" + mDrawFor + "mReRender：" + mReRender;
	}

	/**
	 * Caching is allowed when the protected list is null or empty, or lists this page by one-based
	 * number: index 4 is cacheable if the list holds 5.
	 */
	private boolean canCachePage(int pageIndex) {
		ArrayList<Integer> pList = mViewCtrl.getPageProtected();
		boolean isProtectPage = false;
		if(null != pList && pList.size() > 0 && pList.contains(pageIndex + 1)) {
			//protect page
			isProtectPage = true;
		}
		boolean isSetEmpty = false;
		if(null != pList && pList.isEmpty()) {
			isSetEmpty = true;
		}
		if(pList == null || isProtectPage || isSetEmpty) {
			return true;
		}
		return false;
	}
}
