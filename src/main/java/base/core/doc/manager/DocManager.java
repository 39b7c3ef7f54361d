package base.core.doc.manager;

import com.ralderia.app.common.AppParams;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Page;

import java.util.List;

/**
 * The reader's document manager: told of every annotation a page gains, changes or loses; writes
 * a document's pending changes through to the engine; keeps the queue of document tasks; and tells
 * its listeners when the open document changes.
 */
public interface DocManager {
    void onAnnotAdded(DM_Page page, DM_Annot annot, AppParams param);

    void onAnnotModified(DM_Page page, DM_Annot annot, AppParams param);

    void onAnnotRemoved(DM_Page page, DM_Annot annot, AppParams param);

    void syncDocument(DM_Document document);

    List<?> getTaskQueue();

    void registerDocEventListener(DocEventListener listener);

    interface DocEventListener {
        void onDocumentChanged(DM_Document document);
    }
}
