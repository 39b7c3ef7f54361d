package base.core.doc;

import com.ralderia.app.common.AsyncCallback;

/**
 * A document's security: which operations the given permission bits allow, and whether and how
 * the user may become the owner.
 */
public interface SecurityHandler {
    boolean canAddAnnot(int permissions);

    boolean canModifyContents(int permissions);

    boolean canFillForm(int permissions);

    boolean canPrint(int permissions);

    boolean canAssemble(int permissions);

    boolean isOwner(int permissions);

    boolean canCopy(int permissions);

    boolean canCopyForAccess(int permissions);

    boolean canSigning(int permissions);

    boolean canUpgradeToOwner();

    void upgradeToOwner(AsyncCallback<Void, Void, Void> task);
}
