/*
 * Relays annotation-tool events to a ReviewFragment's views. Most switch…Done callbacks go through
 * updateToolPrompt, which hides the tool list chosen by the fragment's params, sets
 * continue-create mode and shows the property bar with a string-resource title, a colour value and
 * a prompt icon. The pencil, eraser and signature callbacks hide the list themselves. Undo and
 * redo availability is applied to the fragment's buttons on the UI thread. getFile opens a
 * single-file picker and passes the chosen path to the fragment's presenter. Every callback reads
 * its views through reviewFragment when it runs.
 */
package ui.review.impl;

import android.view.View;
import android.widget.ImageView;

import app.signature.inkpopup.SignatureModule;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.fragment.ReviewFragment;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.widgets.SignLayout;

/**
 * 评阅模式实现
 */
public class ReviewFragmentImpl extends UIFragmentInter {
    /**
     * The tag is public and not final, so getTag returns whatever value it holds at the moment of
     * the log call.
     */
    public static String TAG = "ReviewFragmentImpl";

    public static String getTag() {
        return TAG;
    }

    public ReviewFragment reviewFragment;
    /**
     * Static accessor for the fragment of a given listener; the anonymous callbacks below reach it
     * through ReviewFragmentImpl.this.
     */
    public static ReviewFragment getReviewFragment(ReviewFragmentImpl reviewModeListener){
        return  reviewModeListener.reviewFragment;
    }

    /**
     * There is no null check, so a null fragment fails only at the first callback that touches it.
     */
    public ReviewFragmentImpl(ReviewFragment reviewFragment) {
        this.reviewFragment = reviewFragment;
    }

    /**
     * 更新title 和 颜色块以及相关提示
     */
    public final void updateToolPrompt(final boolean isEnabled, String title,final int colorViewColor, int dwawableId) {
        // Only one list is hidden: the circle approve view when the default function list is
        // configured, otherwise the recycler view. The other list keeps its current visibility.
        if (reviewFragment.getFragment().getParams().isDefaultAnnotFunList()) {
            reviewFragment.getCircleApproveView().setVisibility(View.GONE);
        } else {
            reviewFragment.getAnnotRecyclerViewView().setVisibility(View.GONE);
        }
        // Continue mode is set before the bar is shown, so the bar opens already reflecting
        // isEnabled.
        reviewFragment.getPropertyMenuView().setCreateContinueMode(isEnabled);
        reviewFragment.getPropertyMenuView().showPropertyBar(title, colorViewColor, dwawableId);
    }

    @Override
    public void onModelDeactivate(boolean cleanScreen) {
       // When cleanScreen is true, the model status is left as it is. Only a false value resets it
       // through cleanModelStatus(true).
       if(cleanScreen){
           return;
       }
        reviewFragment.cleanModelStatus(true);
    }
    @Override
    public void undoEnable(final boolean isEnable) {
        LogUtil.d(getTag(), "undoEnable enable=" + isEnable);
        // Button state is changed inside runOnUiThread because views may only be touched on the UI
        // thread. If the caller is already on that thread, the runnable runs at once.
        reviewFragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ImageView mUndoButton = getReviewFragment(ReviewFragmentImpl.this).getUndoButton();
                if (isEnable) {
                    // The button is read first, so setEnabled is called only when the state
                    // actually changes.
                    if (!mUndoButton.isEnabled()) {
                        mUndoButton.setEnabled(true);
                    }
                } else {
                    if (mUndoButton.isEnabled()) {
                        mUndoButton.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void redoEnable(final boolean isEnable) {
        LogUtil.d(getTag(), "redoEnable enable=" + isEnable);
        reviewFragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ImageView mRedoButton = getReviewFragment(ReviewFragmentImpl.this).getRedoButton();
                // Same change-only update as undo, applied to the redo button.
                if (isEnable) {
                    if (!mRedoButton.isEnabled()) {
                        mRedoButton.setEnabled(true);
                    }
                } else {
                    if (mRedoButton.isEnabled()) {
                        mRedoButton.setEnabled(false);
                    }
                }
            }
        });
    }


    @Override
    public void onPropertyColorChange(int color) {
        // Only the property bar's colour circle is updated; the tool lists and the title stay as
        // they are.
        reviewFragment.getPropertyMenuView().setCircleViewColor(color);
    }

    @Override
    public void switchTypeWriterModelDone(final int modelType,final  boolean isEnabled,final boolean hasUndo) {
        String title = reviewFragment.getString(R.string.fun_typewriter);
        int dwawableId = R.drawable.annot_tool_prompt_typwriter;
        // modelType is passed into the colorViewColor argument of updateToolPrompt.
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
        // hasUndo controls the visibility of the commend-words row, which only the two typewriter
        // callbacks set.
        reviewFragment.getPropertyMenuView().setCommendWordsVisible(hasUndo);
    }
    @Override
    public void switchTypeWriterImgModelDone(final int modelType, final boolean isEnabled, final boolean hasUndo) {
        LogUtil.d(getTag(),"switchTypeWriterImgModelDone is called!");
        // Uses the same title and icon as the plain typewriter callback, so the bar looks the same
        // for both.
        String title = reviewFragment.getString(R.string.fun_typewriter);
        int dwawableId = R.drawable.annot_tool_prompt_typwriter;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
        reviewFragment.getPropertyMenuView().setCommendWordsVisible(hasUndo);
    }

    @Override
    public void switchNoteModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_comment);
        int dwawableId = R.drawable.annot_tool_prompt_text;
        // From here through the replace-caret callback, each tool maps to its own string and
        // prompt icon. modelType always fills the colour slot.
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchSquareModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_square);
        int dwawableId = R.drawable.annot_tool_prompt_square;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchCircleModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_circle);
        int dwawableId = R.drawable.annot_tool_prompt_circle;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchLineModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_line);
        int dwawableId = R.drawable.annot_tool_prompt_line;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchArrowModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_arrow);
        int dwawableId = R.drawable.annot_tool_prompt_arrow;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchHighlightModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_highlight);
        int dwawableId = R.drawable.annot_tool_prompt_highlight;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchSquigglyModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_squiggly);
        int dwawableId = R.drawable.annot_tool_prompt_squiggly;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchStrikeoutModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_strikeout);
        int dwawableId = R.drawable.annot_tool_prompt_strikeout;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchUnderlineModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_underline);
        int dwawableId = R.drawable.annot_tool_prompt_underline;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchAreaHighlightModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_areahighlight);
        int dwawableId = R.drawable.annot_tool_prompt_areahighlight;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchFileAttachmentModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_file_attachment);
        int dwawableId = R.drawable.annot_tool_prompt_fileattachment;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchCallOutModelDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_call_out);
        int dwawableId = R.drawable.annot_toll_prompt_callout;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchInsertCaretModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_inserttext);
        int dwawableId = R.drawable.annot_tool_prompt_insert;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchReplaceCaretModuleDone(final int modelType,final  boolean isEnabled) {
        String title = reviewFragment.getString(R.string.fun_replacetext);
        int dwawableId = R.drawable.annot_tool_prompt_replace;
        updateToolPrompt(isEnabled, title, modelType, dwawableId);
    }

    @Override
    public void switchPencilModelDone(int modelType) {
        // Hides the list itself instead of using updateToolPrompt, so setCreateContinueMode is not
        // called and keeps its earlier value.
        if (reviewFragment.getFragment().getParams().isDefaultAnnotFunList()) {
            reviewFragment.getCircleApproveView().setVisibility(View.GONE);
        } else {
            reviewFragment.getAnnotRecyclerViewView().setVisibility(View.GONE);
        }
        String title = reviewFragment.getString(R.string.fun_pencil);
        int dwawableId = R.drawable.annot_tool_prompt_pencil;
        reviewFragment.getPropertyMenuView().showPropertyBar(title, modelType, dwawableId);
    }

    @Override
    public void switchEraserModelDone() {
        if (reviewFragment.getFragment().getParams().isDefaultAnnotFunList()) {
            reviewFragment.getCircleApproveView().setVisibility(View.GONE);
        } else {
            reviewFragment.getAnnotRecyclerViewView().setVisibility(View.GONE);
        }
        String title = reviewFragment.getString(R.string.fun_eraser);
        // The eraser has no colour parameter, so the bar shows a fixed opaque mid-grey.
        reviewFragment.getPropertyMenuView().showPropertyBar(title, 0xFF888888, R.drawable.annot_tool_prompt_eraser);
    }

    @Override
    public void switchStampModuleDone(StampModule stampModule, int color, boolean hasUndo) {
        String title = reviewFragment.getString(R.string.fun_stamp);
        int dwawableId = R.drawable.annot_tool_prompt_stamp;
        // hasUndo is passed as isEnabled and so sets continue-create mode. Unlike the other tools,
        // a real colour value fills the colour slot.
        updateToolPrompt(hasUndo, title, color, dwawableId);
        // The stamp module fills the fragment's colour circle view after the property bar is
        // shown.
        stampModule.showDisplayItems(reviewFragment.colorCircleView);
    }

    @Override
    public void switchSignModelDone(SignatureModule signatureModule, SignLayout signLayout) {
        LogUtil.d(getTag(),"switchSignModelDone is called");
        // Signature mode hides the tool list but shows no property bar. It gives the signature
        // module to the sign layout instead.
        if (reviewFragment.getFragment().getParams().isDefaultAnnotFunList()) {
            reviewFragment.getCircleApproveView().setVisibility(View.GONE);
        } else {
            reviewFragment.getAnnotRecyclerViewView().setVisibility(View.GONE);
        }
        signLayout.setSignModule(signatureModule);
    }

    @Override
    public void getFile() {
        // The callback receives only the path of a single selected file, which is logged and
        // passed to the presenter's fileObtained.
        FileBrowser.showSingleFileSelectDialog(reviewFragment.getActivity(), new FileBrowser.Callback() {
            @Override
            public void onSingleFileSelected(String filePath) {
                LogUtil.d(ReviewFragmentImpl.getTag(),"filePath:"+filePath);
                getReviewFragment(ReviewFragmentImpl.this).getPresenter().fileObtained(filePath);
            }
        });
    }

}
