/*
 * Extends the stamp annotation handler with a way to hide or show an annotation, and tracks the
 * current page zoom. The constructor registers a view listener that copies each new zoom value
 * into the public scale field. setAnnotHidden picks its path by document type: on OFD documents it
 * changes the lowest bit of the annotation's flags, otherwise it calls DocumentManager. It then
 * notifies the optional selection listener. The selection callbacks are empty, so selecting an
 * annotation through this handler has no effect.
 */
package annot.stamp.appearance;

import app.common.AnnotHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;

public class EraserPsiAnnotHandler extends StampAnnotHandler {
    public final Context context;
    public final OFDViewCtrl viewCtrl;
    /**
     * Starts at 1 and is overwritten by both zoom callbacks below; page moves leave it unchanged.
     */
    public float scale = 1.0f;

    public EraserPsiAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl, EraserPsiToolHandler toolHandler) {
        super(context, parent, pdfViewCtrl, toolHandler);
        this.viewCtrl = pdfViewCtrl;
        this.context = context;

        viewCtrl.registerViewStatusListener(new OFDViewCtrl.IViewStatusListener() {
            @Override
            public void onPageScale(float oldScale, float newScale) {
                scale = newScale;
            }

            @Override
            public void onPageScale(float oldScale, float newScale, float focusX, float focusY) {
                scale = newScale;
            }

            @Override
            public void onPageMove(int pageIndex, int fromX, int fromY, int toX, int toY) {

            }
        });
    }

    public void setAnnotHidden(Annot annot, int state, AnnotHolder.SelectionListener selListener) {
        // state 0 sets flag bit 1, state 1 clears it again
        if (state == 0) {
            // On OFD documents, hiding sets flag bit 1 and keeps every other flag bit.
            // Non-OFD documents go through DocumentManager, and the cast throws ClassCastException
            // if annot is not a Stamp.
            if (viewCtrl.getDoc().isOFD()) {
                try {
                    annot.setFlags(annot.getFlags() | 1L);
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            } else {
                DocumentManager.getInstance().hideAnnot((Stamp) annot);
            }
        } else if (state == 1) {
            if (viewCtrl.getDoc().isOFD()) {
                try {
                    // Masking with ~1L clears only the lowest bit, so any other flags set while
                    // the annotation was hidden survive.
                    annot.setFlags(annot.getFlags() & ~1L);
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            } else {
                // showHiddenAnnots is given no annotation, so state 1 on a non-OFD document is not
                // limited to the annot passed in.
                DocumentManager.getInstance().showHiddenAnnots();
            }
        }
        // Runs for every state, including values other than 0 and 1, which change nothing else;
        // the listener receives a null annotation and true.
        if (selListener != null) {
            selListener.onSelectionChanged(null, true);
        }
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void onAnnotSelected(Annot annot, boolean need2Refresh) {
    }

    @Override
    public void onAnnotDeselected(Annot annot, boolean need2Refresh) {
    }

    @Override
    public AbstractToolHandler getToolHandler() {
        return toolHandler;
    }
}
