package ofd.reader.ui.controls.toolbar;

/**
 * The kinds of tool a tool button stands for, and its icon styles.
 */
public class ToolIcons {
    public static final int DEFAULT_STYLE = 0;
    public static final int HIGHLIGHT = 1;
    public static final int CIRCLE = 2;
    public static final int SQUARE = 3;
    public static final int CALLOUT = 4;
}
