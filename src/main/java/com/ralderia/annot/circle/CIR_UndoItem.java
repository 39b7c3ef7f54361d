/*
 * Base undo entry for circle and square annotations. It records the intent code and derives from
 * it the handler name that subclasses pass with each document event. Its own undo, redo and
 * redoForOOM return false and getDescription returns null, and the subclasses override the
 * operations.
 */
package com.ralderia.annot.circle;

import com.ralderia.doc.model.DM_UndoItem;

public class CIR_UndoItem extends DM_UndoItem
{
    protected int mIntent = 0;
    protected String mHandlerName = "";

    public CIR_UndoItem(int intent)
    {
        super();
        this.mIntent = intent;
        // Only intent 113 is handled as a square; every other intent as a circle.
        if (intent == 113)
        {
            mHandlerName = "Square";
        } else if (intent == 112)
        {
            mHandlerName = "Circle";
        } else
        {
            mHandlerName = "Circle";
        }
    }

    public int getIntentType()
    {
        return mIntent;
    }

    @Override
    public boolean undo()
    {
        return false;
    }

    @Override
    public boolean redo()
    {
        return false;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public boolean redoForOOM()
    {
        return false;
    }

}
