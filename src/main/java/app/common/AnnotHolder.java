/*
 * Pairs an Annot with a callback interface for selection changes.
 */
package app.common;

import com.mivabex.sdk.pdf.annots.Annot;

public class AnnotHolder  {
    public Annot annot;
    public interface SelectionListener {
        void onSelectionChanged(AnnotHolder holder, boolean isSelected);
    }
}
