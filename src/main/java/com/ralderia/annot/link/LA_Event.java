/*
 * Event carrying link data in mDatas, keyed by the DEST_ and VISIBILITY constants; its getters
 * cast the stored values back to their types.
 */
package com.ralderia.annot.link;

import com.ralderia.doc.model.DM_Event;

class LA_Event extends DM_Event
{
	public static final int DEST_PAGE                   = 1;
	public static final int DEST_X                      = 2;
	public static final int DEST_Y                      = 3;
	public static final int DEST_URI                    = 4;
	public static final int VISIBILITY                  = 5;
	public static final int OP_JUMP                     = 201;
	public static final int OP_HIGHLIGHT                = 202;
	
	public int getDestPage()
	{
		// Unboxing means the entry must be present; a missing page, X or Y value throws
		// NullPointerException.
		return (Integer)mDatas.getValue(DEST_PAGE);
	}
	
	public float getDestX()
	{
		return (Float)mDatas.getValue(DEST_X);
	}

	public float getDestY()
	{
		return (Float)mDatas.getValue(DEST_Y);
	}

	public String getDestUri()
	{
		return (String)mDatas.getValue(DEST_URI);
	}
	
	public boolean isVisible()
	{
		// Reports visible only when no VISIBILITY entry is stored.
		return (Integer)mDatas.getValue(VISIBILITY) == null;
	}
}
