package com.ralderia.read;

import sdk.core.doc.ToolHandler;

/**
 * Holds the reading screen's active tool; null when no tool is active.
 */
public interface ToolManager {
    ToolHandler getCurrentToolHandler();

    void setCurrentToolHandler(ToolHandler toolHandler);
}
