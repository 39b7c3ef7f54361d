package app.ofd.ui.annots.selection;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.pdf.annots.QuadPoints;

import ui.annot.freetext.tool.AnnotBase;

/**
 * A text markup annotation to make: its quadrilaterals over the marked text.
 */
public interface QuadAnnotItem extends AnnotBase {
    QuadPoints[] getQuadPoints();

    DateTime getCreationDate();

    TextSelection getPopupInfo();
}
