package app.ui.toolbridge;

import app.annot.caret.CaretModule;
import app.annot.fileattachment.FileAttachmentModule;
import app.circle.CircleModule;
import app.files.model.IndexedFlag;
import app.files.model.TreeNode;
import app.welsaria.bridge.OfdEnvelope;
import app.signature.inkpopup.SignatureModule;
import annot.undoredo.AnnotUndoRedoManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.form.FormFillerModule;
import com.mivabex.uiextensions.annots.freetext.callout.CallOutModule;
import com.mivabex.uiextensions.annots.freetext.typeWriterImg.TypeWriterImageModule;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterModule;
import com.mivabex.uiextensions.annots.ink.EraserModule;
import com.mivabex.uiextensions.annots.ink.InkModule;
import com.mivabex.uiextensions.annots.inkpsi.EraserPsiModule;
import com.mivabex.uiextensions.annots.inkpsi.InkPsiModule;
import com.mivabex.uiextensions.annots.inkscreen.EraserInkScreenModule;
import com.mivabex.uiextensions.annots.line.LineModule;
import com.mivabex.uiextensions.annots.note.NoteModule;
import com.mivabex.uiextensions.annots.square.SquareModule;
import com.mivabex.uiextensions.annots.stamp.SignImageModule;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.annots.textmarkup.highlight.HighlightModule;
import com.mivabex.uiextensions.annots.textmarkup.squiggly.SquigglyModule;
import com.mivabex.uiextensions.annots.textmarkup.strikeout.StrikeoutModule;
import com.mivabex.uiextensions.annots.textmarkup.underline.UnderlineModule;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.fragment.bean.ThumbNailInfo;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.SearchModule;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.utils.ThumbnailCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every method here is abstract, with no default bodies, so adding a method breaks every
 * implementing class until each one supplies it. Adding a default method instead keeps existing
 * implementers compiling.
 */
public interface ToolActionBridge {
    CaretModule getTextBridge();

    void setTextIndex(int textIndex);

    void setTextValue(String text);

    int getStateCode();

    EraserInkScreenModule getEraserInkScreenModule();

    CircleModule getDocBridge();

    StampModule getStampModule();

    InkModule getInkModule();

    InkSignModule createInkSignModule(Context context, Params params, UIFragmentBusiListener docListener);

    EraserModule getEraserModule();

    File resolveCacheFile(Context context, String name);

    /**
     * Both parameters take concrete collection types. Callers holding some other List
     * implementation must copy it into a LinkedList or ArrayList first.
     */
    void openOfficeDocs(LinkedList<TreeNode> items, ArrayList<ElmeNiaItem> elmeNiaItems, UIFragmentBusiListener ui);

    List<IndexedFlag> collectDocItems(Context context, Params params, PDFDoc doc, boolean isPdf);

    void setInkStampKey(String key);

    void registerCallback(AnnotUndoRedoManager.UndoRedoStatusListener listener);

    void setActive(boolean active);

    int getParamsMode(Params params);

    void setColorChangeListener(View view, AbstractToolHandler.ColorChangeListener listener);

    void handleSaveAction(Context context, String filePath, UIFragmentBusiListener docListener);

    TypewriterModule getTypewriterModule(Params params);

    void handleDocumentAction(Context context, PDFDoc pdfDoc, UIFragmentBusiListener docListener);

    String getMessageText(Context context, int messageId);

    void handleShareAction(Context context, String filePath, UIFragmentBusiListener docListener);

    void resetTools();

    void showMessageId(Context context, int messageId);

    void requestPermissions(String[] permissions, UIFragmentBusiListener docListener);

    /**
     * The long argument is declared as flags, despite the method name. Callers pass whatever value
     * the implementation reads under that name.
     */
    void applyParamsTimeout(Params params, long flags);

    void notifyUiListener(UIFragmentBusiListener listener);

    void renderOfdPage(OFDViewCtrl view, int pageIndex, UIFragmentBusiListener listener);

    void handleCloseAction(Context context, String filePath);

    FormFillerModule getFormFillerModule(UIFragmentBusiListener boolListener);

    void handleMergeAction(Context context, String filePath, String indexPath, UIFragmentBusiListener docListener);

    void attachOfdView(OFDViewCtrl ofdView, UIExtensionsManager uiExtensionsManager);

    void showRectPopup(Context context, RectF rect, Params params);

    /**
     * The return type is the concrete ArrayList, so implementers cannot hand back an immutable or
     * other List. collectDocItems only promises a List.
     */
    ArrayList<ThreeDNoteItem> collectThreeDNotes(Context context, PDFDoc pdfDoc);

    LineModule getStraightLineModule();

    void onActivityReady(Activity activity);

    SealNoOESModule getSealNoOesModule(Params params);

    String buildParamsLabel(Params params, int count, UIFragmentBusiListener listener);

    void applyParamsListener(Params params, UIFragmentBusiListener docListener);

    String getDefaultLabel();

    OfdEnvelope getOfdDocumentHandler();

    void setNoteText(String text);

    void handleFlagAction(Context context, String filePath, boolean flag);

    NoteModule getNoteModule();

    void startActivityForResultCode(Activity activity, int requestCode);

    void applyParamsToContext(Context context, Params params);

    HighlightModule getMarkupHighlightModule();

    UnderlineModule getUnderlineModule();

    void handlePrintAction(Context context, String filePath, UIFragmentBusiListener docListener);

    String buildContextLabel(Context context, Params params, int count, UIFragmentBusiListener listener);

    void unbindListener(UIFragmentBusiListener listener);

    EraserPsiModule getEraserPsiModule();

    void handleReviewAction(Context context, PDFDoc pdfDoc, UIFragmentBusiListener docListener);

    void registerListener(UIFragmentBusiListener listener);

    String resolveParamsText(Params params, int index, UIFragmentBusiListener listener);

    void bindOfdView(OFDViewCtrl ofdView, UIFragmentBusiListener docListener);

    int getParamsCount(Params params);

    /**
     * Android may recycle a MotionEvent once dispatch returns. An implementation that keeps the
     * event past this call needs its own copy, made with MotionEvent.obtain.
     */
    int dispatchTouchResult(Params params, MotionEvent touch);

    /**
     * getStraightLineModule returns the same type. The signatures alone do not say whether the two
     * calls yield one instance.
     */
    LineModule getLineModule();

    boolean handleExportAction(Context context, Params params, UIFragmentBusiListener docListener);

    /**
     * The result is a primitive boolean, so an implementation has to give a definite answer and
     * cannot return null for an unknown state.
     */
    boolean isDocumentDirty(PDFDoc pdfDoc);

    void attachContextListener(Context context, UIFragmentBusiListener docListener);

    /**
     * getMarkupHighlightModule returns the same type. Nothing in the interface ties the two
     * together.
     */
    HighlightModule getHighlightModule();

    AnnotUndoRedoManager getUndoRedoManager();

    void createThumbnail(ThumbNailInfo thumbnailInfo, OFDViewCtrl ofdViewCtrl, ThumbnailCreator.Callback callback);

    void handleLinkAction(Context context, String filePath);

    boolean isEnvelopeValid(OfdEnvelope envelope, String tempPath);

    int countParamsMatches(Params params, int index, UIFragmentBusiListener listener);

    FileAttachmentModule getInkStampBridge();

    void handleLoadAction(Context context, String filePath, UIFragmentBusiListener docListener);

    StrikeoutModule getStrikeoutModule();

    SquigglyModule getSquigglyModule();

    SealModule getSealModule(Params params);

    void setImageLoader(GlideHelper glideHelper);

    /**
     * getTextBridge also returns a CaretModule. Callers should not assume the two are
     * interchangeable just because the types match.
     */
    CaretModule getLinkBridge();

    void clearState();

    TTS_Module getTtsModule();

    void showParamsDialog(Context context, Params params);

    /**
     * This is the only method here that declares a checked exception. Callers must catch or
     * rethrow OFDException. The matching restoreParamsState declares none, so any failure it
     * raises can only be unchecked.
     */
    void saveParamsState(Context context, Params params) throws OFDException;

    void restoreParamsState(Context context, Params params);

    /**
     * The first element is a boxed Integer. Unboxing it into an int throws NullPointerException if
     * an implementation leaves it null.
     */
    Pair<Integer, SignImageModule> getSignImagePair(Params params);

    void handleEditAction(Context context, Params params, UIFragmentBusiListener docListener);

    InkPsiModule getInkPsiModule();

    boolean canShowParams(Context context, Params params);

    void onActivityPaused(Activity activity);

    void removeListener(UIFragmentBusiListener listener);

    void clearLineDrafts();

    void handleOpenAction(Context context, String filePath, UIFragmentBusiListener docListener);

    void unregisterListener(UIFragmentBusiListener listener);

    void internalResetForm();

    boolean tryOpenSettings(Context context, UIFragmentBusiListener docListener);

    TypeWriterImageModule getTypeWriterImageModule(Params params);

    CallOutModule getCallOutModule(Params params);

    void clearAllMarkup();

    void flushPendingEdits();

    SearchModule getSearchModule();

    String getThumbnailPath(ThumbNailInfo thumbnailInfo, OFDViewCtrl ofdViewCtrl);

    /**
     * There is a separate getter, getTtsModule, that takes no Context. This method is the one that
     * receives a Context.
     */
    TTS_Module createTtsModule(Context context);

    void applyParamsDefaults(Params params);

    String readEnvelopeText(OfdEnvelope ofdEntry, String filePath, String entryName);

    String getEnvelopeText(OfdEnvelope ofdEntry, int index);

    boolean hasEnvelopeKey(OfdEnvelope ofdEntry, String tempPath);

    SignatureModule getSignatureModule(boolean isDarkTheme);

    boolean isSameKey(String key, String fileName);

    boolean verifySeal(SealInfo sealInfo, SealCallback callback);

    /**
     * Unlike the other handle methods, the String comes before the Context. Swapping the arguments
     * at a call site will not compile, so the order is fixed by the signature.
     */
    void handleSignAction(String signText, Context context, int pointResult, UIFragmentBusiListener docListener);

    boolean decryptEnvelope(OfdEnvelope ofdEntry, String filePath, String entryName);

    void closeEnvelope(OfdEnvelope ofdEntry);

    void handleFileAction(Context context, File file, String name);

    SquareModule getSquareModule();

    ReadingBookmarkModule getReadingBookmarkModule();
}
