/*
 * Holds a single static callback whose methods name user interface events, such as opening
 * documents, picking annotation tools, switching page modes, searching and adding or deleting
 * bookmarks. The static setter and getter share one field, so setting a new listener replaces the
 * earlier one for the whole process.
 */
package com.mivabex.uiextensions.utils;

public class DataAnalyticsListener {

    public static OnFunctionClickListener getOnFunctionClickListener() {
        // Returns null until a listener has been set, so callers must check before invoking it.
        return mOnFunctionClickListener;
    }

    public static void setOnFunctionClickListener(final OnFunctionClickListener listener) {
        mOnFunctionClickListener = listener;
    }

    /**
     * Public, so code can also assign it directly, bypassing the setter.
     */
    public static OnFunctionClickListener mOnFunctionClickListener;


    /**
     * Each method takes no arguments, so an implementation learns only which event occurred, not
     * its details.
     */
    public interface OnFunctionClickListener {
        void readButtonClick();
        void closeDocument();
        void openDocument();
        void annotationClick();
        void searchClick();
        void navigationClick();
        void readingModeClick();
        void metadataPageShow();
        void fileInfoPageShow();
        void safePageShow();
        void fileManagementClick();
        void printClick();
        void attributeClick();
        void eraserClick();
        void remarkClick();
        void autographClick();
        void lineClick();
        void arrowClick();
        void wavyLineClick();
        void rectangleClick();
        void ellipseClick();
        void textFrameClick();
        void typewriterClick();
        void pencilClick();
        void rearrangementClick();
        void annexClick();
        void moreAttributeClick();
        void textHighlightingClick();
        void siglePageMode();
        void doublePageMode();
        void thumbnailMode();
        void startSearch();
        void searchResult();
        void fileSigningClick();
        void moreSigningClick();
        void insertTextClick();
        void replaceTextClick();
        void sealClick();
        void areaHighlightClick();
        void underlineClick();
        void strikethroughClick();
        void addBookMark();
        void deleteBookMark();
    }
}
