/*
 * Print item that also supplies a title and an icon string.
 */
package app.print.reply;

import app.ofd.ui.comment.PrintItemBase;

public interface PrintItem extends PrintItemBase {
    String getTitle();
    String getIcon();
}
