package com.ralderia.read;

import reader.core.view.DocViewer;

/**
 * The reading screen as the reader's modules see it: its document view, its frame and its tools.
 * The reading screen itself is not among this program's files.
 */
public interface ReadFrame {
    DocViewer getDocViewer();

    MainFrame getMainFrame();

    ToolManager getToolManager();
}
