package reader.core.view;

import com.ralderia.doc.model.DM_Document;

/**
 * The reading screen's document view: the open document (null when none is open), moving to a
 * place on a page, and the listeners it keeps for its view and its pages (the reading screen,
 * which calls them, is not among this program's files).
 */
public interface DocViewer {
    DM_Document getDocument();

    void gotoPage(int pageIndex, float x, float y, boolean animated);

    void registerViewEventListener(ViewEventListener listener);

    void registerCryptoHelper(CryptoHelper helper);

    interface ViewEventListener {
    }

    interface CryptoHelper {
    }
}
