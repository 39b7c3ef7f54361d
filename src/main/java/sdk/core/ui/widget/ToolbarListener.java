package sdk.core.ui.widget;

/**
 * Hears the reading screen's toolbar.
 */
public interface ToolbarListener {
}
