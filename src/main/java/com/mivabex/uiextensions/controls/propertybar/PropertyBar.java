package com.mivabex.uiextensions.controls.propertybar;

import android.graphics.RectF;
import android.view.View;

/**
 * The bar that edits a tool's or an annotation's look: colour (property 1), opacity in percent
 * (2), line width (4), font name (8), font size (16) and the attachment icon (268435456). Each
 * change is told to the PropertyChangeListener with the property's code.
 */
public interface PropertyBar {
    long PROPERTY_COLOR = 1L;
    long PROPERTY_OPACITY = 2L;
    long PROPERTY_LINEWIDTH = 4L;
    long PROPERTY_FONTNAME = 8L;
    long PROPERTY_FONTSIZE = 16L;
    long PROPERTY_ICONTYPE = 268435456L;

    int[] PB_COLORS_HIGHLIGHT = {0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFFFF00FF, 0xFFFF9900, 0xFFFF6666, 0xFFFF99CC, 0xFF99CCFF, 0xFFCCFF99, 0xFFFFCC00};
    int[] PB_COLORS_UNDERLINE = {0xFF0066FF, 0xFFFF0000, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_SQUIGGLY = {0xFF00CC00, 0xFFFF0000, 0xFF0066FF, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_STRIKEOUT = {0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_CARET = {0xFF9900FF, 0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFF000000, 0xFFFF9900};
    int[] PB_COLORS_PENCIL = {0xFFFF0000, 0xFF000000, 0xFF0066FF, 0xFF00CC00, 0xFFFF9900, 0xFF9900FF, 0xFF996633, 0xFF999999, 0xFF00CCCC, 0xFF333333};
    int[] PB_COLORS_SQUARE = {0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_CIRCLE = {0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_LINE = {0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_TEXT = {0xFFFF0000, 0xFF000000, 0xFF0066FF, 0xFF00CC00, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_TYPEWRITER = {0xFF000000, 0xFFFF0000, 0xFF0066FF, 0xFF00CC00, 0xFFFF9900, 0xFF9900FF};
    int[] PB_COLORS_NOTE = {0xFFFF9900, 0xFFFFFF00, 0xFF00CC00, 0xFF0066FF, 0xFFFF0000, 0xFF9900FF};
    int[] PB_COLORS_SIGN = {0xFF000000, 0xFFFF0000, 0xFF0066FF};
    int[] PB_COLORS_FILEATTACHMENT = {0xFF0066FF, 0xFFFF0000, 0xFF00CC00, 0xFF000000, 0xFFFF9900, 0xFF9900FF};

    /** Font names as shown, and the names the engine knows them by (same order). */
    String[] PB_FONTNAMES = {"Courier", "Helvetica", "Times", "SimSun", "SimHei", "KaiTi"};
    String[] PB_EN_FONTNAMES = {"Courier", "Helvetica", "Times-Roman", "SimSun", "SimHei", "KaiTi"};
    float[] PB_FONTSIZES = {8, 10, 12, 14, 18, 24, 36, 48, 72};

    /** Note icon types (index into the note icon names). */
    int[] ICONTYPES = {0, 1, 2, 3, 4, 5, 6};
    String[] ICONNAMES = {"Comment", "Key", "Note", "Help", "NewParagraph", "Paragraph", "Insert"};

    /** Attachment icons; the first one is chosen from the file's name. */
    String[] FILE_ATTACHMENT_ICON_NAMES_BY_CLASS = {"Auto", "Graph", "PushPin", "Paperclip", "Tag"};

    /** Stamp subjects: standard stamps 0-11, sign-here stamps 12-16, dynamic stamps 17-21. */
    String[] STAMP_SUBJECTS = {"Approved", "Completed", "Confidential", "Draft", "Emergency", "Expired",
            "Final", "Received", "Reviewed", "Revised", "Verified", "Void",
            "Accepted", "Initial", "Rejected", "Sign Here", "Witness",
            "DApproved", "DConfidential", "DReceived", "DReviewed", "DRevised"};

    interface PropertyChangeListener {
        void onValueChanged(long property, int value);

        void onValueChanged(long property, float value);

        void onValueChanged(long property, String value);
    }

    interface DismissListener {
        void onDismiss();
    }

    void setColors(int[] colors);

    void setProperty(long property, int value);

    void setProperty(long property, float value);

    void setProperty(long property, String value);

    void setArrowVisible(boolean visible);

    /**
     * Shows the rows of these properties (a bit mask of the codes) from now on.
     */
    void reset(long items);

    void addTab(String title, int iconRes, String tabTitle, int index);

    void addCustomItem(long item, View itemView, int tabIndex, int index);

    void setCurrentTab(int index);

    void setPhoneFullScreen(boolean fullScreen);

    void setTopTitleVisible(boolean visible);

    void setPropertyChangeListener(PropertyChangeListener listener);

    void setDismissListener(DismissListener listener);

    void show(RectF rectF, boolean showMask);

    void update(RectF rectF);

    void dismiss();

    boolean isShowing();
}
