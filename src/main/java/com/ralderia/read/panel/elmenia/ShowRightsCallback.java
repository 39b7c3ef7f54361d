package com.ralderia.read.panel.elmenia;

import reader.core.view.DocViewer;

/**
 * The outline panel's listener on the document view's pages.
 */
class ShowRightsCallback implements DocViewer.CryptoHelper {
    ShowRightsCallback(RD_ElmeNiaSupport support) {
    }
}
