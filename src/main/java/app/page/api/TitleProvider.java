/*
 * Declares a page that also exposes its title as a String.
 */
package app.page.api;

import common.ui.widget.page.TitledPage;

/**
 * 页面标题
 */
public interface TitleProvider extends TitledPage {
    String getTitle();
}
