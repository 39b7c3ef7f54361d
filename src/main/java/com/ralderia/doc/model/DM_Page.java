/*
 * Keeps one page's list of annotations and routes add, modify, remove and touch requests to the
 * handler registered for each annotation's type, falling back to the "Default" handler when that
 * type has none. Requests that carry only properties go through a handler, while calls that take a
 * DM_Annot object change the list directly and then notify the DocManager. Hit tests and touch
 * routing skip hidden annotations. Touch events go first to the document's current annotation,
 * then to annotations under the point. A reference count starts at zero, is raised by retain and
 * lowered by release, and the page counts as expired whenever it is zero or less.
 */
package com.ralderia.doc.model;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.AppParams;
import com.ralderia.doc.model.DM_Event.EventCallback;
import base.core.doc.manager.DocManager;
import base.core.annot.AnnotHandler;
import core.reader.doc.PageView;

import java.util.ArrayList;

public class DM_Page 
{
	protected boolean mIsAdPage;
	protected int mRotate;
	protected boolean mIsDamaged;
	
	private AppInstance mApp = AppInstance.getInstance();
	
	private DM_Document mDmDocument;
	
	/**
	 * Looked up once, when the page is built; every add, modify and remove notice from this page
	 * goes to this manager.
	 */
	private DocManager mDocManager = mApp.getDocModule().getDocManager();

	/**
	 * Starts at zero, so a freshly built page reports isExpiried() until retain() is called.
	 */
	private int mRefCount;
	private int mPageIndex;
	private DM_TextPage mTextPage;
	/**
	 * Order matters: getAnnotAtPoint scans from the end, so when entries overlap a point the later
	 * one wins.
	 */
	private ArrayList<DM_Annot> mAnnotList;
	
	public DM_Page(DM_Document doc, int index)
	{
		mDmDocument = doc;
		mRefCount = 0;
		mPageIndex = index;
		mTextPage = new DM_TextPage();
		mAnnotList = new ArrayList<DM_Annot>();
		mIsDamaged = true;
	}
	
	/**
	 * Empties the list without sending DocManager notices, unlike removeAnnot(DM_Annot,
	 * AppParams).
	 */
	protected void _removeAllAnnotsFromJava()
	{
		mAnnotList.clear();
	}

	public boolean isAdPage() {
		return mIsAdPage;
	}
	
	/**
	 * An NM that matches an annotation already on the page turns the request into a modification;
	 * otherwise the handler for the type creates it on this page index. If neither that handler
	 * nor "Default" exists, the callback reports failure with code 1.
	 */
	public void addAnnot(AnnotProperties properties, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		DM_Annot annot = getAnnot(properties.getNM());
		if(annot != null)
		{
			// This hook returns false in this class, so the modifyAnnot call below runs.
			if( modifyAnnotForCurrentCpdfUser(properties, annot, isUndoItem, callback, param) )
			{
				return;
			}
			
			modifyAnnot(annot, properties, isUndoItem, callback, param);
		}
		else
		{
			AnnotHandler annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler(properties.getType());
			if(annotHandler == null)
			{
				annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler("Default");
			}
			
			if(annotHandler != null)
			{
				annotHandler.addAnnot(mPageIndex, properties, isUndoItem, callback, param);
			}
			else
			{
				if(callback != null)
				{
					callback.onComplete(null, false, 1, this);
				}
			}
		}
	}
	
	/**
	 * Attaches an existing object: it links the annotation back to this page, appends it, binds a
	 * handler and then notifies the DocManager. There is no duplicate check, so adding the same
	 * object twice lists it twice.
	 */
	public void addAnnot(DM_Annot annot, AppParams param)
	{
		annot.mPage = this;
		mAnnotList.add(annot);
		AnnotHandler annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler(annot.getType());
		if(annotHandler == null)
		{
			annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler("Default");
		}
		
		// With no type handler and no "Default" handler, this call sets no handler on the
		// annotation.
		if(annotHandler != null)
		{
			annot.setAnnotHandler(annotHandler);
		}
		mDocManager.onAnnotAdded(this, annot, param);
	}
	
	public void annotModified(DM_Annot annot, AppParams param)
	{
		mDocManager.onAnnotModified(this, annot, param);
	}
	
	/**
	 * An out-of-range index gives null; with 3 annotations, index 3 or -1 both return null.
	 */
	public DM_Annot getAnnot(int index)
	{
		int size = mAnnotList.size();
		
		if(index >= 0 && index < size)
		{
			return mAnnotList.get(index);
		}
		
		return null;
	}
	
	/**
	 * Linear search by NM; if two entries share a name, the earlier one is returned.
	 */
	public DM_Annot getAnnot(String annotName)
	{
		int size = mAnnotList.size();
		for(int i = 0; i < size; ++i)
		{
			DM_Annot annot = mAnnotList.get(i);
			if(annot.getNM().equals(annotName))
			{
				return annot;
			}
		}
		
		return null;
	}
	
	/**
	 * Expects PDF-space coordinates; onTouchEvent converts the screen point before calling.
	 * Annotations without a handler cannot be hit.
	 */
	public DM_Annot getAnnotAtPoint(PointF point)
	{
		int size = mAnnotList.size();
		for(int i = (size - 1); i >= 0; --i)
		{
			DM_Annot annot = mAnnotList.get(i);
			// Hidden annots (FLAG_HIDDEN) are never hit-tested here or in the methods below.
			if( (annot.getFlags() & DM_Annot.FLAG_HIDDEN) != 0 ) continue;
			
			AnnotHandler annotHandler = annot.getAnnotHandler();
			if( (annotHandler != null) && annotHandler.isHitAnnot(annot, point) )
			{
				return annot;
			}
		}
		
		return null;
	}
	
	public int getAnnotCount()
	{
		return mAnnotList.size();
	}
	
	/**
	 * Returns -1 when the object is not in the list.
	 */
	public int getAnnotIndex(DM_Annot annot)
	{
		return mAnnotList.indexOf(annot);
	}
	
	/**
	 * Results keep list order, earliest first; onTouchEvent walks them backwards so that the
	 * last-listed hit is offered the event first.
	 */
	public ArrayList<DM_Annot> getAnnotsAtPoint(PointF point)
	{
		ArrayList<DM_Annot> annotsAtPoint = new ArrayList<DM_Annot>(4);
		
		for(DM_Annot annot : mAnnotList)
		{
			if( (annot.getFlags() & DM_Annot.FLAG_HIDDEN) != 0 ) continue;
			
			AnnotHandler annotHandler = annot.getAnnotHandler();
			if(annotHandler == null) continue;
			
			if( annotHandler.isHitAnnot(annot, point) )
			{
				annotsAtPoint.add(annot);
			}
		}
		return annotsAtPoint;
	}
	
	public ArrayList<DM_Annot> getAnnotsAtPoint(PointF point, String type)
	{
		ArrayList<DM_Annot> annotsAtPoint = new ArrayList<DM_Annot>(4);
		
		for(DM_Annot annot : mAnnotList)
		{
			if( (annot.getFlags() & DM_Annot.FLAG_HIDDEN) != 0 ) continue;
			
			AnnotHandler annotHandler = annot.getAnnotHandler();
			if(annotHandler == null) continue;
			
			// The type must match exactly, including case.
			if( annotHandler.isHitAnnot(annot, point) && annot.getType().equals(type) )
			{
				annotsAtPoint.add(annot);
			}
		}
		
		return annotsAtPoint;
	}
	
	/**
	 * Compares each annotation's author to the given title, exact and case-sensitive. Unlike the
	 * hit tests, hidden annotations are included.
	 */
	public ArrayList<DM_Annot> getAnnotsByTitle(final String title)
	{
		ArrayList<DM_Annot> list = new ArrayList<DM_Annot>();
		for(DM_Annot annot : mAnnotList)
		{
			String author = annot.getAuthor();
			if(author.equals(title))
				list.add(annot);
		}
		return list;
	}
	
	public ArrayList<DM_Annot> getAnnotsIntersectingRect(DM_RectF rect, String type)
	{
		ArrayList<DM_Annot> annotsInRect = new ArrayList<DM_Annot>(4);
		
		for(DM_Annot annot : mAnnotList)
		{
			if( (annot.getFlags() & DM_Annot.FLAG_HIDDEN) != 0 ) continue;
			
			AnnotHandler annotHandler = annot.getAnnotHandler();
			if(annotHandler == null) continue;
			
			// Uses the handler's bounding box with DM_RectF.intersects, whose tests are strict, so
			// a box that only shares an edge with rect is not returned.
			if( annotHandler.getAnnotBBox(annot).intersects(rect) && annot.getType().equals(type) )
			{
				annotsInRect.add(annot);
			}
		}
		return annotsInRect;
	}
	
	public DM_Document getDocument() {
		return mDmDocument;
	}

	public int getPageIndex() {
		return mPageIndex;
	}
	
	public int getRefCount() {
		return mRefCount;
	}
	
	public int getRotate() {
		return mRotate;
	}
	
	public DM_TextPage getTextPage() {
		return mTextPage;
	}
	
	public boolean isDamaged() {
		return mIsDamaged;
	}
	
	public boolean isExpiried() {
		return (mRefCount <= 0);
	}

	/**
	 * The handler is skipped only when both modified dates are present, equal, and
	 * haveSameProperties agrees; the callback then reports success with code 0. If either date is
	 * null, the request always reaches the handler. With no handler, failure is reported with code
	 * 1.
	 */
	public void modifyAnnot(DM_Annot annot, AnnotProperties properties, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		String modifyDate1 = annot.getModifiedDate();
		String modifyDate2 = properties.getModifiedDate();
		if( (modifyDate1 != null) &&  (modifyDate2 != null) )
		{
			if( modifyDate1.equals(modifyDate2) && (annot.haveSameProperties(properties)) )
			{
				if(callback != null)
				{
					callback.onComplete(null, true, 0, this);
				}
				
				return;
			}
		}

		if(annot.getAnnotHandler() != null)
		{
			annot.getAnnotHandler().modifyAnnot(annot, properties, isUndoItem, callback, param);
		}
		else
		{
			if(callback != null)
			{
				callback.onComplete(null, false, 1, this);
			}
		}
	}
	
	/**
	 * An unknown name falls through to addAnnot, which repeats the lookup and takes its create
	 * path.
	 */
	public void modifyAnnot(String annotName, AnnotProperties properties, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		DM_Annot annot = getAnnot(annotName);
		if(annot == null)
		{
			addAnnot(properties, isUndoItem, callback, param);
			return;
		}
		
		if( modifyAnnotForCurrentCpdfUser(properties, annot, isUndoItem, callback, param) )
		{
			return;
		}
		
		modifyAnnot(annot, properties, isUndoItem, callback, param);
	}
	
	/**
	 * Package-private hook consulted before each modification by name: true means the request was
	 * dealt with and modifyAnnot is skipped.
	 */
	boolean modifyAnnotForCurrentCpdfUser(AnnotProperties properties, DM_Annot annot, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		return false;
	}
	
	/**
	 * Appends the annotation without setting its page, binding a handler or notifying the
	 * DocManager; onLoaded binds handlers for every listed annotation.
	 */
	protected void ndkAddAnnot(DM_Annot annot)
	{
		mAnnotList.add(annot);
	}
	
	/**
	 * Clears the text page data and the annotation list without DocManager notices.
	 */
	protected void ndkClearInfo()
	{
		mTextPage.ndkClearInfo();
		mAnnotList.clear();
	}
	
	protected DM_TextPage ndkGetTextPage()
	{
		return getTextPage();
	}
	
	/**
	 * If neither the type handler nor "Default" exists, the annotation gets a null handler, and
	 * the hit tests then skip it.
	 */
	public void onLoaded()
	{
		for(DM_Annot annot : mAnnotList)
		{
			AnnotHandler annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler( annot.getType() );
			if(annotHandler == null)
			{
				annotHandler = mApp.getDocModule().getAnnotHandlerManager().getAnnotHandler("Default");
			}
			annot.setAnnotHandler(annotHandler);
		}
	}

	/**
	 * For event 0 the current annotation's handlers get first refusal; if they decline, the target
	 * becomes the last-listed visible annotation under the point. For 1, 2, 3 and 102 the target
	 * is always the current annotation. For 100 and 101 every annotation under the point is tried.
	 * For any other value, false is returned.
	 */
	public boolean onTouchEvent(PageView pageView, MotionEvent motionEvent, int eventType, PointF point)
	{
		DM_Annot currentAnnot = null;
		switch( eventType )
		{
			case 0: 
			{
				currentAnnot = getDocument().getCurrentAnnot();
				if(currentAnnot != null)
				{
					// An annot replying to a group lets the group's handler see the event first.
					if(currentAnnot.getReplyType() != null && currentAnnot.getReplyTo() != null) {
						if(currentAnnot.getReplyType().equalsIgnoreCase("Group")) {
							DM_Annot groupAnnot = this.getAnnot(currentAnnot.getReplyTo());
							if(groupAnnot != null && groupAnnot.getAnnotHandler() != null){
								if(groupAnnot.getAnnotHandler().onTouchEvent(pageView, motionEvent, eventType, point, currentAnnot)){
									return true;
								}
							}
						}
					}
					if(currentAnnot.getAnnotHandler() != null && currentAnnot.getAnnotHandler().onTouchEvent(pageView, motionEvent, eventType, point, currentAnnot))
						return true;
				}
				
				// The copy is converted, so the original screen point is what the handlers
				// receive.
				PointF tmpPoint = new PointF(point.x, point.y);
				
				pageView.convertToPdfPoint(tmpPoint);

				currentAnnot = getAnnotAtPoint(tmpPoint);
				break;
			}
			case 1: 
			case 2: 
			case 3: 
			case 102:
			{
				currentAnnot = getDocument().getCurrentAnnot();
				break;
			}
			case 100:
			case 101:
			{
				boolean preFlag = false;
				currentAnnot = getDocument().getCurrentAnnot();
				if(currentAnnot != null)
				{
					if(currentAnnot.getAnnotHandler() != null && currentAnnot.getAnnotHandler().onTouchEvent(pageView, motionEvent, eventType, point, currentAnnot))
						return true;
					
					// Becomes true when the handler call just made cleared the document's current
					// annotation; that value is returned if no annotation under the point takes
					// the event.
					if(getDocument().getCurrentAnnot() == null)
					{
						preFlag = true;
					}
					else
					{
						preFlag = false;
					}
				}

				PointF tmpPoint = new PointF(point.x, point.y);
				pageView.convertToPdfPoint(tmpPoint);
				
				ArrayList<DM_Annot> annotAtPoint = getAnnotsAtPoint(tmpPoint);
				
				// Runs from the last hit down to the first, so later-listed annotations get the
				// event first.
				int count = annotAtPoint.size() - 1;
				for(; count >= 0; --count)
				{
					DM_Annot currAnnot = annotAtPoint.get(count);

					AnnotHandler annotHandler = currAnnot.getAnnotHandler();
					if((annotHandler != null) && annotHandler.canHandleTouch(currAnnot))
					{
						if(currAnnot.getReplyType() != null && currAnnot.getReplyTo() != null) {
							if(currAnnot.getReplyType().equalsIgnoreCase("Group")) {
								DM_Annot groupAnnot = this.getAnnot(currAnnot.getReplyTo());
								if(groupAnnot != null && groupAnnot.getAnnotHandler() != null){
									if(groupAnnot.getAnnotHandler().onTouchEvent(pageView, motionEvent, eventType, point, currAnnot)){
										return true;
									}
								}
							}
						}
						if(annotHandler.onTouchEvent(pageView, motionEvent, eventType, point, currAnnot))
							return true;
					}
				}
				
				return preFlag;
			}
		}
		
		// Shared tail for event 0 and for 1, 2, 3 and 102: the group parent sees the event before
		// the target's own handler, and that handler is used only if canHandleTouch accepts the
		// target.
		if(currentAnnot != null)
		{
			AnnotHandler annotHandler = currentAnnot.getAnnotHandler();
			if(currentAnnot.getReplyType() != null && currentAnnot.getReplyTo() != null) {
				if(currentAnnot.getReplyType().equalsIgnoreCase("Group")) {
					DM_Annot groupAnnot = this.getAnnot(currentAnnot.getReplyTo());
					if(groupAnnot != null && groupAnnot.getAnnotHandler() != null){
						if(groupAnnot.getAnnotHandler().onTouchEvent(pageView, motionEvent, eventType, point, currentAnnot)){
							return true;
						}
					}
				}
			}
			if(annotHandler != null && annotHandler.canHandleTouch(currentAnnot))
			{
				return annotHandler.onTouchEvent(pageView, motionEvent, eventType, point, currentAnnot);
			}
		}
		
		return false;
	}
	
	/**
	 * There is no lower bound: extra calls drive the count below zero, and isExpiried stays true.
	 */
	public void release()
	{
		--mRefCount;
	}
	
	/**
	 * The DocManager is notified even when the annotation was not in the list.
	 */
	public void removeAnnot(DM_Annot annot, AppParams param)
	{
		mAnnotList.remove(annot);
		mDocManager.onAnnotRemoved(this, annot, param);
	}
	
	public void removeAnnot(DM_Annot annot, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		// Clears the document's selection first, so the current annotation does not keep pointing
		// at one that is being removed.
		if(annot == mDmDocument.getCurrentAnnot())
		{
			mDmDocument.setCurrentAnnot(null, false);
		}

		if(annot.getAnnotHandler() != null)
		{
			annot.getAnnotHandler().removeAnnot(annot, isUndoItem, callback, param);
		}
	}
	
	/**
	 * An unknown name reports failure to the callback with code 1.
	 */
	public void removeAnnot(String annotName, boolean isUndoItem, EventCallback callback, AppParams param)
	{
		DM_Annot annot = getAnnot(annotName);
		if( annot != null )
		{
			removeAnnot(annot, isUndoItem, callback, param);
		}
		else
		{
			if(callback != null)
			{
				callback.onComplete(null, false, 1, this);
			}
		}
	}
	
	public void retain()
	{
		++mRefCount;
	}
	
	public void setAdPage(boolean isAdPage)
	{
		mIsAdPage = isAdPage;
	}
	
	/**
	 * Empties only the annotation list, with no DocManager notices; the text page is kept.
	 */
	public void unload()
	{
		mAnnotList.clear();
	}
	
}
