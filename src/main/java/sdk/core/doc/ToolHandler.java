package sdk.core.doc;

/**
 * A tool of the reading screen (one at a time is active).
 */
public interface ToolHandler {
}
