package app.annot.tool;

import com.mivabex.sdk.common.ActionHandler;

/**
 * The reader's handler of document actions, registered once with the SDK and shared through
 * DocumentManager: the SDK's default answers.
 */
public class FormActionHandler extends ActionHandler {
}
