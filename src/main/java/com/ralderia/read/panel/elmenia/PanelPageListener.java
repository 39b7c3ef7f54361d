package com.ralderia.read.panel.elmenia;

import reader.core.view.DocViewer;

/**
 * The outline panel's listener on the document view's pages.
 */
class PanelPageListener implements DocViewer.CryptoHelper {
    PanelPageListener(RD_ElmeNiaSupport support) {
    }
}
