/*
 * Declares the contract between a reader screen's caller and its business logic: OfdEnvelope
 * handling, document opening and saving, panel data loading for PDFDoc and OFDViewCtrl, annotation
 * tool modules, seals and signatures, and Activity display settings. Every method is abstract with
 * no default body, so an implementing class must supply each one. Many methods return void and
 * take a UIFragmentBusiListener, so their results reach the caller only through that listener or
 * through side effects, which leaves the implementation free to work asynchronously. initMRSDK is
 * the only method that declares a checked exception.
 */
package app.ui.toolbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import androidx.annotation.RequiresApi;
import annot.undoredo.AnnotUndoRedoManager;
import app.annot.caret.CaretModule;
import app.annot.fileattachment.FileAttachmentModule;
import app.circle.CircleModule;
import app.common.AnnotUtil;
import app.common.PreferenceUtil;
import app.common.ScreenUtils;
import app.common.SealInfoParser;
import app.common.ThreadPools;
import app.docinfo.PageRotateModule;
import app.elmenia.officenode.OfficeNodeItemLoader;
import app.elmenia.tagnode.TagNodeItemLoader;
import app.files.model.IndexedFlag;
import app.files.model.IntTreeNode;
import app.files.model.NodeTreeUtils;
import app.files.model.PageThumbnail;
import app.files.model.TreeNode;
import app.search.BookmarkLoader;
import app.search.OutlineLoader;
import app.search.PrintModule;
import app.search.annot.PageAnnotLoader;
import app.search.annot.PageAnnotTask;
import app.signature.inkpopup.SignatureModule;
import app.ui.toolbridge.ToolActionBridge;
import app.welsaria.bridge.Document3DApi;
import app.welsaria.bridge.OfdEnvelope;
import app.welsaria.bridge.WelsaRiaLinkBridge;
import app.welsaria.bridge.WelsaRiaNoteBridge;
import com.mivabex.gsdk.OfdAnnot;
import com.mivabex.gsdk.WelsaRiaNotes;
import com.mivabex.sdk.Constants;
import com.mivabex.sdk.MRSDK;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.OfficeNode;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.TagNode;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.ThreeDModel;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.AssetsUtils;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.sdk.utils.MD5Utils;
import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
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
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.fragment.bean.ThumbNailInfo;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.SearchModule;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.modules.ThumbnailModule;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.docinfo.DocInfoModule;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.modules.panel.AnnotPanelModule;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.modules.threedimen.ThreeDModule;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.utils.SignPicCreator;
import com.mivabex.uiextensions.utils.ThumbnailCreator;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

/**
 * The reader's business layer as the presenter (UIFragmentPresenter) calls it: tool-module
 * switching, document data for the panels, seals, envelopes, saving. UIFragmentBussImpl
 * implements it.
 */
public interface ToolActionBridge {
    /**
     * Each envelope method takes the OfdEnvelope as its first argument, so that object carries any
     * state shared between calls. createEnvelope is the only method here that returns one.
     */
    boolean checkEnvelopePassword(OfdEnvelope offEnvelop, String password);

    boolean openEnvelope(OfdEnvelope offEnvelop, String path);

    void closeEnvelope(OfdEnvelope offEnvelop);

    /**
     * Unlike the other password-taking envelope methods, this one returns a String rather than a
     * boolean. The contract leaves it to the implementation how a failed decryption shows up in
     * that String.
     */
    String decryptEnvelope(OfdEnvelope offEnvelop, String password, String sourceOfdFileDirectoryPath);

    boolean encryptEnvelopePassword(OfdEnvelope offEnvelop, String password, String destinationOfdFilePath);

    /**
     * The contract gives no range for index, so callers must learn the valid bounds some other
     * way.
     */
    String getEnvelopeItem(OfdEnvelope offEnvelop, int index);

    void deleteCacheFiles(Context context, String filePath);

    /**
     * Returns void, so the thumbnails can reach the caller only through the listener. The same
     * holds for the other load methods that take a listener.
     */
    void loadPageThumbnails(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener);

    void loadPageOutline(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener);

    void loadElmeNiaItems(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener);

    /**
     * The contract sets no rule for an empty or null srcPaths array; the outcome is reported only
     * through the listener.
     */
    void appendDocs(String[] srcPaths, UIFragmentBusiListener uiFragmentBusiListener);

    void doTextReflow(Context context, String srcFile, String extraFile, UIFragmentBusiListener uifragmentBacisUI);

    void loadAnnotPanel(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener);

    /**
     * These getters take no arguments. Whether repeated calls return the same module instance is
     * decided by the implementation, not by this contract.
     */
    EraserModule getEraserModule();

    NoteModule getNoteModule();

    InkModule getInkModule();

    InkPsiModule getInkPsiModule();

    EraserPsiModule getEraserPsiModule();

    EraserInkScreenModule getEraserInkScreenModule();

    /**
     * Unlike the getters around it, this method takes a Context, Params and a listener, so the
     * module it returns can depend on those arguments.
     */
    InkSignModule createInkSignModule(Context context, Params params, UIFragmentBusiListener uiFragmentBusiListener);

    /**
     * Both caret methods return the same CaretModule type, so callers tell the two apart by which
     * method they call, not by the returned type.
     */
    CaretModule getReplaceCaretModule();

    CaretModule getInsertCaretModule();

    FileAttachmentModule getFileAttachmentModule();

    /**
     * This is the only method that hands out an AnnotUndoRedoManager. registerCallback takes that
     * manager's nested UndoRedoStatusListener type.
     */
    AnnotUndoRedoManager reactivateCurrentModule();

    String getCurrentModel();

    void switchPageRotate(GlideHelper helper);

    void redoInkSign(UIFragmentBusiListener uiFragmentBusiListener);

    void prepareSignDir();

    void redoLastModule(UIFragmentBusiListener uiFragmentBusiListener);

    void undoInkSign(UIFragmentBusiListener uiFragmentBusiListener);

    void setColorChangeListener(View colorSelectView, AbstractToolHandler.ColorChangeListener listener);

    TypewriterModule getTypewriterModule(Params params);

    CallOutModule getCallOutModule(Params params);

    TypeWriterImageModule getTypeWriterImageModule(Params params);

    /**
     * This method and getMarkupHighlightModule both return HighlightModule. The same pairing
     * occurs with getLineModule and getArrowModule, which both return LineModule.
     */
    HighlightModule getAreaHighlightModule();

    HighlightModule getMarkupHighlightModule();

    UnderlineModule getUnderlineModule();

    StrikeoutModule getStrikeoutModule();

    SquigglyModule getSquigglyModule();

    SquareModule getSquareModule();

    CircleModule getCircleModule();

    LineModule getLineModule();

    LineModule getArrowModule();

    /**
     * The boolean argument is the only input, so any difference in the returned SignatureModule
     * depends on it alone.
     */
    SignatureModule getSignatureModule(boolean isWriteSignatureEnable);

    StampModule getStampModule();

    ReadingBookmarkModule getReadingBookmarkModule();

    SealModule getSealModule(Params params);

    SealNoOESModule getSealNoOesModule(Params params);

    void setCommendWord(String highlightText);

    void pauseTts();

    /**
     * Returns an int and also takes a listener, so a result can reach the caller through either
     * channel.
     */
    int deleteSealByIndex(Params params, int index, UIFragmentBusiListener uiFragmentBusiListener);

    int deleteSeal(Params params);

    void closeClip(Context context, Params params);

    boolean applyAutoClip(Context context, Params params);

    /**
     * Returns an android.util.Pair, so the int and the SignImageModule come back from a single
     * call through the pair's first and second fields.
     */
    Pair<Integer, SignImageModule> switchSignPicModel(Params params);

    void saveUserContinueCreate(Context context, String currentMoudel, boolean isContinueSetting);

    void updateContinueSetting(Context context, String currentMoudel, boolean isContinueSetting);

    /**
     * The orientation is passed as a raw int. The contract does not restrict which values are
     * allowed.
     */
    void setRequestedOrientation(Activity activity, int screenOrientation);

    void saveTtsPageMode(Context context, int pageViewMode);

    void undoLastModule(UIFragmentBusiListener uiFragmentBusiListener);

    void registerCallback(AnnotUndoRedoManager.UndoRedoStatusListener listener);

    void checkUndoRedoStatus(UIFragmentBusiListener uiFragmentBusiListener);

    void setCurrentContinueCreate(boolean isContinueSetting);

    /**
     * The cache is keyed by backPdfSrcPath and fed from tmpFile. getBackgroundFileDirectory below
     * returns the File directory for a given filePath.
     */
    void updateBackgroundCache(Context context, File tmpFile, String backPdfSrcPath);

    File getBackgroundFileDirectory(Context context, String filePath);

    /**
     * Reports through both a boolean return and the listener, so callers may need to handle both.
     */
    boolean openDocument(Context context, Params params, UIFragmentBusiListener uIFragmentBusiListener);

    /**
     * The asynchronous form, which delivers results through the listener. collectThreeDNotesSync
     * returns the ArrayList<ThreeDNoteItem> directly for the same Context and PDFDoc.
     */
    void collectThreeDNotes(Context context, PDFDoc doc, UIFragmentBusiListener uIFragmentBusiListener);

    void loadThreeDThumbnails(Context context, PDFDoc doc, UIFragmentBusiListener uIFragmentBusiListener);

    boolean deletePreviewSeal(Context context, UIFragmentBusiListener uIFragmentBusiListener);

    void placeSeal(Context context, UIFragmentBusiListener uIFragmentBusiListener);

    void toggleScreenLock(Activity activity);

    int getSignatureCount();

    String verifySealByIndex(Context context, int index);

    /**
     * Returns the items as a list instead of through a listener. The check3D flag is the only
     * input besides the context, params and document.
     */
    List<IndexedFlag> collectDocItems(Context context, Params params, PDFDoc doc, boolean check3D);

    void verifyAllSeals(Context context, Params params, UIFragmentBusiListener uIFragmentBusiListener);

    int countSignatures(Params params);

    String verifySealWithParams(Context context, Params params, int index, UIFragmentBusiListener uIFragmentBusiListener);

    String getSignCert(Params params, int i, UIFragmentBusiListener uIFragmentBusiListener);

    String getDocSignature(Params params, int i, UIFragmentBusiListener uIFragmentBusiListener);

    /**
     * Maps a MotionEvent to an int. The meaning of that int, including any "no hit" value, is left
     * to the implementation.
     */
    int checkSignatureClick(Params params, MotionEvent event);

    /**
     * Takes a SealCallback alongside the boolean return, so a later result can arrive through the
     * callback after this call returns.
     */
    boolean createSeal(SealInfo sealInfo, SealCallback sealCallback);

    void setModuleCallbacks(Params params, UIFragmentBusiListener uIFragmentBusiListener);

    /**
     * Takes the OFDViewCtrl and UIExtensionsManager together. Other methods that take an
     * OFDViewCtrl receive it as an argument each time rather than relying on this call.
     */
    void attachOfdView(OFDViewCtrl ofdViewCtrl, UIExtensionsManager uiExtensionsManager);

    FormFillerModule switchFormModule(UIFragmentBusiListener uIFragmentBusiListener);

    void switchReadingPrint(Params params);

    void switchDocInfo(Params params, long currentTime);

    void loadThumbnailModule();

    boolean hasThreeDResources(PDFDoc doc);

    OfdEnvelope createEnvelope();

    /**
     * The only method declaring the checked OFDException, so every caller must catch it or declare
     * it in turn.
     */
    void initMRSDK(Context context, Params params) throws OFDException;

    void checkParams(Context context, Params params);

    void closeDocument();

    void saveAs(String path);

    void saveTmpFile(Context context, String filePath);

    /**
     * Takes two path Strings and returns a boolean. Nothing else reports a failure, because no
     * listener is passed and no checked exception is declared.
     */
    boolean saveFile(String savedPath, String targetPath);

    void applyReaderBrightness(Activity activity);

    void clearEditData();

    /**
     * createTtsModule takes a Context, while getTtsModule takes nothing. The contract does not say
     * what getTtsModule returns if no module has been created.
     */
    TTS_Module createTtsModule(Context context);

    TTS_Module getTtsModule();

    void loadPageAnnotList(OFDViewCtrl ofdViewCtrl, int currentPageIndex, UIFragmentBusiListener uiFragmentBusiListener);

    void loadAllAnnotList(OFDViewCtrl ofdViewCtrl, UIFragmentBusiListener uiFragmentBusiListener);

    void buildElmeNiaTree(LinkedList<TreeNode> treeNodes, ArrayList<ElmeNiaItem> elmeNiaItems, UIFragmentBusiListener uiFragmentBusiListener);

    void loadReadingBookmarks(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener);

    void loadAttachments(String filePath, Context context, int index, UIFragmentBusiListener uiFragmentBusiListener);

    /**
     * The synchronous form returns a String. createThumbnail takes the same ThumbNailInfo and
     * OFDViewCtrl but returns void and hands its result to a ThumbnailCreator.Callback.
     */
    String createThumbnailSync(ThumbNailInfo info, OFDViewCtrl ctrl);

    void createThumbnail(ThumbNailInfo info, OFDViewCtrl ctrl, ThumbnailCreator.Callback callback);

    /**
     * Paired with getCurrentModel, which returns a String, so the current module name can be both
     * read and written through this contract.
     */
    void setCurrentModel(String currentModuleName);

    void removeBookmark(int pageIndex);

    void deleteBackgroundCache(Context context, Params params);

    SearchModule getSearchModule();

    void applyManualClip(Context context, RectF rect, Params params);

    /**
     * The blocking form of collectThreeDNotes: it returns the list directly instead of passing it
     * to a listener.
     */
    ArrayList<ThreeDNoteItem> collectThreeDNotesSync(Context context, PDFDoc doc);

    /**
     * Takes no arguments and returns nothing, so any effect comes only from state the
     * implementation already holds.
     */
    void flushPendingEdits();
}
