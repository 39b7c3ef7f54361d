package com.ralderia.read.panel.elmenia;

import reader.core.view.DocViewer;

/**
 * The outline panel's listener on the document view.
 */
class EncryptCallback implements DocViewer.ViewEventListener {
    EncryptCallback(RD_ElmeNiaSupport support) {
    }
}
