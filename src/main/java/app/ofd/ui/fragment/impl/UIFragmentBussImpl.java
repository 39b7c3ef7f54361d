/*
 * Connects a document viewer fragment to the SDK's view controller and its module registry. It
 * opens, saves and closes documents, switches annotation tools, runs seal and signature
 * operations, handles envelope encryption, manages page clipping and cache folders, and collects
 * 3D data. attachOfdView must set ofdViewCtrl and uiExtensionsManager before nearly every other
 * method runs. currentModuleName records the active tool and is read back by later calls such as
 * reactivateCurrentModule, setColorChangeListener, clearEditData and the seal methods. Slow loads
 * run on the ThreadPools worker pool and report through UIFragmentBusiListener callbacks, which
 * are invoked on that worker thread.
 */
package app.ofd.ui.fragment.impl;

import app.annot.caret.CaretModule;
import app.circle.CircleModule;
import app.annot.fileattachment.FileAttachmentModule;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.AnnotUtil;
import app.common.PreferenceUtil;
import app.common.ScreenUtils;
import app.common.SealInfoParser;
import app.common.ThreadPools;
import app.files.model.IndexedFlag;
import app.files.model.IntTreeNode;
import app.files.model.NodeTreeUtils;
import app.files.model.PageThumbnail;
import app.files.model.TreeNode;
import app.ui.toolbridge.ToolActionBridge;
import com.mivabex.gsdk.OfdAnnot;
import app.welsaria.bridge.Document3DApi;
import com.mivabex.gsdk.WelsaRiaNotes;
import app.welsaria.bridge.WelsaRiaLinkBridge;
import app.welsaria.bridge.WelsaRiaNoteBridge;
import app.welsaria.bridge.OfdEnvelope;
import app.search.BookmarkLoader;
import app.search.OutlineLoader;
import app.search.PrintModule;
import app.search.annot.PageAnnotLoader;
import app.search.annot.PageAnnotTask;
import app.elmenia.officenode.OfficeNodeItemLoader;
import app.docinfo.PageRotateModule;
import app.elmenia.tagnode.TagNodeItemLoader;
import app.signature.inkpopup.SignatureModule;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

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

import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class UIFragmentBussImpl implements ToolActionBridge {
    public static String TAG = "UIFragmentBussImpl";
    /**
     * Module registry supplied by attachOfdView. Every tool getter looks its module up here by a
     * fixed name string and makes that module's tool handler current.
     */
    public UIExtensionsManager uiExtensionsManager;
    /**
     * Name of the active module, written by the tool getters and setCurrentModel. It stays null
     * until one of them runs, and most readers treat an empty value as "no tool active".
     */
    public String currentModuleName;
    /**
     * Viewer controller supplied by attachOfdView. Page counts, document access, coordinate
     * conversion and saving all go through it.
     */
    public OFDViewCtrl ofdViewCtrl;
    /**
     * Set by prepareSignDir to a fixed folder under the external storage root, which it creates if
     * missing.
     */
    public File mrsdkDir;
    /**
     * Set by prepareSignDir to the Sign subfolder of mrsdkDir; createInkSignModule hands it to the
     * ink-sign module as its output path. The Sign folder itself is not created here.
     */
    public String signDir;

    @Override
    public boolean checkEnvelopePassword(OfdEnvelope offEnvelop, String password) {
        try {
            return offEnvelop.verifyPassword(password);
        } catch (OFDException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "文件已密码加密，密码验证失败");
            return false;
        }
    }

    @Override
    public boolean openEnvelope(OfdEnvelope offEnvelop, String path) {
        try {
            return offEnvelop.parseXmlFile(path);
        } catch (OFDException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "信封文件解析失败");
            return false;
        }
    }

    @Override
    public void closeEnvelope(OfdEnvelope offEnvelop) {
        if (null == offEnvelop) {
            LogUtil.e(TAG, "offEnvelop对象为空");
            return;
        }
        try {
            offEnvelop.close();
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String decryptEnvelope(OfdEnvelope offEnvelop, String password, String sourceOfdFileDirectoryPath) {
        try {
            boolean isDone = offEnvelop.decryptXmlFile("", password, sourceOfdFileDirectoryPath);
            if (isDone) {
                return sourceOfdFileDirectoryPath;
            } else {
                LogUtil.d(TAG, "信封解密失败");
                return null;
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean encryptEnvelopePassword(OfdEnvelope offEnvelop, String password, String destinationOfdFilePath) {
        if (null == offEnvelop) {
            LogUtil.e(TAG, "offEnvelop对象为空");
            return false;
        }
        try {
            return offEnvelop.encryptPassword(password, destinationOfdFilePath);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getEnvelopeItem(OfdEnvelope offEnvelop, int index) {
        if (null == offEnvelop) {
            LogUtil.e(TAG, "offEnvelop对象为空");
            return null;
        }
        try {
            return offEnvelop.getProperty(index);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteCacheFiles(Context context, String filePath) {
        LogUtil.d(TAG, "deleteCacheFiles(Context context, String filePath) is called!");
        FileUtils.deleteFile(AppStorageManager.getThumbnailCachePath(context));
        FileUtils.deleteFile(AppStorageManager.getTextReflowCache(context));
        FileUtils.deleteFile(AppStorageManager.getTmpFileStr(context));
        // The background image cache is deleted only when the global cache-save switch is off.
        // When it is on, the folder is kept and passed to FileUtils.checkCacheFile instead.
        if (!Constants.CACHE_SAVE_ENABLE) {
            FileUtils.deleteFile(AppStorageManager.getBackImgCacheRootPath(context));
        } else {
            FileUtils.checkCacheFile(AppStorageManager.getBackImgCacheRootPath(context).getAbsolutePath());
        }
        FileUtils.deleteFile(AppStorageManager.getExternalTmpFileStr(context));
        FileUtils.deleteFile(AppStorageManager.getExtTmpFile(context));
        FileUtils.deleteFile(AppStorageManager.get3Path(context));
    }

    @Override
    public void loadPageThumbnails(final Context context, final String fullPath, final UIFragmentBusiListener uiFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "ofdViewCtrl.getPageCount()==" + ofdViewCtrl.getPageCount());
                    List<PageThumbnailItem> pageThumbnailItems = new ArrayList<>();
                    for (int i = 0; i < ofdViewCtrl.getPageCount(); i++) {
                        // The bookmark module is looked up again for every page, and each page's
                        // bookmark flag comes from it. If it cannot answer, the exception ends the
                        // whole task in the catch below.
                        ReadingBookmarkModule rbModule = (ReadingBookmarkModule) uiExtensionsManager.getModuleByName("Bookmark Module");
                        boolean isBookmark = rbModule.isReadingBookmarkPage(i);
                        final PageThumbnailItem pageThumbnailItem = new PageThumbnailItem();
                        pageThumbnailItem.setOfdViewCtrl(ofdViewCtrl);
                        // Each item's image path is derived from fullPath and the page index, so
                        // the same document and page always map to the same thumbnail file.
                        pageThumbnailItem.setImagePath(AppStorageManager.getThumbnailPathByIndex(context, fullPath, i));
                        pageThumbnailItem.setPageIndex(i);
                        pageThumbnailItem.setBookmark(isBookmark);
                        pageThumbnailItems.add(pageThumbnailItem);
                    }
                    uiFragmentBusiListener.onPageThumbnailImgLoaded(pageThumbnailItems, ofdViewCtrl.getPageCount());
                } catch (Exception exception) {
                    LogUtil.exception(TAG, exception);
                }
            }
        });
    }


    @Override
    public void loadPageOutline(Context context, String fullPath, final UIFragmentBusiListener uiFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                OutlineLoader outlineLoader = new OutlineLoader(ofdViewCtrl);
                ArrayList<OutlineItem> outLineItems = outlineLoader.loadOutline();
                uiFragmentBusiListener.onOutLineObtained(outLineItems, ofdViewCtrl);
            }
        });
    }

    /**
     * Parses every page on a worker thread, then loads office and tag items and reports them
     * through onElmeNiaObtained.
     */
    @Override
    public void loadElmeNiaItems(final Context context, String fullPath, final UIFragmentBusiListener uiFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                int pageCount = ofdViewCtrl.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    // If getPage throws, page stays null. The next try then fails on it and its
                    // catch swallows the error, so that page is skipped and the loop goes on.
                    PDFPage page = null;
                    try {
                        page = ofdViewCtrl.getDoc().getPage(i);
                    } catch (OFDException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!page.isParsed()) {
                            int status = page.startParse(0, null, false);
                            // Parsing is stepped until the status is 2. A status of 0 ends the
                            // whole task early, so onElmeNiaObtained is never called for that
                            // run.
                            while (status != 2) {
                                status = page.continueParse();
                                if (status == 0) {
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Office items come first and tag items second. If only one list has entries, that
                // list object is used as is. With 3 office and 2 tag items the result holds 5,
                // office first; when both are null or empty, an empty list is reported.
                ArrayList<ElmeNiaItem> nodeItems = new ArrayList<>();
                ArrayList<ElmeNiaItem> officeNodeItems = new OfficeNodeItemLoader(context, ofdViewCtrl).loadItems();
                ArrayList<ElmeNiaItem> tagNodeItems = new TagNodeItemLoader(context, ofdViewCtrl).loadItems();
                if (null != officeNodeItems && officeNodeItems.size() > 0 && null != tagNodeItems && tagNodeItems.size() > 0) {
                    nodeItems.addAll(officeNodeItems);
                    nodeItems.addAll(tagNodeItems);
                } else if (null != officeNodeItems && officeNodeItems.size() > 0) {
                    nodeItems = officeNodeItems;
                } else if (null != tagNodeItems && tagNodeItems.size() > 0) {
                    nodeItems = tagNodeItems;
                }
                LogUtil.d("UIFramentBussInpl", "nodeItem.size==============" + nodeItems.size());
                uiFragmentBusiListener.onElmeNiaObtained(nodeItems, ofdViewCtrl);
            }
        });
    }

    @Override
    public void appendDocs(final String[] srcPaths, final UIFragmentBusiListener uiFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int appendResult = ofdViewCtrl.appendDoc(srcPaths);
                    if (appendResult == 0) {
                        uiFragmentBusiListener.onPageProgress(appendResult);
                    } else {
                        uiFragmentBusiListener.onError(ofdViewCtrl.getContext().getResources()
                                .getString(R.string.doc_append_failed) + ":" + appendResult);
                    }
                } catch (Exception e) {
                    LogUtil.exception(TAG, e);
                    // An exception is reported twice, once as its message and once as the
                    // exception object, through two different onError overloads.
                    uiFragmentBusiListener.onError(e.getMessage());
                    uiFragmentBusiListener.onError(e);
                }
            }
        });
    }


    @Override
    public void doTextReflow(final Context context, final String srcFile, final String extraFile, final UIFragmentBusiListener uifragmentBacisUI) {
        LogUtil.d(TAG, "textReflow is called!");
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File textReflowCache = AppStorageManager.getTextReflowCache(context);
                    // Everything already in the reflow cache is deleted first, so the cache only
                    // ever holds the output of the latest reflow.
                    File[] files = textReflowCache.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            FileUtils.deleteFile(f);
                            LogUtil.d(TAG, "f.getAbsolutePath()==" + f.getAbsolutePath());
                        }
                    }
                    String md5 = MD5Utils.getMD5(srcFile);
                    String dstFileDirParentStr = textReflowCache.getAbsolutePath() + "/" + md5;
                    File parentDstFile = new File(dstFileDirParentStr);
                    if (!parentDstFile.exists()) {
                        parentDstFile.mkdirs();
                    }
                    // Any leftover contents of the per-file folder are cleared as well before
                    // writing.
                    File[] dstFiles = parentDstFile.listFiles();
                    if (dstFiles != null && dstFiles.length > 0) {
                        for (int i = 0, clen = dstFiles.length; i < clen; i++) {
                            FileUtils.deleteFile(dstFiles[i]);
                        }
                    }
                    File srcFile2 = new File(srcFile);
                    // The source is checked only after the cache folders have been prepared. A
                    // missing source reports onError and ends the task without calling
                    // textReflowDone.
                    if (!srcFile2.exists()) {
                        uifragmentBacisUI.onError("源文件不存在！！！");
                        return;
                    }
                    String dstFileStr = dstFileDirParentStr + "/" + srcFile2.getName() + ".html";
                    LogUtil.d("devlog", "path==" + srcFile);
                    LogUtil.d("devlog", "dstFileStr=" + dstFileStr);
                    File htmlFile = new File(dstFileStr);
                    LogUtil.d("devlog", "htmlFile.getParentFile().exists()==" + htmlFile.getParentFile().exists());
                    long resultErrorCode;
                    if (TextUtils.isEmpty(extraFile)) {
                        resultErrorCode = ofdViewCtrl.getDoc().obtainText(srcFile, dstFileStr, "");
                    } else {
                        resultErrorCode = ofdViewCtrl.getDoc().obtainText(srcFile, dstFileStr, extraFile);
                    }
                    uifragmentBacisUI.textReflowDone(resultErrorCode, dstFileStr);
                } catch (OFDException e) {
                    LogUtil.exception(TAG, e);
                    uifragmentBacisUI.onError(e.getMessage());
                    uifragmentBacisUI.onError(e);
                }
            }
        });
    }


    @Override
    public void loadAnnotPanel(Context context, String fullPath, UIFragmentBusiListener uiFragmentBusiListener) {
        AnnotPanelModule panelModule = new AnnotPanelModule(context, ofdViewCtrl, null);
        ((UIExtensionsManager) ofdViewCtrl.getUIExtensionsManager()).registerModule(panelModule);
        panelModule.loadModule();
        panelModule.show();
        uiFragmentBusiListener.onAnnotPanelObtained(panelModule.getContentView(), panelModule.getAnnotPanel());
    }


    /**
     * The tool getters below all follow one pattern: record the module name, fetch that module and
     * make its tool handler current. Later calls such as setCurrentContinueCreate, clearState and
     * setColorChangeListener look the module up again by this name.
     */
    @Override
    public EraserModule getEraserModule() {
        // The other tool getters below follow this same sequence, so a getter whose module is not
        // registered fails on the handler lookup with a NullPointerException.
        currentModuleName = "Eraser Module";
        Module module = uiExtensionsManager.getModuleByName("Eraser Module");
        EraserModule caretModule = (EraserModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public NoteModule getNoteModule() {
        currentModuleName = "Note Module";
        Module module = uiExtensionsManager.getModuleByName("Note Module");
        NoteModule caretModule = (NoteModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public InkModule getInkModule() {
        currentModuleName = "Ink Module";
        Module module = uiExtensionsManager.getModuleByName("Ink Module");
        InkModule caretModule = (InkModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public InkPsiModule getInkPsiModule() {
        currentModuleName = "Ink PSI Module";
        Module module = uiExtensionsManager.getModuleByName("Ink PSI Module");
        InkPsiModule caretModule = (InkPsiModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public EraserPsiModule getEraserPsiModule() {
        currentModuleName = "Eraser PSI Module";
        Module module = uiExtensionsManager.getModuleByName("Eraser PSI Module");
        EraserPsiModule caretModule = (EraserPsiModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public EraserInkScreenModule getEraserInkScreenModule() {
        currentModuleName = "Eraser Ink Screen Module";
        Module module = uiExtensionsManager.getModuleByName("Eraser Ink Screen Module");
        EraserInkScreenModule caretModule = (EraserInkScreenModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    /**
     * Activates the ink-sign tool and sets its output directory to signDir, which prepareSignDir
     * assigns.
     */
    @Override
    public InkSignModule createInkSignModule(Context context, Params params, UIFragmentBusiListener uiFragmentBusiListener) {
        // prepareSignDir has to run before setmTempOutPutPath, because signDir is only assigned
        // there.
        prepareSignDir();
        currentModuleName = "InkSign Module";
        Module module = uiExtensionsManager.getModuleByName("InkSign Module");
        InkSignModule inkSignModule = (InkSignModule) module;
        inkSignModule.setmTempOutPutPath(signDir);
        // The document path, the ink-sign callback and the picture path all come straight from
        // params, so they are reset on every activation.
        inkSignModule.setmDocPath(params.getFilePath());
        inkSignModule.setInkSignModuleInter(params.getInkSignModuleInter());
        inkSignModule.setmPicPath(params.getInkSignPicsPath());
        // This module is activated through getSignToolHandler rather than getToolHandler.
        // redoInkSign and undoInkSign check that same handler.
        uiExtensionsManager.setCurrentToolHandler(inkSignModule.getSignToolHandler());
        return inkSignModule;
    }


    @Override
    public CaretModule getReplaceCaretModule() {
        currentModuleName = "Caret Module";
        Module module = uiExtensionsManager.getModuleByName("Caret Module");
        CaretModule caretModule = (CaretModule) module;
        caretModule.switchProperty(false);
        uiExtensionsManager.setCurrentToolHandler(caretModule.getReplaceToolHandler());
        return caretModule;
    }

    @Override
    public CaretModule getInsertCaretModule() {
        currentModuleName = "Caret Module";
        Module module = uiExtensionsManager.getModuleByName("Caret Module");
        CaretModule caretModule = (CaretModule) module;
        // true selects the insert variant; getReplaceCaretModule passes false on the same module.
        caretModule.switchProperty(true);
        uiExtensionsManager.setCurrentToolHandler(caretModule.getInsertToolHandler());
        return caretModule;
    }

    @Override
    public FileAttachmentModule getFileAttachmentModule() {
        currentModuleName = "File attachment Module";
        FileAttachmentModule module = (FileAttachmentModule) uiExtensionsManager.getModuleByName(currentModuleName);
        module.setIconType(PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[0]);
        uiExtensionsManager.setCurrentToolHandler(module.getAttachmentToolHandler());
        return module;
    }

    @Override
    public AnnotUndoRedoManager reactivateCurrentModule() {
        if (!TextUtils.isEmpty(currentModuleName)) {
            ToolHandler toolHandler = uiExtensionsManager.getCurrentToolHandler();
            if (toolHandler != null) {
                // When re-activating ink sign, pressure sync is switched off if the module has
                // pressure enabled.
                if (currentModuleName.equals("InkSign Module")) {
                    InkSignModule inkSignModule = (InkSignModule) uiExtensionsManager.getModuleByName("InkSign Module");
                    if (inkSignModule.isPressureEnable()) {
                        inkSignModule.setPressureSync(false);
                    }
                }
                if ((currentModuleName.equals("Typewriter Module") || currentModuleName.equals("Typewriter image Module")
                        || currentModuleName.equals("Call out Module")) && ofdViewCtrl.getPageLayoutMode() == 2) {
                    return null;
                }
                // The module name is saved before the handler swap and written back after it, so
                // it holds the same value on return whatever the swap does to it.
                String currentModuleNameBak = currentModuleName;
                String toolHandlerType = toolHandler.getType();
                uiExtensionsManager.setCurrentToolHandler(null);
                // The handler is looked up by its type string, so the same variant comes back; for
                // example the arrow handler of the line module, or the insert handler of the caret
                // module.
                toolHandler = uiExtensionsManager.getToolHandlerByType(toolHandlerType);
                currentModuleName = currentModuleNameBak;
                uiExtensionsManager.setCurrentToolHandler(toolHandler);
                // The cast requires the named module to implement AnnotUndoRedoManager; otherwise
                // a ClassCastException is thrown.
                return (AnnotUndoRedoManager) uiExtensionsManager.getModuleByName(currentModuleName);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getCurrentModel() {
        return currentModuleName;
    }

    @Override
    public void switchPageRotate(GlideHelper helper) {
        currentModuleName = "Rotate Module";
        ((PageRotateModule) uiExtensionsManager.getModuleByName("Rotate Module")).getRotateHelper(helper).showDialog();
    }


    /**
     * Redo within the ink-sign module only. Nothing happens if that module has no sign tool
     * handler. The callbacks follow the same argument convention as setModuleCallbacks.
     */
    @Override
    public void redoInkSign(UIFragmentBusiListener uiFragmentBusiListener) {
        if (!TextUtils.isEmpty(currentModuleName)) {
            if (currentModuleName == "InkSign Module") {
                InkSignModule inkSignModule = (InkSignModule) uiExtensionsManager.getModuleByName(currentModuleName);
                if (inkSignModule.getSignToolHandler() == null) {
                    return;
                }
                inkSignModule.redo();
                // After the redo, redo availability goes to onUndoEnableChanged and undo
                // availability to onModelDeactivate. checkUndoRedoStatus passes its flags to the
                // same two callbacks in the same way.
                uiFragmentBusiListener.onUndoEnableChanged(inkSignModule.canRedo());
                uiFragmentBusiListener.onModelDeactivate(inkSignModule.canUndo());
            }
        }
    }

    @Override
    public void prepareSignDir() {
        mrsdkDir = new File(Environment.getExternalStorageDirectory() + "/FxkpOFD/" + "mrsdk");
        if (!mrsdkDir.exists()) {
            mrsdkDir.mkdirs();
        }
        signDir = mrsdkDir + "/Sign";
    }

    @Override
    public void redoLastModule(UIFragmentBusiListener uiFragmentBusiListener) {
        LogUtil.d(TAG, "redo() is called!");
        AnnotUndoRedoManager redoModule = uiExtensionsManager.popRedoModule();
        if (redoModule != null) {
            redoModule.redo(ofdViewCtrl);
            uiExtensionsManager.addUndoModule(redoModule);
        }
        checkUndoRedoStatus(uiFragmentBusiListener);
        LogUtil.d(TAG, "undo ui.redoModuleIsEmpty()==" + uiExtensionsManager.redoModuleIsEmpty());
    }

    /**
     * Undo within the ink-sign module only, with the same guard and callback convention as
     * redoInkSign.
     */
    @Override
    public void undoInkSign(UIFragmentBusiListener uiFragmentBusiListener) {
        if (!TextUtils.isEmpty(currentModuleName)) {
            if (currentModuleName == "InkSign Module") {
                InkSignModule inkSignModule = (InkSignModule) uiExtensionsManager.getModuleByName(currentModuleName);
                if (inkSignModule.getSignToolHandler() == null) {
                    return;
                }
                inkSignModule.undo();
                // Callback order is the reverse of redoInkSign, but each callback still receives
                // the same kind of flag: undo availability to onModelDeactivate and redo
                // availability to onUndoEnableChanged.
                uiFragmentBusiListener.onModelDeactivate(inkSignModule.canUndo());
                uiFragmentBusiListener.onUndoEnableChanged(inkSignModule.canRedo());
            }
        }
    }

    @Override
    public void setColorChangeListener(View colorSelectView, AbstractToolHandler.ColorChangeListener listener) {
        if (!TextUtils.isEmpty(currentModuleName)) {
            Module module = uiExtensionsManager.getModuleByName(currentModuleName);
            if (module instanceof AnnotUndoRedoManager) {
                AnnotUndoRedoManager annotUndoRedoManager = (AnnotUndoRedoManager) module;
                annotUndoRedoManager.setColorChangeListener(listener);
                annotUndoRedoManager.showPropertyBar(colorSelectView);
            }
        }
    }

    @Override
    public TypewriterModule getTypewriterModule(Params params) {
        currentModuleName = "Typewriter Module";
        Module module = uiExtensionsManager.getModuleByName("Typewriter Module");
        TypewriterModule typewriterModule = (TypewriterModule) module;
        uiExtensionsManager.setCurrentToolHandler(typewriterModule.getToolHandler());
        return typewriterModule;
    }

    @Override
    public CallOutModule getCallOutModule(Params params) {
        currentModuleName = "Call out Module";
        CallOutModule callOutModule = (CallOutModule) uiExtensionsManager.getModuleByName("Call out Module");
        uiExtensionsManager.setCurrentToolHandler(callOutModule.getToolHandler());
        return callOutModule;
    }

    @Override
    public TypeWriterImageModule getTypeWriterImageModule(Params params) {
        currentModuleName = "Typewriter image Module";
        Module module = uiExtensionsManager.getModuleByName("Typewriter image Module");
        TypeWriterImageModule typeWriter = (TypeWriterImageModule) module;
        if (!TextUtils.isEmpty(params.getSignPicPath())) {
            // The size from params is used only when both width and height are nonzero. With width
            // 200 and height 0, the size is measured from the image file instead through
            // BitmapUtils.getBitmapWH. With no picture path at all, no picture is set, but the
            // tool is still activated.
            if (params.getSignPicShowWidth() != 0 && params.getSignPicShowHeight() != 0) {
                typeWriter.setSignPicPath(params.getSignPicPath(), params.getSignPicShowWidth(), params.getSignPicShowHeight());
            } else {
                int[] wh = BitmapUtils.getBitmapWH(params.getSignPicPath());
                LogUtil.d("devlog", "wh[0]==" + wh[0] + ",wh[1]=" + wh[1]);
                typeWriter.setSignPicPath(params.getSignPicPath(), wh[0], wh[1]);
            }
        }
        uiExtensionsManager.setCurrentToolHandler(typeWriter.getToolHandler());
        return typeWriter;
    }

    @Override
    public HighlightModule getAreaHighlightModule() {
        currentModuleName = "Highlight Module";
        Module module = uiExtensionsManager.getModuleByName("Highlight Module");
        HighlightModule caretModule = (HighlightModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        // The area flag is set after the handler becomes current. getMarkupHighlightModule sets
        // the same flag to false in the same order.
        caretModule.setAreaHighLighth(true);
        return caretModule;
    }

    @Override
    public HighlightModule getMarkupHighlightModule() {
        currentModuleName = "Highlight Module";
        Module module = uiExtensionsManager.getModuleByName("Highlight Module");
        HighlightModule caretModule = (HighlightModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        caretModule.setAreaHighLighth(false);
        return caretModule;
    }

    @Override
    public UnderlineModule getUnderlineModule() {
        currentModuleName = "Underline Module";
        Module module = uiExtensionsManager.getModuleByName("Underline Module");
        UnderlineModule caretModule = (UnderlineModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public StrikeoutModule getStrikeoutModule() {
        currentModuleName = "Strikeout Module";
        Module module = uiExtensionsManager.getModuleByName("Strikeout Module");
        StrikeoutModule caretModule = (StrikeoutModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public SquigglyModule getSquigglyModule() {
        currentModuleName = "Squiggly Module";
        Module module = uiExtensionsManager.getModuleByName("Squiggly Module");
        SquigglyModule caretModule = (SquigglyModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public SquareModule getSquareModule() {
        currentModuleName = "Rectangle Module";
        Module module = uiExtensionsManager.getModuleByName("Rectangle Module");
        SquareModule caretModule = (SquareModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public CircleModule getCircleModule() {
        currentModuleName = "Circle Module";
        Module module = uiExtensionsManager.getModuleByName("Circle Module");
        CircleModule caretModule = (CircleModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public LineModule getLineModule() {
        currentModuleName = "Line Module";
        LineModule lineModule = (LineModule) uiExtensionsManager.getModuleByName("Line Module");
        lineModule.switchProperty("");
        uiExtensionsManager.setCurrentToolHandler(lineModule.getLineToolHandler());
        return lineModule;
    }

    @Override
    public LineModule getArrowModule() {
        currentModuleName = "Line Module";
        LineModule lineModule = (LineModule) uiExtensionsManager.getModuleByName("Line Module");
        lineModule.switchProperty("LineArrow");
        // saveUserContinueCreate tells line from arrow by checking whether this arrow handler is
        // the current one.
        uiExtensionsManager.setCurrentToolHandler(lineModule.getArrowToolHandler());
        return lineModule;
    }

    @Override
    public SignatureModule getSignatureModule(boolean isWriteSignatureEnable) {
        currentModuleName = "Signature Module";
        Module module = uiExtensionsManager.getModuleByName("Signature Module");
        SignatureModule signatureModule = (SignatureModule) module;
        signatureModule.setSignatureEnabled(isWriteSignatureEnable);
        uiExtensionsManager.setCurrentToolHandler(signatureModule.getToolHandler());
        return signatureModule;
    }

    @Override
    public StampModule getStampModule() {
        currentModuleName = "Stamp Module";
        Module module = uiExtensionsManager.getModuleByName("Stamp Module");
        StampModule caretModule = (StampModule) module;
        uiExtensionsManager.setCurrentToolHandler(caretModule.getToolHandler());
        return caretModule;
    }

    @Override
    public ReadingBookmarkModule getReadingBookmarkModule() {
        currentModuleName = "Bookmark Module";
        return (ReadingBookmarkModule) uiExtensionsManager.getModuleByName("Bookmark Module");
    }

    @Override
    public SealModule getSealModule(Params params) {
        LogUtil.d(TAG, "switchSealModule is called!");
        if (params.getSealCallback() == null) {
            return null;
        }
        if (TextUtils.isEmpty(params.getSealJson())) {
            return null;
        }
        currentModuleName = "Seal Module";
        LogUtil.d(TAG, "params.isLocalEnvTest()=" + params.isLocalEnvTest());
        // A failure while setting the local-test flag is only printed; the seal module is still
        // configured.
        try {
            ofdViewCtrl.getDoc().setLocalTest(params.isLocalEnvTest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SealModule sealModule = (SealModule) uiExtensionsManager.getModuleByName(currentModuleName);
        sealModule.setCurrentPath(params.getFilePath());
        // Preview mode is passed inverted: a preview request turns off adding a seal by click.
        sealModule.setIsClickAddSeal(!params.isSealPreview());
        sealModule.exportJson(params.getSealJson());
        sealModule.setSealCallback(params.getSealCallback());
        float xPos = params.getXPos();
        float yPos = params.getYPos();
        int pageIndex = params.getPageIndex();
        // A preset position is applied only when either coordinate is positive. (0, 0) leaves the
        // module's default position, while (10, 0) sets the position together with pageIndex.
        if (xPos > 0 || yPos > 0) {
            sealModule.setCurrentIndex(xPos, yPos, pageIndex);
        }
        uiExtensionsManager.setCurrentToolHandler(sealModule.getToolHandler());
        return sealModule;
    }

    @Override
    public SealNoOESModule getSealNoOesModule(Params params) {
        LogUtil.d(TAG, "switchSealNoOESModule is called!");
        if (params.getSeal() == null) {
            return null;
        }
        if (params.getSealCallback() == null) {
            return null;
        }
        if (TextUtils.isEmpty(params.getSealJson())) {
            return null;
        }
        currentModuleName = "Seal Module No OES";
        SealNoOESModule sealModule = (SealNoOESModule) uiExtensionsManager.getModuleByName("Seal Module No OES");
        sealModule.setCurrentPath(params.getFilePath());
        sealModule.setIsClickAddSeal(!params.isSealPreview());
        sealModule.exportJson(params.getSealJson());
        sealModule.setSeal(params.getSeal(), params.getSealCallback());
        float xPos = params.getXPos();
        float yPos = params.getYPos();
        int pageIndex = params.getPageIndex();
        if (xPos > 0 || yPos > 0) {
            sealModule.setCurrentIndex(xPos, yPos, pageIndex);
        }
        uiExtensionsManager.setCurrentToolHandler(sealModule.getToolHandler());
        return sealModule;
    }

    @Override
    public void setCommendWord(String highlightText) {
        Module module = uiExtensionsManager.getModuleByName(currentModuleName);
        if (module instanceof TypewriterModule) {
            TypewriterModule module2 = (TypewriterModule) module;
            module2.setSelectedCommendWord(highlightText);
        }
    }

    @Override
    public void pauseTts() {
        TTS_Module tts_module = (TTS_Module) uiExtensionsManager.getModuleByName("TTS Module");
        if (tts_module != null) {
            tts_module.pauseSpeak();
        }
    }

    @Override
    public int deleteSealByIndex(Params params, int index, UIFragmentBusiListener uiFragmentBusiListener) {
        try {
            // 查看签章总数
            String sealJson = params.getSealJson();
            JSONObject jsonObject = new JSONObject(sealJson);
            String password = jsonObject.getString("passwd");
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            LogUtil.d(TAG, "index：" + index);
            if (signatureCount <= 0) {
                return 0;
            }
            if (index < signatureCount) {
                int result = ofdViewCtrl.getDoc().removeSealSign(password, index + "");
                LogUtil.d(TAG, "剩余的签章个数：" + result);
                //删除签章后刷新UI
                AnnotUtil.refreshView(ofdViewCtrl);
                return result;
            } else {
                LogUtil.e(TAG, "index 超出 签章总数");
                uiFragmentBusiListener.onError("deleteSealNoOES:index 超出 签章总数");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除全部签章，返回剩余的签章个数
     */
    @Override
    public int deleteSeal(Params params) {
        // Unlike deleteSealByIndex, a document with no seals returns -1 here rather than 0.
        try {
            String password = new JSONObject(params.getSealJson()).getString("passwd");
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            if (signatureCount > 0) {
                // This overload takes no index and removes all signatures; its result is returned
                // as the remaining count.
                int result = ofdViewCtrl.getDoc().removeSealSign(password);
                LogUtil.d(TAG, "剩余的签章个数：" + result);
                AnnotUtil.refreshView(ofdViewCtrl);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void closeClip(Context context, Params params) {
        try {
            deleteBackgroundCache(context, params);
            int count = ofdViewCtrl.getPageCount();
            for (int i = 0; i < count; i++) {
                PDFPage page = ofdViewCtrl.getDoc().getPage(i);
                page.unTrimEdge();
            }
            AppStorageManager.deleteThumbnailByFile(context, params.getFilePath());
            ofdViewCtrl.setClippingAreas(null);
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean applyAutoClip(Context context, Params params) {
        try {
            deleteBackgroundCache(context, params);
            HashMap<Integer, RectF> rectFMap = new HashMap<>();
            int count = ofdViewCtrl.getPageCount();
            for (int i = 0; i < count; i++) {
                PDFPage page = ofdViewCtrl.getDoc().getPage(i);
                if (!page.isParsed()) {
                    int status = page.startParse(0, null, false);
                    // Unlike loadElmeNiaItems, this loop steps only while the status is 1, and
                    // goes on to read the clipping area whatever status ends the loop.
                    while (status == 1) {
                        status = page.continueParse();
                    }
                }
                RectF clippingArea = page.getClippingArea();
                // Each conversion writes into the same RectF it reads from, so the steps must run
                // PDF to page view first and page view to display second.
                ofdViewCtrl.convertPdfRectToPageViewRect(clippingArea, clippingArea, i);
                ofdViewCtrl.convertPageViewRectToDisplayViewRect(clippingArea, clippingArea, i);
                LogUtil.d("devlog", "clippingArea=" + clippingArea + ",i==" + i);
                rectFMap.put(i, clippingArea);
                page.resetTrimEdge();
            }
            AppStorageManager.deleteThumbnailByFile(context, params.getFilePath());
            ofdViewCtrl.setClippingAreas(rectFMap);
            return true;
        } catch (OFDException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Pair<Integer, SignImageModule> switchSignPicModel(Params params) {
        if (TextUtils.isEmpty(params.getSignPicPath())) {
            return new Pair<>(-1, null);
        }
        if (!new File(params.getSignPicPath()).exists()) {
            return new Pair<>(-2, null);
        }
        if (!TextUtils.isEmpty(currentModuleName) && currentModuleName.equals("Sign Image Module")) {
            return new Pair<>(0, null);
        }
        currentModuleName = "Sign Image Module";
        LogUtil.d(TAG, "params.getSignPicPath()=" + params.getSignPicPath());
        LogUtil.d(TAG, "params.isMixPicTime()=" + params.isMixPicTime());
        SignImageModule signImageModule = (SignImageModule) uiExtensionsManager.getModuleByName("Sign Image Module");
        // With the mixed picture-and-time option, prepareSignPic first builds the combined image
        // and stores its path in params, and that combined image is exported instead of the raw
        // picture.
        if (params.isMixPicTime()) {
            prepareSignPic(uiExtensionsManager.getContext(), params);
            LogUtil.d(TAG, "params.getMixPicTimeImgPath()=" + params.getMixPicTimeImgPath());
            signImageModule.exportStampImage(params.getMixPicTimeImgPath());
        } else {
            signImageModule.exportStampImage(params.getSignPicPath());
        }
        // Width and height are passed on from params unchanged, including 0 values; no measuring
        // happens here, unlike getTypeWriterImageModule.
        signImageModule.setWidth(params.getSignPicShowWidth());
        signImageModule.setHeight(params.getSignPicShowHeight());
        uiExtensionsManager.setCurrentToolHandler(signImageModule.getToolHandler());
        return new Pair<>(1, signImageModule);
    }

    /**
     * Stores the continuous-creation setting under a separate preference key per tool. Module
     * names without a case are ignored. Highlight is split by area or text mode, and Line by the
     * type of the active line or arrow tool handler.
     */
    public final void saveUserContinueCreate(Context context, String currentMoudel, boolean isContinueSetting) {
        switch (currentMoudel) {
            case "Highlight Module":
                HighlightModule ieraseModule = (HighlightModule) uiExtensionsManager.getModuleByName(currentMoudel);
                boolean i_IsArea = ieraseModule.isIsArea();
                if (!i_IsArea) {
                    PreferenceUtil.putBoolean(context, "REVIEW_HIGHLIGHT_CONTINUE_SETTING", isContinueSetting);
                } else {
                    PreferenceUtil.putBoolean(context, "REVIEW_AREA_HIGHLIGHT_CONTINUE_SETTING", isContinueSetting);
                }
                break;
            case "Underline Module":
                PreferenceUtil.putBoolean(context, "REVIEW_UNDERLINE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Squiggly Module":
                PreferenceUtil.putBoolean(context, "REVIEW_SQUIGGLE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Strikeout Module":
                PreferenceUtil.putBoolean(context, "REVIEW_DELETE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Caret Module":
                PreferenceUtil.putBoolean(context, "REVIEW_CARET_INSERT_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Line Module":
                LineModule lineModule = (LineModule) uiExtensionsManager.getModuleByName(currentMoudel);
                // The arrow key is used only when the arrow handler is the current one; otherwise
                // the line handler's type is used. A type of "Line Tool" selects the line key, and
                // any other type selects the arrow key.
                String type = uiExtensionsManager.getCurrentToolHandler() == lineModule.getArrowToolHandler()
                        ? lineModule.getArrowToolHandler().getType() : lineModule.getLineToolHandler().getType();
                if (type.equals("Line Tool")) {
                    PreferenceUtil.putBoolean(context, "REVIEW_LINE_CONTINUE_SETTING", isContinueSetting);
                } else {
                    PreferenceUtil.putBoolean(context, "REVIEW_ARROW_CONTINUE_SETTING", isContinueSetting);
                }
                break;
            case "Rectangle Module":
                PreferenceUtil.putBoolean(context, "REVIEW_SQUARE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Circle Module":
                PreferenceUtil.putBoolean(context, "REVIEW_CIRCLE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Typewriter Module":
                PreferenceUtil.putBoolean(context, "REVIEW_TYPE_WRITE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Typewriter image Module":
                PreferenceUtil.putBoolean(context, "REVIEW_TYPE_WRITE__PICTURE_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Call out Module":
                PreferenceUtil.putBoolean(context, "REVIEW_CALL_OUT_CONTINUE_SETTING", isContinueSetting);
                break;
            case "Note Module":
                PreferenceUtil.putBoolean(context, "REVIEW_NOTE_CONTINUE_SETTING", isContinueSetting);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateContinueSetting(Context context, String currentMoudel, boolean isContinueSetting) {
        saveUserContinueCreate(context, currentMoudel, isContinueSetting);
    }

    @Override
    public void setRequestedOrientation(Activity activity, int screenOrientation) {
        activity.setRequestedOrientation(screenOrientation);
        PreferenceUtil.putInt(activity, "TTS_SCREEN_ORIENTATION_SETTING", screenOrientation);
    }

    @Override
    public void saveTtsPageMode(Context context, int pageViewMode) {
        if (1 != pageViewMode && 2 != pageViewMode) {
            LogUtil.e(TAG, "不支持的翻页模式");
            return;
        }
        PreferenceUtil.putInt(context, "TTS_SINGLE_PAGE_OR_CONTINUE_SETTING", pageViewMode);
    }

    /**
     * Global undo, mirroring redoLastModule. The undone module moves onto the redo stack.
     */
    @Override
    public void undoLastModule(UIFragmentBusiListener uiFragmentBusiListener) {
        LogUtil.d(TAG, "undo() is called!");
        AnnotUndoRedoManager undoModule = uiExtensionsManager.popUndoModule();
        LogUtil.d(TAG, "undoModule=" + undoModule);
        if (undoModule != null) {
            undoModule.undo(ofdViewCtrl);
            uiExtensionsManager.addRedoModule(undoModule);
        }
        // Button states are refreshed even when the undo stack was empty.
        checkUndoRedoStatus(uiFragmentBusiListener);
        LogUtil.d(TAG, "undo ui.undoModuleIsEmpty()==" + uiExtensionsManager.undoModuleIsEmpty());
    }

    @Override
    public void registerCallback(AnnotUndoRedoManager.UndoRedoStatusListener listener) {
        uiExtensionsManager.registerUndoRedoListener(listener);
    }

    @Override
    public void checkUndoRedoStatus(UIFragmentBusiListener uiFragmentBusiListener) {
        LogUtil.d(TAG, "checkUndoRedoStatus is called!");
        boolean undoEnable = uiExtensionsManager.canUndoAllStack();
        boolean redoEnable = uiExtensionsManager.canRedoAllStack();
        LogUtil.d(TAG, "undoEnable===" + undoEnable + ",redoEnable=" + redoEnable);
        uiFragmentBusiListener.onModelDeactivate(undoEnable);
        uiFragmentBusiListener.onUndoEnableChanged(redoEnable);
    }

    @Override
    public void setCurrentContinueCreate(boolean isContinueSetting) {
        AnnotUndoRedoManager module = (AnnotUndoRedoManager) uiExtensionsManager.getModuleByName(currentModuleName);
        module.setContinueCreate(isContinueSetting);
    }

    @Override
    public void updateBackgroundCache(Context context, File tmpFile, String backPdfSrcPath) {
        if (tmpFile != null) {
            File remarkFile = new File(backPdfSrcPath);
            String md5 = MD5Utils.getFileModifiedFlag(remarkFile);
            Constants.CACHE_SAVE_ENABLE_FILE_MD5 = md5;
            tmpFile.renameTo(AppStorageManager.getBackImgCacheParentPath(context, backPdfSrcPath));
        }
    }

    @Override
    public File getBackgroundFileDirectory(Context context, String filePath) {
        return AppStorageManager.getBackImgCacheParentPath(context, filePath);
    }

    @Override
    public boolean openDocument(final Context context, Params params, UIFragmentBusiListener uIFragmentBusiListener) {
        LogUtil.d(TAG, "openFile() is called!filePath=" + params.getFilePath());
        LogUtil.d(TAG, " toolHandler=== setExtendFontPath: " + params.getExtFontPath());
        if (TextUtils.isEmpty(params.getFilePath()) && params.getFileBytes() == null) {
            uIFragmentBusiListener.onError(context.getString(R.string.file_not_exit));
            return false;
        }
        if (!TextUtils.isEmpty(params.getFilePath()) && params.getFileBytes() != null) {
            uIFragmentBusiListener.onError(context.getString(R.string.file_src_redundancy));
            return false;
        }
        File iconPath = AppStorageManager.getIconPath(context);
        AssetsUtils.copyFilesFromAssets(context, "icons", iconPath.getAbsolutePath());
        LogUtil.d(TAG, "iconPath==" + iconPath);
        try {
            // With no font path given, the app's own font folder is created if needed and
            // registered with the flag true. A caller-supplied path is registered with false.
            if (TextUtils.isEmpty(params.getExtFontPath())) {
                File extFontPath = AppStorageManager.getExtFontPath(context);
                if (!extFontPath.exists()) {
                    extFontPath.mkdirs();
                }
                Library.addExtFont(context.getApplicationContext(), extFontPath.getAbsolutePath(), true);
            } else {
                Library.addExtFont(context.getApplicationContext(), params.getExtFontPath(), false);
            }
            // The typewriter, callout and typewriter-image modules get the same font path and, if
            // given, the same final font file. The default font PB_FONTNAMES[2] is applied only
            // when no font name has been saved for that tool.
            TypewriterModule typewriterModule = (TypewriterModule) uiExtensionsManager.getModuleByName("Typewriter Module");
            typewriterModule.setExtendFontPath(params.getExtFontPath());
            if (!TextUtils.isEmpty(params.getFinalFontFile())) {
                typewriterModule.setFinalFontFile(params.getFinalFontFile());
            }
            String fontNameSetting = PreferenceUtil.getString(context.getApplicationContext(), "REVIEW_TYPE_WRITE_FONT_NAME_SETTING", "");
            LogUtil.d(TAG, "fontNameSetting==" + fontNameSetting);
            if (TextUtils.isEmpty(fontNameSetting)) {
                typewriterModule.setFontName(PropertyBar.PB_FONTNAMES[2]);
            }
            CallOutModule callOut = (CallOutModule) uiExtensionsManager.getModuleByName("Call out Module");
            callOut.setExtendFontPath(params.getExtFontPath());
            if (!TextUtils.isEmpty(params.getFinalFontFile())) {
                callOut.setFinalFontFile(params.getFinalFontFile());
            }
            String callOutFontNameSetting = PreferenceUtil.getString(context.getApplicationContext(), "REVIEW_CALL_OUT_FONT_NAME_SETTING", "");
            LogUtil.d(TAG, "callOutFontNameSetting==" + callOutFontNameSetting);
            if (TextUtils.isEmpty(callOutFontNameSetting)) {
                callOut.setFontName(PropertyBar.PB_FONTNAMES[2]);
            }
            TypeWriterImageModule typeWriterImageModule = (TypeWriterImageModule) uiExtensionsManager.getModuleByName(
                    "Typewriter image Module");
            typeWriterImageModule.setExtendFontPath(params.getExtFontPath());
            if (!TextUtils.isEmpty(params.getFinalFontFile())) {
                typeWriterImageModule.setFinalFontFile(params.getFinalFontFile());
            }
            String typeWriterImageFontNameSetting = PreferenceUtil.getString(context.getApplicationContext(),
                    "REVIEW_TYPE_WRITE_PICTURE_FONT_NAME_SETTING", "");
            LogUtil.d(TAG, "typeWriterImageFontNameSetting==" + typeWriterImageFontNameSetting);
            if (TextUtils.isEmpty(typeWriterImageFontNameSetting)) {
                typeWriterImageModule.setFontName(PropertyBar.PB_FONTNAMES[2]);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(params.getFilePath())) {
            String filePath = params.getFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                String fileNameLower = file.getName().toLowerCase();
                // The extension check ignores case, so "Report.PDF" is accepted. Any other
                // extension reports the unknown-format error.
                if (fileNameLower.endsWith(".ofd") || fileNameLower.endsWith(".pdf")) {
                    // The file's modified-flag is recorded for the background cache only when
                    // params asks to keep cache files.
                    if (params.isSaveBgImageCacheFile()) {
                        Constants.CACHE_SAVE_ENABLE_FILE_MD5 = MD5Utils.getFileModifiedFlag(file);
                    }
                    if (TextUtils.isEmpty(params.getPassword())) {
                        ofdViewCtrl.openDoc(filePath, null);
                    } else {
                        // The password is turned into bytes with the platform default charset.
                        ofdViewCtrl.openDoc(filePath, params.getPassword().getBytes());
                    }
                    return true;
                } else {
                    uIFragmentBusiListener.onError(context.getString(R.string.file_formant_unknown));
                    return false;
                }
            } else {
                uIFragmentBusiListener.onError(context.getString(R.string.file_not_exit));
                return false;
            }
        } else {
            // In-memory data must declare format 1 or 2; the last openDocFromMemory argument is
            // true for format 1 and false for format 2.
            if (params.getFileBytesFormat() == 1 || params.getFileBytesFormat() == 2) {
                if (TextUtils.isEmpty(params.getPassword())) {
                    ofdViewCtrl.openDocFromMemory(params.getFileBytes(), null, params.getFileBytesFormat() == 1);
                } else {
                    ofdViewCtrl.openDocFromMemory(params.getFileBytes(), params.getPassword().getBytes(),
                            params.getFileBytesFormat() == 1);
                }
                return true;
            } else {
                uIFragmentBusiListener.onError(context.getString(R.string.file_formant_unknown));
                return false;
            }
        }
    }

    @Override
    public void collectThreeDNotes(final Context context, final PDFDoc doc, final UIFragmentBusiListener uIFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ThreeDNoteItem> threeDNoteItems = collectThreeDNotesSync(context, doc);
                    if (uIFragmentBusiListener != null) {
                        uIFragmentBusiListener.on3DNotesDone(threeDNoteItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects embedded images from annotations of type 25 across the whole document, on a worker
     * thread. An appearance object counts only when OfdAnnot.getObjType reports 1 for it.
     */
    @Override
    public void loadThreeDThumbnails(final Context context, final PDFDoc doc, final UIFragmentBusiListener uIFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<PageThumbnail> pageThumbnails = new ArrayList<>();
                    int pageCount = doc.getPageCount();
                    // pos counts matching images across the whole document, so the first image
                    // found is 1 and the next is 2, whatever page each is on; that count is what
                    // setRotation receives.
                    int pos = 0;
                    for (int i = 0; i < pageCount; i++) {
                        PDFPage page = doc.getPage(i);
                        int annotCount = page.getAnnotCount();
                        for (int j = 0; j < annotCount; j++) {
                            Annot annot = page.getAnnot(j);
                            if (annot.getType() == 25) {
                                ThreeDModel mModel = (ThreeDModel) annot;
                                int count = mModel.countAppearanceObj();
                                for (int k = 0; k < count; k++) {
                                    long objPtr = mModel.getAppearanceObj(k);
                                    if (1 == OfdAnnot.getObjType(objPtr)) {
                                        pos++;
                                        byte[] imageData = mModel.getImageData(objPtr);
                                        LogUtil.d(TAG, "onCheckedChanged: ===第" + i + "=3D对象图片==" + imageData);
                                        PageThumbnail pageThumbnail = new PageThumbnail();
                                        pageThumbnail.setImageData(imageData);
                                        // The page index comes from the annotation's own page, and
                                        // the bounds from the annotation rectangle, so every image
                                        // of one annotation shares the same bounds.
                                        pageThumbnail.setPageIndex(annot.getPage().getIndex());
                                        pageThumbnail.setBounds(annot.getRect());
                                        pageThumbnail.setRotation(pos);
                                        pageThumbnails.add(pageThumbnail);
                                    }
                                }
                            }
                        }
                    }
                    uIFragmentBusiListener.on3DThumbnailImgLoaded(pageThumbnails, doc.getPageCount());
                } catch (Exception e) {
                    LogUtil.exception(TAG, e);
                }
            }
        });
    }

    @Override
    public boolean deletePreviewSeal(Context context, UIFragmentBusiListener uIFragmentBusiListener) {
        if (!TextUtils.isEmpty(currentModuleName)) {
            if (!currentModuleName.equals("Seal Module No OES") && !currentModuleName.equals("Seal Module")) {
                uIFragmentBusiListener.onError(context.getString(R.string.no_seal_module));
            } else {
                SealModule sealModule = (SealModule) uiExtensionsManager.getModuleByName(currentModuleName);
                sealModule.deletePreviewSeal();
                return true;
            }
        } else {
            uIFragmentBusiListener.onError(context.getString(R.string.no_seal_module));
        }
        return false;
    }

    @Override
    public void placeSeal(Context context, UIFragmentBusiListener uIFragmentBusiListener) {
        if (!TextUtils.isEmpty(currentModuleName)
                && (currentModuleName.equals("Seal Module No OES") || currentModuleName.equals("Seal Module"))) {
            SealModule sealModule = (SealModule) uiExtensionsManager.getModuleByName(currentModuleName);
            sealModule.doSeal();
            return;
        }
        uIFragmentBusiListener.onError(context.getString(R.string.no_seal_module));
    }

    @Override
    public void toggleScreenLock(Activity activity) {
        new ScreenOrientationLock(activity).apply();
    }

    /**
     * 查看签章总数
     */
    @Override
    public int getSignatureCount() {
        // Any exception from the count yields 0, so callers cannot tell an error from a document
        // without signatures.
        int signatureCount;
        try {
            signatureCount = ofdViewCtrl.getDoc().getSignaturesCount("");
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
            signatureCount = 0;
        }
        return signatureCount;
    }

    /**
     * 获取下标为 index 的签章的验章信息
     */
    @Override
    public String verifySealByIndex(Context context, int index) {
        // The caller's zero-based index is passed to the SDK one-based, so index 0 asks for
        // signature "1". It returns null when there are no signatures, when the index is out of
        // range, or on an exception. Unlike the params-based methods, it uses no password.
        try {
            // 查看签章总数
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount("");
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            if (signatureCount > 0 && index < signatureCount) {
                return ofdViewCtrl.getDoc().verifySealSignNoOES("", "" + (index + 1), true);
            }
            return null;
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
            return null;
        }
    }

    @Override
    public List<IndexedFlag> collectDocItems(Context context, Params params, PDFDoc doc, boolean check3D) {
        List<IndexedFlag> flags = new ArrayList<>();
        int signatureCount = getSignatureCount();
        if (signatureCount > 0) {
            List sealInfos = new ArrayList<>();
            for (int i = 0; i < signatureCount; i++) {
                String sealInfo = verifySealByIndex(context, i);
                // The cast requires context to be an Activity. The parsed details of every seal
                // are also saved under the SEAL_INFO_LIST_KEY preference.
                sealInfos.addAll(SealInfoParser.parseSealInfo((Activity) context, sealInfo));
            }
            PreferenceUtil.putList(context, "SEAL_INFO_LIST_KEY", sealInfos);
            // 至少有一个签章且没有验章失败时为 true
            boolean verified = false;
            // Tracing the loop: beans [ok, failed, ok] give false; [null, ok] give true; a list
            // with no beans, or only nulls, gives false.
            for (int i = 0; i < sealInfos.size(); i++) {
                SealInfoDetailBean bean = (SealInfoDetailBean) sealInfos.get(i);
                if (bean != null) {
                    if ("failed".equals(bean.getRet())) {
                        verified = false;
                        break;
                    }
                    verified = true;
                }
            }
            flags.add(new IndexedFlag(1, verified));
        }
        if (params.isParse3DFileEnable() && check3D && hasThreeDResources(doc)) {
            flags.add(new IndexedFlag(2));
        }
        return flags;
    }

    /**
     * 点验章
     *
     * @param uIFragmentBusiListener
     */
    @Override
    public void verifyAllSeals(Context context, Params params, UIFragmentBusiListener uIFragmentBusiListener) {
        try {
            String password = new JSONObject(params.getSealJson()).getString("passwd");
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            if (signatureCount > 0) {
                int currentIndex = 0;
                while (currentIndex < signatureCount) {
                    String sealInfo = ofdViewCtrl.getDoc().verifySealSignNoOES(password, (currentIndex + 1) + "", true);
                    LogUtil.d(TAG, "验章返回值sealInfo==" + sealInfo);
                    uIFragmentBusiListener.onSealVerified(signatureCount, currentIndex, sealInfo);
                    currentIndex++;
                }
            } else {
                uIFragmentBusiListener.onError(context.getString(R.string.no_seal));
            }
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }
    }

    /**
     * 查看签章总数
     *
     * @param params
     */
    @Override
    public int countSignatures(Params params) {
        try {
            String sealJson = params.getSealJson();
            if (TextUtils.isEmpty(sealJson)) {
                return 0;
            }
            JSONObject jsonObject = new JSONObject(sealJson);
            String password = jsonObject.getString("passwd");
            return ofdViewCtrl.getDoc().getSignaturesCount(password);
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }
        return 0;
    }

    /**
     * 获取印章的基本信息
     *
     * @param context
     * @param params
     * @param index
     * @param uIFragmentBusiListener
     */
    @Override
    public String verifySealWithParams(Context context, Params params, int index, UIFragmentBusiListener uIFragmentBusiListener) {
        String sealInfo = null;
        try {
            String password = new JSONObject(params.getSealJson()).getString("passwd");
            // 查看签章总数
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            if (signatureCount > 0) {
                if (index < signatureCount) {
                    sealInfo = ofdViewCtrl.getDoc().verifySealSignNoOES(password, (index + 1) + "", true);
                    LogUtil.d(TAG, "验章返回值sealInfo==" + sealInfo);
                } else {
                    uIFragmentBusiListener.onError(context.getString(R.string.no_seal));
                }
            } else {
                uIFragmentBusiListener.onError(context.getString(R.string.no_seal));
            }
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }
        return sealInfo;
    }

    /**
     * 获取印章的公钥证书
     *
     * @param params
     * @param i
     * @param uIFragmentBusiListener
     */
    @Override
    public String getSignCert(Params params, int i, UIFragmentBusiListener uIFragmentBusiListener) {
        try {
            String sealJson = params.getSealJson();
            JSONObject jsonObject = new JSONObject(sealJson);
            String password = jsonObject.getString("passwd");
            // 查看签章总数
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            LogUtil.d(TAG, "签章总数：" + signatureCount);
            if (signatureCount > 0) {
                // 获取下标为 index 的签章中的证书
                if (i < signatureCount) {
                    String signCert = ofdViewCtrl.getDoc().getCert(password, (i + 1) + "");
                    return signCert;
                } else {
                    LogUtil.e(TAG, "index 超出 签章总数");
                    uIFragmentBusiListener.onError("getSignatureCert:index=" + i + " 超出 签章总数=" + signatureCount);
                }
            } else {
                uIFragmentBusiListener.onError("getSignatureCert:index=" + i + " 未查询到签章");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取下标为 i 的签章
     *
     * @param params
     * @param i
     * @param uIFragmentBusiListener
     */
    @Override
    public String getDocSignature(Params params, int i, UIFragmentBusiListener uIFragmentBusiListener) {
        try {
            String sealJson = params.getSealJson();
            JSONObject jsonObject = new JSONObject(sealJson);
            String password = jsonObject.getString("passwd");
            int signatureCount = ofdViewCtrl.getDoc().getSignaturesCount(password);
            if (i < signatureCount) {
                return ofdViewCtrl.getDoc().getDocSignatures(password, i + "");
            } else {
                LogUtil.e(TAG, "index 超出 签章总数");
                uIFragmentBusiListener.onError("getDocSignature:index=" + i + " 超出 签章总数=" + signatureCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int checkSignatureClick(Params params, MotionEvent event) {
        LogUtil.d(TAG, "checkSignatureClick is called!");
        int clickResult;
        try {
            String password = new JSONObject(params.getSealJson()).getString("passwd");
            PointF point = new PointF(event.getX(), event.getY());
            ofdViewCtrl.convertDisplayViewPtToPageViewPt(point, point, ofdViewCtrl.getCurrentPage());
            PointF pdfPoint = AnnotUtil.toPdfPoint(ofdViewCtrl, point);
            clickResult = ofdViewCtrl.getDoc()
                    .checkSignatureClick(password, ofdViewCtrl.getCurrentPage(), pdfPoint.x, pdfPoint.y);
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
            clickResult = -1;
        }
        return clickResult;
    }

    @Override
    public boolean createSeal(SealInfo sealInfo, SealCallback sealCallback) {
        try {
            return ofdViewCtrl.getDoc().createSeal(sealInfo, sealCallback);
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
            return false;
        }
    }

    @Override
    public void setModuleCallbacks(Params params, UIFragmentBusiListener uIFragmentBusiListener) {
        if (params.getTypewriterCallback() != null) {
            TypeWriterImageModule module = (TypeWriterImageModule) uiExtensionsManager.getModuleByName("Typewriter image Module");
            module.setCallback(params.getTypewriterCallback());
            TypewriterModule module1 = (TypewriterModule) uiExtensionsManager.getModuleByName("Typewriter Module");
            module1.setCallback(params.getTypewriterCallback());
        }
        FileAttachmentModule fileAttachmentModule = (FileAttachmentModule) uiExtensionsManager.getModuleByName(
                "File attachment Module");
        fileAttachmentModule.setFileObtainCallback(uIFragmentBusiListener);
        ThreeDModule threeModule = (ThreeDModule) uiExtensionsManager.getModuleByName("3D Module");
        threeModule.setParse3DFileEnable(params.isParse3DFileEnable());
        threeModule.setCallback(uIFragmentBusiListener);
    }

    @Override
    public void attachOfdView(OFDViewCtrl ofdViewCtrl, UIExtensionsManager uiExtensionsManager) {
        this.ofdViewCtrl = ofdViewCtrl;
        this.uiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public FormFillerModule switchFormModule(UIFragmentBusiListener uIFragmentBusiListener) {
        LogUtil.d(TAG, "switchFormModule is called!");
        currentModuleName = "FormFiller Module";
        FormFillerModule formModule = (FormFillerModule) uiExtensionsManager.getModuleByName("FormFiller Module");
        uiExtensionsManager.setCurrentToolHandler(formModule.getToolHandler());
        uIFragmentBusiListener.onSwitchFormModuleDone();
        return formModule;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void switchReadingPrint(Params params) {
        currentModuleName = "Print Module";
        PrintModule printModule = (PrintModule) uiExtensionsManager.getModuleByName("Print Module");
        printModule.setPrintOptions(params.getPrintPages());
        printModule.setPrintAnnotations(params.isPrintRenderAnnotEnabled());
        printModule.printDocument();
    }

    @Override
    public void switchDocInfo(Params params, long currentTime) {
        currentModuleName = "DocumentInfo Module";
        DocInfoModule docInfoModule = (DocInfoModule) uiExtensionsManager.getModuleByName("DocumentInfo Module");
        docInfoModule.setCurrentTime(currentTime);
        docInfoModule.setTimeout(params.getTimeout());
        docInfoModule.setExportEnable(params.isExportEnable());
        docInfoModule.setPrintEnable(params.isPrintEnable());
        docInfoModule.setAnnotEnable(params.isAnnotateEnable());
        docInfoModule.setSafeRight(params.getSOFDRight());
        docInfoModule.getView().show();
    }

    @Override
    public void loadThumbnailModule() {
        currentModuleName = "Thumbnail Module";
        ThumbnailModule thumbnailModuleName = (ThumbnailModule) uiExtensionsManager.getModuleByName("Thumbnail Module");
        thumbnailModuleName.show();
    }

    @Override
    public boolean hasThreeDResources(PDFDoc doc) {
        try {
            if (!doc.isOFD()) {
                return false;
            }
            long docPtr = doc.getSwigCPtr();
            return Document3DApi.isContain3DResource(docPtr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public OfdEnvelope createEnvelope() {
        OfdEnvelope offEnvelop = null;
        try {
            offEnvelop = OfdEnvelope.open();
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        return offEnvelop;
    }

    @Override
    public void initMRSDK(Context context, Params params) throws OFDException {
        String sn = params.getSn();
        if (TextUtils.isEmpty(params.getFinalFontFile())) {
            Library.init(context, sn, null);
        } else {
            Library.init(context, sn, null, params.getFinalFontFile());
        }
        if (params.getLibFeature() != null) {
            Library.setFeature(params.getLibFeature());
        }
        String libVersion = Library.getVersion();
        LogUtil.d(TAG, "version=" + libVersion);
        LogUtil.d(TAG, "versionName=" + MRSDK.getVersionName() + ",versionCode=" + MRSDK.getVersionCode());
    }

    @Override
    public void checkParams(Context context, Params params) {
        if (params == null) {
            throw new NullPointerException("params is null!!!");
        }
        String sn = params.getSn();
        if (params.isMixPicTime()) {
            prepareSignPic(context, params);
        }
        String filePath = params.getFilePath();
        String id = params.getId();
        LogUtil.d(TAG, "authorID=" + id);
        if (TextUtils.isEmpty(sn)) {
            throw new NullPointerException(context.getString(R.string.key_illegal));
        }
        // Port 0 skips the check; any other value must be within 1 to 65535, so 70000 throws while
        // 0 and 8080 pass.
        if (params.getPort() != 0 && (params.getPort() < 1 || params.getPort() > 65535)) {
            throw new IllegalArgumentException(context.getString(R.string.port_illegal));
        }
        if (TextUtils.isEmpty(filePath) && params.getFileBytes() == null) {
            throw new NullPointerException(context.getString(R.string.file_path_not_exit));
        }
        if (TextUtils.isEmpty(id)) {
            throw new NullPointerException(context.getString(R.string.author_id_null));
        }
    }

    @Override
    public void closeDocument() {
        LogUtil.d(TAG, "closeDocument() is called!");
        // When the controller is null nothing happens. Otherwise the current tool handler is
        // cleared first, so no tool stays active on a closed document.
        if (ofdViewCtrl != null) {
            if (uiExtensionsManager != null) {
                uiExtensionsManager.setCurrentToolHandler(null);
            }
            ofdViewCtrl.closeDoc();
        }
    }

    @Override
    public void saveAs(String path) {
        ofdViewCtrl.saveDoc(path, 0);
    }

    @Override
    public void saveTmpFile(Context context, String filePath) {
        // A document opened from a file stream is saved back to itself (null path). Any other
        // document is saved to a temporary file named by MD5Utils.getMD5(filePath) followed by
        // FileUtils.getSuffixFile(filePath).
        if (ofdViewCtrl.getDoc().isOpenFileStream()) {
            ofdViewCtrl.saveDoc(null, 0);
        } else {
            String tmpFile;
            // Files inside the app's files or cache folders go to the internal temp folder. Files
            // under the removable SD card root go to the SD card temp folder, and everything else
            // goes to the external temp folder.
            if (!filePath.startsWith(context.getFilesDir().toString()) && !filePath.startsWith(context.getCacheDir().toString())) {
                if (!TextUtils.isEmpty(AppStorageManager.getAppRootOfSdCardRemovable(context))
                        && filePath.startsWith(AppStorageManager.getAppRootOfSdCardRemovable(context))) {
                    tmpFile = AppStorageManager.getExternalSdCardTmpFileStr(context) + "/" + MD5Utils.getMD5(filePath)
                            + FileUtils.getSuffixFile(filePath);
                } else {
                    tmpFile = AppStorageManager.getExternalTmpFileStr(context) + "/" + MD5Utils.getMD5(filePath)
                            + FileUtils.getSuffixFile(filePath);
                }
            } else {
                tmpFile = AppStorageManager.getTmpFileStr(context) + "/" + MD5Utils.getMD5(filePath)
                        + FileUtils.getSuffixFile(filePath);
            }
            LogUtil.d(TAG, "tmpFile=" + tmpFile);
            ofdViewCtrl.saveDoc(tmpFile, 0);
        }
    }

    @Override
    public boolean saveFile(String savedPath, String targetPath) {
        LogUtil.i(TAG, "savedPath=" + savedPath);
        if (!TextUtils.isEmpty(targetPath)) {
            if (FileUtils.replaceFile(savedPath, targetPath)) {
                return true;
            }
            LogUtil.e(TAG, "replaceFile failed!!!");
        }
        return false;
    }

    @Override
    public void applyReaderBrightness(Activity activity) {
        if (!SpHelper.getHelper(activity).readBooleanFromPreference("mSysLight", true)) {
            int brightness = SpHelper.getHelper(activity).readIntFromFromPreference("readerbrightness", 50);
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            if (brightness < 3) {
                attributes.screenBrightness = 0.01F;
            } else {
                attributes.screenBrightness = brightness / 100.0F;
            }
            activity.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void clearEditData() {
        LogUtil.d(TAG, "clearEditData() is called!");
        if (TextUtils.isEmpty(currentModuleName)) {
            LogUtil.e(TAG, "currentModel is null!!!");
        } else {
            // Requires the current module to implement AnnotUndoRedoManager; otherwise the cast
            // throws.
            AnnotUndoRedoManager markModule = (AnnotUndoRedoManager) uiExtensionsManager.getModuleByName(currentModuleName);
            markModule.clearData();
        }
    }

    @Override
    public TTS_Module createTtsModule(Context context) {
        currentModuleName = "TTS Module";
        TTS_Module tts_module = (TTS_Module) uiExtensionsManager.getModuleByName("TTS Module");
        if (null == tts_module) {
            tts_module = new TTS_Module(context, uiExtensionsManager.getOFDViewCtrl());
            tts_module.loadModule();
            uiExtensionsManager.registerModule(tts_module);
        } else {
            tts_module.loadModule();
        }
        return tts_module;
    }

    @Override
    public TTS_Module getTtsModule() {
        TTS_Module tts_module = null;
        if ("TTS Module".equals(currentModuleName)) {
            tts_module = (TTS_Module) uiExtensionsManager.getModuleByName("TTS Module");
            if (tts_module != null) {
                return tts_module;
            }
        }
        return tts_module;
    }

    @Override
    public void loadPageAnnotList(OFDViewCtrl ofdViewCtrl, int currentPageIndex, final UIFragmentBusiListener uiFragmentBusiListener) {
        PageAnnotTask mPageAnnotTask = new PageAnnotTask(ofdViewCtrl, currentPageIndex, new AnnotPanel
                .LoadCallback<ArrayList<AnnotNode>>() {

            @Override
            public void onLoaded(boolean success, ArrayList<AnnotNode> annotNodes) {
                uiFragmentBusiListener.onDocAnnotList(success, annotNodes);
            }
        });
        ThreadPools.getWorkerPool().execute(mPageAnnotTask);
    }

    @Override
    public void loadAllAnnotList(OFDViewCtrl ofdViewCtrl, final UIFragmentBusiListener uiFragmentBusiListener) {
        PageAnnotLoader annotLoader = new PageAnnotLoader(ofdViewCtrl, new AnnotPanel
                .LoadCallback<ArrayList<AnnotNode>>() {

            @Override
            public void onLoaded(boolean success, ArrayList<AnnotNode> annotNodes) {
                uiFragmentBusiListener.onDocAllAnnotList(success, annotNodes);
            }
        });
        ThreadPools.getWorkerPool().execute(annotLoader);
    }

    @Override
    public void buildElmeNiaTree(LinkedList<TreeNode> treeNodes, ArrayList<ElmeNiaItem> elmeNiaItems,
                                   UIFragmentBusiListener uiFragmentBusiListener) {
        List<TreeNode> nodes = new ArrayList<>();
        for (int i = 0; i < elmeNiaItems.size(); i++) {
            ElmeNiaItem item = elmeNiaItems.get(i);
            TagNode tagNode = null;
            long nodePtr = 0L;
            long parentPtr = 0L;
            long swigCPtr = 0L;
            // 读取失败时剩余的指针保持为 0
            try {
                tagNode = item.mTagNode;
                if (tagNode == null) {
                    parentPtr = OfficeNode.getCPtr(item.mOfficeNode.getParent());
                    nodePtr = OfficeNode.getCPtr(item.mOfficeNode);
                    swigCPtr = item.mOfficeNode.getSwigCPtr();
                } else {
                    parentPtr = TagNode.getCPtr(item.mTagNode.getParent());
                    nodePtr = TagNode.getCPtr(item.mTagNode);
                    swigCPtr = item.mTagNode.getSwigCPtr();
                }
            } catch (OFDException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, (tagNode == null ? 0L : parentPtr) + "==parentCptr");
            String title = AppUtil.replaceBlank(item.mTitle);
            IntTreeNode treeNode = new IntTreeNode(nodePtr, parentPtr, title);
            treeNode.setRectangles(item.mRects);
            treeNode.setPathIds(item.mPageIndexArray);
            // The node's native pointer is stored through setTimestamp.
            treeNode.setTimestamp(swigCPtr);
            nodes.add(treeNode);
        }
        treeNodes.addAll(NodeTreeUtils.collectRoots(nodes));
        uiFragmentBusiListener.onTreeLinkedDataObtained(treeNodes);
    }

    @Override
    public void loadReadingBookmarks(Context context, String fullPath, final UIFragmentBusiListener uiFragmentBusiListener) {
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookmarkLoader.Bookmark2> bookmarks = new BookmarkLoader(ofdViewCtrl).loadBookmarks(ofdViewCtrl);
                ArrayList<ReadBookmarkItem> readBookmarkItems = new ArrayList<>();
                if (bookmarks.size() > 0) {
                    readBookmarkItems.clear();
                    for (int i = 0; i < bookmarks.size(); i++) {
                        ReadBookmarkItem item = new ReadBookmarkItem();
                        item.setTitle(bookmarks.get(i).getTitle());
                        item.setDateTime(bookmarks.get(i).getDateTime());
                        item.setPageIndex(bookmarks.get(i).getPageIndex());
                        readBookmarkItems.add(item);
                    }
                }
                uiFragmentBusiListener.onReadBookmarkObtained(readBookmarkItems);
            }
        });
    }

    @Override
    public void loadAttachments(String filePath, Context context, int index, UIFragmentBusiListener uiFragmentBusiListener) {
        FileAttachmentModule attachmentModule = (FileAttachmentModule) uiExtensionsManager.getModuleByName("File attachment Module");
        try {
            ArrayList attachments = attachmentModule.searchAttachmentAnnots(index);
            Collections.sort(attachments, new Comparator<RD_AttachmentItem>() {
                @Override
                public int compare(RD_AttachmentItem item, RD_AttachmentItem item1) {
                    return Integer.compare(item.mPageIndex, item1.mPageIndex);
                }
            });
            ArrayList<RD_AttachmentItem> attachmentItems = new ArrayList<>();
            ArrayList<Integer> pageIndexes = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                RD_AttachmentItem source = (RD_AttachmentItem) attachments.get(i);
                RD_AttachmentItem item = new RD_AttachmentItem();
                item.mFileSpec = source.mFileSpec;
                item.mFileName = source.mFileName;
                item.mAuthor = source.mAuthor;
                item.mFileSize = source.mFileSize;
                item.mModifyDate = source.mModifyDate;
                item.mPageIndex = source.mPageIndex;
                item.mIndex = source.mIndex;
                // Every item references the same pageIndexes list. After the loop, each item
                // therefore holds all page indexes in sorted order: attachments on pages 0, 0 and
                // 2 each end up with [0, 0, 2].
                pageIndexes.add(Integer.valueOf(item.mPageIndex));
                item.mPositionItem = pageIndexes;
                attachmentItems.add(item);
            }
            uiFragmentBusiListener.onAllDocFileAttachmentsObtained(attachmentItems);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
    }

    @Override
    public String createThumbnailSync(ThumbNailInfo info, OFDViewCtrl ctrl) {
        PageThumbnailItem item = buildThumbnailItem(info, ctrl);
        PageThumbnailItem thumbnailItem = new ThumbnailCreator(item.getImagePath()).getThumbnailItem(item, ctrl);
        if (thumbnailItem != null) {
            return thumbnailItem.getImagePath();
        }
        return null;
    }

    @Override
    public void createThumbnail(ThumbNailInfo info, OFDViewCtrl ctrl, ThumbnailCreator.Callback callback) {
        PageThumbnailItem item = buildThumbnailItem(info, ctrl);
        ThumbnailCreator creator = new ThumbnailCreator(item.getImagePath());
        creator.setCallback(callback);
        creator.execute(item);
    }

    public final PageThumbnailItem buildThumbnailItem(ThumbNailInfo info, OFDViewCtrl ctrl) {
        // A null info or an empty image path throws NullPointerException. The item is built with
        // the check box shown and with the size and page index taken from info.
        if (info == null) {
            throw new NullPointerException("ThumbNailInfo不能为空");
        }
        if (TextUtils.isEmpty(info.getImagePath())) {
            throw new NullPointerException("ImagePath不能为空");
        }
        PageThumbnailItem item = new PageThumbnailItem();
        item.setShowCheckBox(true);
        item.setImagePath(info.getImagePath());
        item.setWith(info.getWith());
        item.setHeight(info.getHeight());
        item.setPageIndex(info.getPageIndex());
        item.setOfdViewCtrl(ctrl);
        return item;
    }

    @Override
    public void setCurrentModel(String currentModuleName) {
        this.currentModuleName = currentModuleName;
    }

    /**
     * Removes the reading bookmark of the page and makes the bookmark module current.
     */
    @Override
    public void removeBookmark(int pageIndex) {
        currentModuleName = "Bookmark Module";
        ReadingBookmarkModule module = (ReadingBookmarkModule) uiExtensionsManager.getModuleByName("Bookmark Module");
        module.removeReadingBookmark(pageIndex);
    }

    @Override
    public void deleteBackgroundCache(Context context, Params params) {
        File backImgCacheParentPath = AppStorageManager.getBackImgCacheParentPath(context, params.getFilePath());
        if (backImgCacheParentPath != null && backImgCacheParentPath.exists()) {
            FileUtils.deleteFile(backImgCacheParentPath);
        }
    }

    @Override
    public SearchModule getSearchModule() {
        currentModuleName = "Search Module";
        SearchModule searchModule = (SearchModule) uiExtensionsManager.getModuleByName("Search Module");
        searchModule.loadModule();
        searchModule.showUI();
        return searchModule;
    }

    @Override
    public void applyManualClip(final Context context, RectF rect, Params params) {
        HashMap<Integer, RectF> rectFMap = new HashMap<>();
        try {
            if (ofdViewCtrl.getPageScale(ofdViewCtrl.getCurrentPage()) != 1.0f) {
                ofdViewCtrl.setCurrentScale(1.0f);
            }
            deleteBackgroundCache(context, params);
            final RectF pageViewRectF = new RectF();
            RectF displayViewRectF;
            int count = ofdViewCtrl.getPageCount();
            for (int i = 0; i < count; i++) {
                PDFPage page = ofdViewCtrl.getDoc().getPage(i);
                float pageW = page.getWidth();
                float pageH = page.getHeight();
                float scaleBase = ofdViewCtrl.getPageMatchScale(i, pageW, pageH);
                float scaleCurrent = ofdViewCtrl.getPageScale(i);
                // The on-screen page size is the page size times the match scale times the current
                // scale; a 600-point page with match scale 1.5 at scale 1 is 900 pixels.
                float pageWidth = pageW * scaleBase * scaleCurrent;
                float pageHeight = pageH * scaleBase * scaleCurrent;
                int navigationBarHeight = ScreenUtils.getNavigationBarHeight(context);
                int realDisplayHeight = ScreenUtils.getRealScreenHeight(context);
                int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
                boolean isNavEnable4Land = navigationBarHeight > realDisplayHeight;
                // 横屏时页面按屏幕高度缩放
                float leftMargin = isNavEnable4Land ? (navigationBarHeight - statusBarHeight - (pageWidth * realDisplayHeight) /
                        pageHeight) /
                        2 : (navigationBarHeight - pageWidth) / 2;
                // The vertical margin centres the page in the screen height minus the status bar:
                // with a real height of 2000, a status bar of 80 and a page 1500 high, it is (2000
                // - 80 - 1500) / 2 = 210.
                float topMargin = isNavEnable4Land ? 0 : (realDisplayHeight - statusBarHeight - pageHeight) / 2;
                RectF displayViewRectF2 = new RectF(rect);
                pageViewRectF.set(displayViewRectF2);
                LogUtil.d("devlog", "ClipRectView leftMargin=" + leftMargin + ",topMargin=" + topMargin);
                // pageViewRectF is the same rectangle moved so that the page's top-left corner
                // becomes the origin.
                pageViewRectF.offset(-(leftMargin), -(topMargin));
                boolean isSSContinueMode = (isNavEnable4Land && (ofdViewCtrl.getViewStatus().mPageLayoutMode == 2));
                // In this mode the page-view rectangle is divided by the ratio of screen height to
                // page height.
                if (isSSContinueMode) {
                    float rate = realDisplayHeight / pageHeight;
                    pageViewRectF.top /= rate;
                    pageViewRectF.left /= rate;
                    pageViewRectF.right /= rate;
                    pageViewRectF.bottom /= rate;
                }
                LogUtil.d("devlog", "ClipRectView pageViewRectF=" + pageViewRectF);
                // A rectangle that starts left of the page is clamped to the page's left edge, and
                // its page-view left becomes 0. With leftMargin 100, a page 800 wide and a
                // rectangle from 50 to 400, the display left becomes 100 and the page-view left 0.
                // A rectangle lying wholly left of the page is also given a right edge on the page
                // that keeps its width, capped at the page width.
                if (displayViewRectF2.left < leftMargin) {
                    if (displayViewRectF2.right <= leftMargin) {
                        displayViewRectF2.right = (displayViewRectF2.width() > pageWidth) ? leftMargin + pageWidth :
                                displayViewRectF2.width() + leftMargin;
                        pageViewRectF.right = displayViewRectF2.right - leftMargin;
                    }
                    displayViewRectF2.left = leftMargin;
                    pageViewRectF.left -= pageViewRectF.left;
                }
                // The same clamping for the right edge: the display right becomes leftMargin +
                // pageWidth and the page-view right becomes pageWidth. A rectangle wholly right of
                // the page is first moved back onto it.
                if (displayViewRectF2.right > pageWidth + leftMargin) {
                    if (displayViewRectF2.left > pageWidth + leftMargin) {
                        displayViewRectF2.left = (displayViewRectF2.width() > pageWidth) ? leftMargin :
                                pageWidth + leftMargin - displayViewRectF2.width();
                        pageViewRectF.left = displayViewRectF2.left - leftMargin;
                    }
                    displayViewRectF2.right = pageWidth + leftMargin;
                    pageViewRectF.right = pageWidth + leftMargin - leftMargin;
                }
                // The top and bottom edges are clamped against topMargin and pageHeight in the
                // same way as the left and right edges.
                if (displayViewRectF2.top < topMargin) {
                    if (displayViewRectF2.bottom <= topMargin) {
                        displayViewRectF2.bottom = (displayViewRectF2.height() > pageHeight) ? topMargin + pageHeight :
                                displayViewRectF2.height() + topMargin;
                        pageViewRectF.bottom = displayViewRectF2.bottom - topMargin;
                    }
                    displayViewRectF2.top = topMargin;
                    pageViewRectF.top -= pageViewRectF.top;
                }
                if (displayViewRectF2.bottom > pageHeight + topMargin) {
                    if (displayViewRectF2.top > pageHeight + topMargin) {
                        displayViewRectF2.top = (displayViewRectF2.height() > pageHeight) ? topMargin :
                                pageHeight + topMargin - displayViewRectF2.height();
                        pageViewRectF.top = displayViewRectF2.top - topMargin;
                    }
                    displayViewRectF2.bottom = pageHeight + topMargin;
                    pageViewRectF.bottom = pageHeight + topMargin - topMargin;
                }
                rectFMap.put(i, displayViewRectF2);
                displayViewRectF = new RectF();
                ofdViewCtrl.convertPageViewRectToPdfRect(pageViewRectF, displayViewRectF, i);
                // For OFD documents the top and bottom of the PDF rectangle are swapped after
                // conversion, before being used as the page trim.
                if (ofdViewCtrl.getDoc().isOFD()) {
                    float top = displayViewRectF.top;
                    displayViewRectF.top = displayViewRectF.bottom;
                    displayViewRectF.bottom = top;
                }
                page.resetTrimEdge(displayViewRectF);
            }
        } catch (OFDException e) {
            // Unlike applyAutoClip and closeClip, an OFDException here is rethrown as a
            // RuntimeException, so the thumbnails and clipping areas below are not updated.
            throw new RuntimeException(e);
        }
        AppStorageManager.deleteThumbnailByFile(context, params.getFilePath());
        ofdViewCtrl.setClippingAreas(rectFMap);
    }

    public final void prepareSignPic(Context context, Params params) {
        // Both the picture path and the sign time must be non-empty and the picture file must
        // exist; otherwise it throws NullPointerException. The combined picture-and-time image
        // from SignPicCreator has its path stored back into params, where switchSignPicModel reads
        // it.
        String sigPicPath = params.getSignPicPath();
        String signPicTime = params.getSignTime();
        if (TextUtils.isEmpty(signPicTime) || TextUtils.isEmpty(sigPicPath)) {
            throw new NullPointerException("请确保签名图片存在和签名时间正确");
        }
        if (!new File(sigPicPath).exists()) {
            throw new NullPointerException("请确保签名图片存在和签名时间正确");
        }
        String mixPicTimeImgPath = SignPicCreator.create(context, sigPicPath, signPicTime);
        params.setMixPicTimeImgPath(mixPicTimeImgPath);
    }

    @Override
    public ArrayList<ThreeDNoteItem> collectThreeDNotesSync(Context context, PDFDoc doc) {
        ArrayList<ThreeDNoteItem> annots = new ArrayList<>();
        try {
            for (int i = 0; i < doc.getPageCount(); i++) {
                PDFPage page = doc.getPage(i);
                // The note counter restarts on every page, so the first note of each page gets
                // count 1 and the page-divider flag, and later notes on that page get 2, 3 and so
                // on.
                int inforCount = 0;
                for (int j = 0; j < page.getAnnotCount(); j++) {
                    Annot annot = page.getAnnot(j);
                    if (annot.getType() == 25) {
                        ThreeDModel mModel = (ThreeDModel) annot;
                        long hlk = mModel.get3DLink();
                        if (hlk != 0) {
                            int nID = WelsaRiaLinkBridge.getID(hlk);
                            System.out.println(String.format("FX_Read3DLinkAnnot nID : %d", nID));
                            String linkName = WelsaRiaLinkBridge.getLinkName(hlk);
                            System.out.println(linkName);
                            long h3DNotes = WelsaRiaLinkBridge.get3DNotes(hlk);
                            System.out.println(String.format("FX_Read3DLinkAnnot h3DNotes : %d", h3DNotes));
                            if (h3DNotes != 0) {
                                WelsaRiaNotes.getID(h3DNotes);
                                WelsaRiaNotes.getVersion(h3DNotes);
                                long position = WelsaRiaNotes.getFirstPosition(h3DNotes);
                                // The note list is walked as a cursor: it starts from the first
                                // position, reads each note, then asks for the current position,
                                // and stops when that position is 0. A note handle of 0 is skipped
                                // without being counted.
                                while (position != 0) {
                                    long note = WelsaRiaNotes.getNextNote(h3DNotes, position);
                                    if (note != 0) {
                                        inforCount++;
                                        ThreeDNoteItem itemAnnot = new ThreeDNoteItem();
                                        // The stored page index is one-based (i + 1), unlike the
                                        // zero-based index used in loadThreeDThumbnails.
                                        itemAnnot.setPageIndex(i + 1);
                                        itemAnnot.setAnnotIndex(annot.getIndex());
                                        itemAnnot.setPageDiver(inforCount == 1);
                                        itemAnnot.setCount(inforCount);
                                        itemAnnot.setNoteName(WelsaRiaNoteBridge.getNoteName(note));
                                        itemAnnot.setScreen(WelsaRiaNoteBridge.getIsScreen(note));
                                        itemAnnot.setText(WelsaRiaNoteBridge.getText(note));
                                        itemAnnot.setUserName(WelsaRiaNoteBridge.getUserName(note));
                                        itemAnnot.setTimeStamp(WelsaRiaNoteBridge.getTimeStamp(note));
                                        itemAnnot.setTextColor(WelsaRiaNoteBridge.getTextColor(note));
                                        itemAnnot.setFontName(WelsaRiaNoteBridge.getFontName(note));
                                        itemAnnot.setFontBold(WelsaRiaNoteBridge.getFontBold(note));
                                        itemAnnot.setFontItalic(WelsaRiaNoteBridge.getFontItalic(note));
                                        itemAnnot.setFontUnderline(WelsaRiaNoteBridge.getFontUnderline(note));
                                        itemAnnot.setFontSize(WelsaRiaNoteBridge.getFontSize(note));
                                        itemAnnot.setAttachPos(WelsaRiaNoteBridge.getAttachPos(note));
                                        itemAnnot.setLeaderPos(WelsaRiaNoteBridge.getLeaderPos(note));
                                        itemAnnot.setPlaneOrigin(WelsaRiaNoteBridge.getPlaneOrigin(note));
                                        itemAnnot.setPlaneX(WelsaRiaNoteBridge.getPlaneXAlt(note));
                                        itemAnnot.setPlaneY(WelsaRiaNoteBridge.getPlaneX(note));
                                        itemAnnot.setPlaneZ(WelsaRiaNoteBridge.getPlaneZ(note));
                                        itemAnnot.setRelationCameraID(WelsaRiaNoteBridge.getRelationCameraID(note));
                                        itemAnnot.setRelationObjIDVec(WelsaRiaNoteBridge.getRelationObjIDVec(note));
                                        annots.add(itemAnnot);
                                    }
                                    position = WelsaRiaNotes.getCurPosition(h3DNotes);
                                }
                            }
                        }
                    }
                }
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return annots;
    }

    @Override
    public void flushPendingEdits() {
    }
}
