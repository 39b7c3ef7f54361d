package base.core.doc.manager;

import base.core.doc.SecurityHandler;

/**
 * The reader's security handlers; the signature one is null while the document has no signature
 * rights.
 */
public interface HandlerManager {
    SecurityHandler getSignatureSecurityHandler();
}
