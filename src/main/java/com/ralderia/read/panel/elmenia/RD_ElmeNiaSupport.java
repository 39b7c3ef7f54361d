/*
 * Keeps a tree of navigation items and shows one level of it at a time in a list; subclasses
 * supply the list widget through updateLevel, setAdapter and setItems. The constructor wires the
 * adapter, back button and viewer listeners, then asks for the children of an empty root item.
 * That request goes out as an "ElmeNiaTool" JNI event carrying a ChildrenLoadedCallback bound to
 * this object. Tapping an item's more icon expands it, either by reusing its stored children or by
 * sending a new request. Tapping the row moves the viewer to the item's page and position, hides
 * the panel and pauses refreshes. allItems, visibleItems, currentLevel and expandedIndex are
 * package-private state that the adapter reads and changes.
 */
package com.ralderia.read.panel.elmenia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderia.app.AppInstance;
import com.ralderia.app.logger.Logger;
import com.ralderia.app.util.AppResource;
import com.ralderia.doc.model.DM_Event;

import java.util.ArrayList;

import reader.core.view.DocViewer;

public abstract class RD_ElmeNiaSupport
{
	/**
	 * One node of the tree, holding a target page and point, rectangles, a depth level, a child
	 * flag, children, an expansion flag, a native address and a page list. The no-argument form
	 * gives a null title, level -1, address 0 and mHaveChild true.
	 */
	public static class ElmeNiaItem
	{
		public ElmeNiaItem()
		{
			mTitle = null;
			mPageIndex = 0;
			mX = 0;
			mY = 0;
			mRects = new ArrayList<RectF>();
			mLevel = -1;
			mHaveChild = true;
			mChildren = new ArrayList<ElmeNiaItem>();
			mIsExpanded = false;
			mNdkAddr =0;
			mPageIndexArray =  new ArrayList<Integer>();
		}

		public ElmeNiaItem(String title, int pageIndex, float x, float y, int level, boolean haveChild, long addr)
		{
			mTitle = title;
			mPageIndex = pageIndex;
			mX = x;
			mY = y;
			mRects = new ArrayList<RectF>();
			mLevel = level;
			mHaveChild = haveChild;
			mChildren = new ArrayList<ElmeNiaItem>();
			mIsExpanded = false;
			mNdkAddr = addr;
			mPageIndexArray =  new ArrayList<Integer>();
		}

		public boolean haveChild()
		{
			return mHaveChild;
		}

		public String mTitle;
		/**
		 * isPageItem treats 0 or more as a page target.
		 */
		public int    mPageIndex; 
		public float  mX;
		public float  mY;
		public ArrayList<RectF> mRects;
		public int    mLevel;
		public boolean mHaveChild;   
		/**
		 * expandItem shows these directly once the item is already marked expanded.
		 */
		public ArrayList<ElmeNiaItem> mChildren;
		public boolean mIsExpanded;
		public long    mNdkAddr; 
		public ArrayList<Integer>   mPageIndexArray; 
	}

	/**
	 * Holds ITEM_DISPLAY_MODE_GENERAL or ITEM_DISPLAY_MODE_CHILDREN. It is set to CHILDREN at
	 * construction and before each child request.
	 */
	int                            displayMode = 0;
	static final int               ITEM_DISPLAY_MODE_GENERAL    = 0;
	static final int               ITEM_DISPLAY_MODE_CHILDREN   = 1;
	/**
	 * When true, RefreshHandler skips its general refresh; jumpToPage sets it.
	 */
	private boolean                paused                       = false;
	private ElmeNiaItem          rootItem                     = new ElmeNiaItem();
	/**
	 * expandItem finds a tapped item here by indexOf, so every visible item must also be in this
	 * list. Otherwise the index is -1 and get(-1) throws.
	 */
	ArrayList<ElmeNiaItem>       allItems                     = new ArrayList<ElmeNiaItem>();
	ArrayList<ElmeNiaItem>       visibleItems                 = new ArrayList<ElmeNiaItem>();  //真正显示在控件上的
	int                            currentLevel                 = 0;
	ArrayList<ElmeNiaItem>       cachedItems                  = new ArrayList<ElmeNiaItem>();
	/**
	 * Stays -1 until the first expansion, then holds the position in allItems of the last expanded
	 * item.
	 */
	int                            expandedIndex                = -1;

	private Context			       context;
	DocViewer                      reader;
	private ImageView           headerButton;
	ElmeNiaItem                  emptyItem;
	RefreshHandler                 refreshHandler;
	OutlineAdapter                 adapter;

	/**
	 * Abstract methods are called from here, so subclass overrides run before the subclass's own
	 * field initializers. The handler and adapter are created first because updateLevel and
	 * setAdapter may use them.
	 */
	public RD_ElmeNiaSupport(Context context, DocViewer fxPDFViewer, ImageView backbtnIcon) {
		this.context = context;
		reader       = fxPDFViewer;
		headerButton = backbtnIcon;
		refreshHandler = new RefreshHandler();
        adapter        = new OutlineAdapter();	
        displayMode    = ITEM_DISPLAY_MODE_CHILDREN;
        updateLevel(currentLevel, displayMode);
        setAdapter(adapter);
        // The first request needs reader, so it comes after reader is assigned.
        loadItem(rootItem);
        headerButton.setOnClickListener(new BackClickListener(this));

        // viewListener and pageListener are field initializers, which run before this body, so
        // both are non-null here.
        reader.registerViewEventListener(viewListener);
		reader.registerCryptoHelper(pageListener);
	}

	public int getDisplayMode()
	{
		return displayMode;
	}

	public void setDisplayMode(int mode)
	{
		displayMode = mode;
	}

	public abstract void updateLevel(int level, int mode); 

	public abstract void setAdapter(BaseAdapter adapter);
	
	public abstract void setItems(ArrayList<ElmeNiaItem> items);

	class ViewHolder
	{
		TextView  titleView     = null;
		ImageView moreIcon      = null;
		LinearLayout    moreLayout= null;
	}

	private class RefreshHandler extends Handler
	{
		/**
		 * Any message refreshes the list unless paused. Message 100 also applies the current level
		 * with the mode in arg1 and refreshes even when paused.
		 */
		public void handleMessage(Message msg)
		{
			if (!paused)
				adapter.notifyDataSetChanged();

			if (msg.what == 100)
			{
				updateLevel(currentLevel, msg.arg1);
				adapter.notifyDataSetChanged();
			}

		}
	}
	
	private void requestElmeNiaInfo(ElmeNiaItem item)
	{
		Logger.log("==/RD_OutlineSupport", "getElmeNiaInfo begin");
		// Page index -1 and type 1 mark a request that is not tied to a page; the item rides in
		// mDatas under key 1.
		DM_Event event = new DM_Event();
		event.mPageIndex = -1;
		event.mType      = 1;
		event.mDatas.setValue(1, item);
		reader.getDocument().handleJniEvent(1, "ElmeNiaTool", event, new ChildrenLoadedCallback(this));
	}
	
	private void requestChildren(ElmeNiaItem item)
	{
		loadItem(item);
	}
	
	final boolean isPaused()
	{
		return paused;
	}
	
	public void setPaused(boolean stat)
	{
		paused = stat;
	}
	
	 private void loadItem(ElmeNiaItem item)
	 {
         requestElmeNiaInfo(item);
	 }
	
	class OutlineAdapter extends BaseAdapter 
	{

		public int getCount() 
		{
			// Guards against a null list so the widget sees zero rows.
			return visibleItems != null ? visibleItems.size() : 0;
		}

		public Object getItem(int position) 
		{
			return visibleItems.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * A new row is inflated and sized once, using phone or pad dimensions for its height, its
		 * left padding and the more icon's right padding. The ViewHolder is then kept in the tag.
		 * Listeners are bound again on every call, because a recycled row can show a different
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			if (convertView == null) 
			{
				int resId;
				LayoutInflater inflater = LayoutInflater.from(context);
				int layout_id = 2131427407;
				AppResource.checkResourceId(AppResource.R2.layout, "rv_panel_outline_item", layout_id);
				convertView = inflater.inflate(layout_id, null, false);

				holder = new ViewHolder();
				int viewId = 2131297351;
				AppResource.checkResourceId(AppResource.R2.id, "sd_outline_chapter", viewId);
				holder.titleView = (TextView) convertView.findViewById(viewId);
				
				viewId = 2131297355;
				AppResource.checkResourceId(AppResource.R2.id, "sd_outline_more", viewId);
				holder.moreIcon = (ImageView) convertView.findViewById(viewId);
				
				viewId = 2131297353;
				AppResource.checkResourceId(AppResource.R2.id, "sd_outline_layout_more", viewId);
				holder.moreLayout = (LinearLayout) convertView.findViewById(viewId);
				
				if (!AppInstance.getInstance().getDisplay().isPad())
				{
					// 手机版
					AppResource.R2 dimen =  AppResource.R2.dimen ;
					resId = 2131165322;
					AppResource.checkResourceId(dimen, "ux_list_item_height_1l_phone", resId) ;

					int height = (int) context.getResources().getDimension(resId);
					convertView.setLayoutParams(new  AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
					dimen =  AppResource.R2.dimen ;
					resId = 2131165318;
					AppResource.checkResourceId(dimen, "ux_horz_left_margin_phone", resId) ;
					int indent = (int) context.getResources().getDimension(resId);
					convertView.setPadding(indent, 0, 0, 0);
					
					dimen =  AppResource.R2.dimen ;
					resId = 2131165320;
					AppResource.checkResourceId(dimen, "ux_horz_right_margin_phone", resId) ;
					indent = (int) context.getResources().getDimension(resId);
					holder.moreIcon.setPadding(holder.moreIcon.getPaddingLeft(),holder.moreIcon.getPaddingTop(),indent,holder.moreIcon.getPaddingBottom());
				}		 
				else
				{
					AppResource.R2 dimen =  AppResource.R2.dimen ;
					resId = 2131165321;
					AppResource.checkResourceId(dimen, "ux_list_item_height_1l_pad", resId) ;

					int height = (int) context.getResources().getDimension(resId);
					convertView.setLayoutParams(new  AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
					
					dimen =  AppResource.R2.dimen ;
					resId = 2131165317;
					AppResource.checkResourceId(dimen, "ux_horz_left_margin_pad", resId) ;		
					int indent = (int) context.getResources().getDimension(resId);
					convertView.setPadding(indent, 0, 0, 0);

					dimen =  AppResource.R2.dimen ;
					resId = 2131165319;
					AppResource.checkResourceId(dimen, "ux_horz_right_margin_pad", resId) ;
					indent = (int) context.getResources().getDimension(resId);
					holder.moreIcon.setPadding(holder.moreIcon.getPaddingLeft(),holder.moreIcon.getPaddingTop(),indent,holder.moreIcon.getPaddingBottom());
				}
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned.
			holder.moreIcon.setVisibility(visibleItems.get(position).mHaveChild?View.VISIBLE:View.INVISIBLE);
				holder.titleView.setText(visibleItems.get(position).mTitle);
				holder.moreIcon.setOnClickListener(new ExpandClickListener(this, position));
				convertView.setOnClickListener(new ItemClickListener(this, position));
			return convertView;
		}
			
		final boolean isPageItem(int position) 
		{
			return visibleItems.get(position).mPageIndex >= 0;
		}

		/**
		 * For example, tapping a level-1 item sets currentLevel to 2. If that item is already
		 * expanded, its stored children are shown at once in general mode. Otherwise it is marked
		 * expanded, the list is emptied and its children are requested.
		 */
		final void expandItem(int position) 
		{
			Logger.log("==/RD_OutlineSupport", "expandItem");
			ElmeNiaItem selectedItem = visibleItems.get(position);
			currentLevel = selectedItem.mLevel+1;

			expandedIndex = allItems.indexOf(selectedItem);
			boolean isSelectedExpand = allItems.get(expandedIndex).mIsExpanded;  
			if (isSelectedExpand)
			{	
				visibleItems.clear();
				visibleItems.addAll(selectedItem.mChildren);
				setItems(visibleItems);
				updateLevel(currentLevel, ITEM_DISPLAY_MODE_GENERAL);
				adapter.notifyDataSetChanged();
				return;
			}

			// Marking the item before the request means a later tap takes the stored-children path
			// and sends no new request.
			allItems.get(expandedIndex).mIsExpanded = !isSelectedExpand;
			visibleItems.clear();
			displayMode = ITEM_DISPLAY_MODE_CHILDREN;
			requestChildren(selectedItem);
		}

		/**
		 * The item's rectangles are only logged; the jump uses mPageIndex, mX and mY. The panel is
		 * then hidden and refreshes are paused.
		 */
		final void jumpToPage(int position)
		{
			Logger.log("==/RD_OutlineSupport", "jumpToPage pageindex=" + visibleItems.get(position).mPageIndex);
			ElmeNiaItem item = visibleItems.get(position);
			Logger.log("==/RD_OutlineSupport", "jumpToPage rect count=" + item.mRects.size());
			for (int i = 0; i < item.mRects.size(); i++)
			{
				Logger.log("==/RD_OutlineSupport", "jumpToPage index=" + i + ", rect=" + item.mRects.get(i));
			}
			reader.gotoPage(visibleItems.get(position).mPageIndex, visibleItems.get(position).mX,visibleItems.get(position).mY, true);
			AppInstance.getInstance().getRead().getMainFrame().hidePanel();
			
			// While paused, later handler messages leave the hidden list alone until
			// setPaused(false) is called.
			setPaused(true);
		}
	}
	
	private DocViewer.ViewEventListener viewListener = new PanelViewListener(this);
	private DocViewer.CryptoHelper pageListener = new PanelPageListener(this);
}
