package com.ralderia.read.panel.elmenia;

import reader.core.view.DocViewer;

/**
 * The outline panel's listener on the document view.
 */
class PanelViewListener implements DocViewer.ViewEventListener {
    PanelViewListener(RD_ElmeNiaSupport support) {
    }
}
