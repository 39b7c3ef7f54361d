package lib.uiext.modules.pagenav;

import com.mivabex.uiextensions.Module;

/**
 * A host's page navigation ("Page Navigation Module"): told when the page layout changes.
 */
public interface PageNavigationModule extends Module {
    void updatePageNavigation();
}
