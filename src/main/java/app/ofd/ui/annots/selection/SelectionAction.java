package app.ofd.ui.annots.selection;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.pdf.annots.QuadPoints;

import java.util.ArrayList;

/**
 * A text markup annotation made from the current text selection: the kind, colour and opacity
 * (0-255) come from the subclass, the quadrilaterals and text from the selection.
 */
public abstract class SelectionAction implements QuadAnnotItem {

    /**
     * 0 takes the colour of the tool of this annotation type.
     */
    @Override
    public int getColor() {
        return 0;
    }

    /**
     * 0 takes the opacity of the tool of this annotation type.
     */
    @Override
    public int getOpacity() {
        return 0;
    }

    public abstract TextSelection getSelection();

    @Override
    public RectF getBBox() {
        return new RectF(getSelection().getRect());
    }

    @Override
    public QuadPoints[] getQuadPoints() {
        ArrayList<RectF> rects = getSelection().getRects();
        QuadPoints[] quadPoints = new QuadPoints[rects.size()];
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            quadPoints[i] = new QuadPoints();
            quadPoints[i].setFirst(new PointF(rect.left, rect.top));
            quadPoints[i].setSecond(new PointF(rect.right, rect.top));
            quadPoints[i].setThird(new PointF(rect.left, rect.bottom));
            quadPoints[i].setFourth(new PointF(rect.right, rect.bottom));
        }
        return quadPoints;
    }

    @Override
    public DateTime getCreationDate() {
        return null;
    }

    @Override
    public TextSelection getPopupInfo() {
        return getSelection();
    }

    @Override
    public String getContents() {
        return getSelection().getContent();
    }
}
