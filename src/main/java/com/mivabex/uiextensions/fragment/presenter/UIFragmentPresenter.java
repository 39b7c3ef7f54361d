/*
 * Connects reader fragment views to a business layer. Each public method forwards to a
 * ToolActionBridge backed by UIFragmentBussImpl, and results come back through anonymous
 * UIFragmentBusiListener or StatusCallback objects that loop over every registered
 * UIFragmentInter. Many methods first check a LicenseManager feature key; when that key is not
 * authorized they broadcast a localized error string instead of calling the bridge. Annotation
 * tool switches mostly share one path: fetch the module from the bridge, announce it through
 * notifyModuleSwitched (which picks a view callback by the module's runtime type), then attach a
 * deactivation callback. A view hears only the events raised after registerUIFragmentInter has
 * added it.
 */
package com.mivabex.uiextensions.fragment.presenter;

import annot.undoredo.AnnotUndoRedoManager;
import app.annot.caret.CaretModule;
import app.circle.CircleModule;
import app.annot.fileattachment.FileAttachmentModule;
import app.files.model.IndexedFlag;
import app.files.model.PageThumbnail;
import app.files.model.TreeNode;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.ui.toolbridge.ToolActionBridge;
import app.signature.inkpopup.SignatureModule;
import app.welsaria.bridge.OfdEnvelope;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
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
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.fragment.bean.ThumbNailInfo;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.utils.ThumbnailCreator;
import com.mivabex.uiextensions.widgets.SignLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIFragmentPresenter {
    /**
     * Log tag shared by the LogUtil calls in switchSignPicModel, switchSealModule,
     * switchSealNoOESModule, openFile and notifyModuleSwitched.
     */
    private static String TAG="UIFragmentPresenter";
    /**
     * Context given to the constructor. It resolves strings and feeds bridge calls in methods that
     * take no Context of their own. Methods that receive a Context or Activity argument use that
     * argument instead, so two different contexts can be in play for one presenter.
     */
    private Context context;
    /**
     * The one bridge instance, created in the constructor and never replaced. Every operation here
     * delegates to it, so module state such as the current model name and the continue-create flag
     * is read and written through this object.
     */
    private ToolActionBridge bussImpl;
    /**
     * Null until switchFileAttachmentModule runs under a valid annotation_attachment license, and
     * fileObtained does nothing while it is null. The deactivation callback reads this field at
     * the moment it fires, not a copy, so it always sees whichever module was stored most
     * recently.
     */
    private FileAttachmentModule fileAttachmentModule;
    /**
     * Registered views, kept in registration order. Every broadcast loop indexes the list by
     * position and rereads size on each pass, so views receive each event in the order they
     * registered. When the list is empty, results and errors are dropped without any trace.
     */
    private ArrayList<UIFragmentInter> uiFragmentInters = new ArrayList<>();

    /**
     * The bridge is created and its pending edits are flushed before the context is stored. No
     * view can be registered yet, so nothing the bridge might report during that flush reaches a
     * view.
     */
    public UIFragmentPresenter(Context context){
        bussImpl = new UIFragmentBussImpl();
        bussImpl.flushPendingEdits();
        this.context = context;
    }

    /**
     * Gated by the annotation_stamp key, the same key used by switchSignPicModel and
     * switchStampModule. The listener given to createInkSignModule sends onUndoEnableChanged to
     * each view's redoEnable and onModelDeactivate to each view's undoEnable. Unlike the other
     * tool switches, the status callback is attached here before views are told of the switch.
     */
    public void inkSign(Context context, Params params) {
        if (LicenseManager.isAuthorized("annotation_stamp")) {
            AnnotUndoRedoManager secondaryModule = bussImpl.createInkSignModule(context, params, new UIFragmentBusiListener() {
                @Override
                public void onUndoEnableChanged(boolean enable) {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).redoEnable(enable);
                    }
                }

                @Override
                public void onModelDeactivate(boolean canUndo) {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).undoEnable(canUndo);
                    }
                }
            });
            secondaryModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {
                }

                @Override
                public void onDeactivate() {
                   // On deactivation the bridge is asked for a fresh undo and redo state through a
                   // second listener with the same mapping. Only after that request does every
                   // view get onModelDeactivate with a fixed false, because ink signing passes no
                   // continuous-create flag.
                   bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                        @Override
                        public void onUndoEnableChanged(boolean enable) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).redoEnable(enable);
                            }
                        }

                        @Override
                        public void onModelDeactivate(boolean canUndo) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).undoEnable(canUndo);
                            }

                        }
                    });
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(false);
                    }
                }
            });
            // notifyModuleSwitched calls inkSignDone with the module's color only when the
            // returned object is an InkSignModule. Any other type falls through to the later
            // branches.
            notifyModuleSwitched(secondaryModule);
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_sign_pic));
        }
    }

    /**
     * Uses the same mapping as inkSign: the canUndo value from onModelDeactivate drives
     * undoEnable, and the flag from onUndoEnableChanged drives redoEnable. As a result, both
     * buttons on every view refresh after the bridge undoes an ink-sign step.
     */
    public void inkSignUndo() {
        bussImpl.undoInkSign(new UIFragmentBusiListener() {
            @Override
            public void onModelDeactivate(boolean canUndo) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).undoEnable(canUndo);
                }
            }

            @Override
            public void onUndoEnableChanged(boolean enable) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).redoEnable(enable);
                }
            }
        });
    }

    /**
     * Mirror of inkSignUndo for the redo direction, with the identical listener mapping. The
     * bridge decides what state to report, and this method only relays it.
     */
    public void inkSignRedo() {
        bussImpl.redoInkSign(new UIFragmentBusiListener() {
            @Override
            public void onModelDeactivate(boolean canUndo) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).undoEnable(canUndo);
                }
            }

            @Override
            public void onUndoEnableChanged(boolean enable) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).redoEnable(enable);
                }
            }
        });
    }

    /**
     * Only sets the bridge's in-memory flag. savedUserIsContinueCreate is the variant that takes a
     * Context and a module name.
     */
    public void isContinueCreate(boolean isContinueCreate){
        bussImpl.setCurrentContinueCreate(isContinueCreate);
    }

    public String getCurrentModel(){
        return bussImpl.getCurrentModel();
    }
    public void setCurrentModel(String model){
        bussImpl.setCurrentModel(model);
    }
    /**
     * Reactivates whichever module the bridge holds as current. A null result means the views get
     * no notice at all. No status callback is reattached here, so the deactivation handling comes
     * from whatever callback the earlier switch attached.
     */
    public void resetCurrentModel(){
        AnnotUndoRedoManager secondaryModule = bussImpl.reactivateCurrentModule();
        if(secondaryModule != null){
            notifyModuleSwitched(secondaryModule);
        }
    }

    public void checkParams(Context context, Params params) {
        bussImpl.checkParams(context,params);
    }
    /**
     * Two overloads. The no-argument form reads the bridge's stored signature count, and the
     * Params form has the bridge count signatures from the given parameters.
     */
    public int getSignaturesCount() {
        return bussImpl.getSignatureCount();
    }
    public int getSignaturesCount(Params params) {
        return bussImpl.countSignatures(params);
    }
    /**
     * Despite the switch prefix, this only returns the bridge's reading bookmark module. It does
     * no license check and sends no view notification.
     */
    public ReadingBookmarkModule switchCustomReadingBookmarkModule(){
        return bussImpl.getReadingBookmarkModule();
    }

    /**
     * An OFDException thrown during initialization propagates to the caller instead of being
     * turned into a view error.
     */
    public void initMRSDK(Context context, Params params) throws OFDException {
        bussImpl.initMRSDK(context, params);
    }

    public void clearEditData() {
        bussImpl.clearEditData();
    }

    public void saveAs(String filePath) {
        bussImpl.saveAs(filePath);
    }

    public void switchDocInfo(Params params, long value) {
        bussImpl.switchDocInfo(params, value);
    }


    /**
     * Returns the certificate string to the caller right away. Any error the bridge reports along
     * the way goes to every view's onError rather than back through the return value.
     */
    public String getSignatureCert(Params params, int index) {
        return bussImpl.getSignCert(params, index, new UIFragmentBusiListener() {
            @Override
            public void onError(String errorMsg) {
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(errorMsg);
                }
            }
        });
    }


    /**
     * 获取文档AnnotNode集合
     * @param pageIndex 注释页面编号
     */
    public void getDocAnnotList(OFDViewCtrl ctrl,int pageIndex){
        // The listener runs the base onDocAnnotList first, then hands the same success flag and
        // node list to each view.
        bussImpl.loadPageAnnotList(ctrl, pageIndex, new UIFragmentBusiListener() {
            @Override
            public void onDocAnnotList(boolean isSuccess, ArrayList<AnnotNode> annotNodeList) {
                super.onDocAnnotList(isSuccess,annotNodeList);
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onDocAnnotList(isSuccess,annotNodeList);
                }
            }
        });
    }
    public void getDocAllAnnotList(OFDViewCtrl ctrl) {
        // Loads the annotations of the whole document. The override forwards the result to each
        // view's onDocAllAnnotList after invoking the base class's onDocAnnotList with the same
        // arguments.
        bussImpl.loadAllAnnotList(ctrl, new UIFragmentBusiListener() {
            @Override
            public void onDocAllAnnotList(boolean isSuccess, ArrayList<AnnotNode> annotNodeList) {
                super.onDocAnnotList(isSuccess,annotNodeList);
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onDocAllAnnotList(isSuccess,annotNodeList);
                }
            }
        });
    }

    /**
     * Returns false when the page lookup gives null or an OFDException is caught. Every other path
     * returns true.
     */
    public boolean deleteDocAnnot(OFDViewCtrl ctrl,AnnotNode annotNode){
        try{
            // The page comes from the node's page index. A null page ends the method before any
            // annotation is touched or the tree is changed.
            PDFPage pdfPage = ctrl.getDoc().getPage(annotNode.getPageIndex());
            if(pdfPage==null){return false;}
            // The annotation is found on that page by the node's UID. It is then handed, together
            // with the view controller, to the shared DocumentManager singleton, which performs
            // the deletion.
            Annot annot = AppAnnotUtil.getAnnot(pdfPage, annotNode.getUID());
            DocumentManager.getInstance().deleteAnnot(ctrl,annot,null);

            // The node leaves its parent only after the annotation is deleted. If getAnnot or
            // deleteAnnot throws, the tree keeps the node.
            if (annotNode.getParent() != null) {
                AnnotNode parentNode = annotNode.getParent();
                parentNode.removeChild(annotNode);
            }
        }catch (OFDException e){
            // Only OFDException is caught. Any other exception from the lookup or the deletion
            // propagates to the caller, and the tree stays as it was.
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * 获取注释面板
     * @param path 文件路径
     */

    public void getAnnotPanels(String path,Context context){
        // Each view receives both a View and the panel. The listener names the first argument
        // error and passes it through unchanged.
        bussImpl.loadAnnotPanel(context, path, new UIFragmentBusiListener() {
            @Override
            public void onAnnotPanelObtained(View error, AnnotPanel annotPanel) {
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onAnnotPanelObtained(error,annotPanel);
                }
            }
        });
    }




    /**
     * 关闭文档
     */
    public void closeFile() {
        bussImpl.closeDocument();
    }

    public void getThumbnailByPageIndex(ThumbNailInfo thumbNailInfo,OFDViewCtrl ctrl, ThumbnailCreator.Callback callback) {
        // When thumbnail_list is not authorized, the supplied ThumbnailCreator callback is never
        // invoked. Only the registered views get the error, and its text is resolved from the
        // constructor context.
        if(LicenseManager.isAuthorized("thumbnail_list")){
            bussImpl.createThumbnail(thumbNailInfo, ctrl, callback);
        }else{
            notifyError(context.getString(R.string.thumbnail_list_no_license));
        }
    }
    /**
     * 获取同步缩略图
     */
    public String getSyncThumbnailByPageIndex(ThumbNailInfo thumbNailInfo,OFDViewCtrl ctrl) {
        // The synchronous form has no license check, unlike getThumbnailByPageIndex. The bridge's
        // string comes back directly.
        return bussImpl.createThumbnailSync(thumbNailInfo,ctrl);
    }

    /**
     * 大纲
     */
    public void getPageOutLine(String filePath, Context ctx) {
        // The outline items and the view controller the bridge used both reach every view through
        // onOutLineObtained.
        bussImpl.loadPageOutline(ctx, filePath, new UIFragmentBusiListener() {
            @Override
            public void onOutLineObtained(ArrayList<OutlineItem> data, OFDViewCtrl viewCtrl) {
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onOutLineObtained(data,viewCtrl);
                }
            }
        });
    }


    /**
     * 文档缩略图
     */
    public void getPageThumbnails(String filePath, Context context) {
        // Gated by the same thumbnail_list key as single-page thumbnails, but the error text here
        // comes from the context argument. The listener relays the item list and the total page
        // count.
        if(LicenseManager.isAuthorized("thumbnail_list")){
            bussImpl.loadPageThumbnails(context, filePath, new UIFragmentBusiListener() {
                @Override
                public void onPageThumbnailImgLoaded(List<PageThumbnailItem> items, int pageCount) {
                    for(int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onPageThumbnailImgLoaded(items,pageCount);
                    }
                }
            });
        }else{
            notifyError(context.getString(R.string.thumbnail_list_no_license));
        }
    }





    /**
     * 获取阅读书签
     * @param filePath  需要获取阅读点的文件路径
     * @param context   上下文
     */
    public void getReadingBookmarks(String filePath, Context context) {
        // Bookmarks for the given file arrive asynchronously and are relayed unchanged to each
        // view.
        bussImpl.loadReadingBookmarks(context, filePath, new UIFragmentBusiListener() {
            @Override
            public void onReadBookmarkObtained(ArrayList<ReadBookmarkItem> readbookmarkItems) {
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onReadBookmarkObtained(readbookmarkItems);
                }
            }
        });
    }
    /**
     * 删除图章
     */
    public int deleteSeal(Params params) {
        // This overload checks no license and reports no errors to views, unlike
        // deleteSeal(Params, int). The bridge's int comes back as is.
        return bussImpl.deleteSeal(params);
    }


    /**
     * Each envelope method is a pass-through on an OfdEnvelope object. createSofdEnvelopObject and
     * releaseSofdEnvelopObject bracket its use through the bridge.
     */
    public OfdEnvelope createSofdEnvelopObject(){
        return bussImpl.createEnvelope();
    }
    public void releaseSofdEnvelopObject(OfdEnvelope envelope){
        bussImpl.closeEnvelope(envelope);
    }
    /**
     * The envelope pass-throughs return the bridge's boolean or string directly and report nothing
     * to views. Callers must therefore check the result themselves.
     */
    public boolean sofdEnvelopPwdEncrypt(OfdEnvelope envelope,String pwd,String pwdAgain){
        return bussImpl.encryptEnvelopePassword(envelope,pwd,pwdAgain);
    }

    public boolean doSofdParse(OfdEnvelope envelope,String password){
        return bussImpl.openEnvelope(envelope,password);
    }

    public String doSodfDecrypted(OfdEnvelope envelope,String pwd,String sourcePath){
        return bussImpl.decryptEnvelope(envelope,pwd,sourcePath);
    }

    public boolean doSofdPasswordVerify(OfdEnvelope envelope,String password){
        return bussImpl.checkEnvelopePassword(envelope,password);
    }

    public String getSofdEnvelopProperty(OfdEnvelope envelope,int property){
        return bussImpl.getEnvelopeItem(envelope,property);
    }

    /**
     * The signature property chosen by typedProperty is returned synchronously. Errors go to every
     * view's onError.
     */
    public String  getDocSignature(Params params,int typedProperty){
        return bussImpl.getDocSignature(params,typedProperty,new UIFragmentBusiListener(){
            @Override
            public void onError(String error) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error);
                }
            }
        });
    }

    public void pauseSpeak(Params params){
        // Speech is paused only when params is non-null and background speaking is off. Null
        // params, or background speech turned on, leave playback running.
        if(params != null){
            if (!params.isBackgroundSpeak()) {
                bussImpl.pauseTts();
            }
        }

    }

    public void clearCache(Context context, String filePath){
        bussImpl.deleteCacheFiles(context, filePath);
    }

    /**
     * Hands the bridge the undoRedoListener field, which maps redo status to redoEnable and undo
     * status to undoEnable on every view. Every call passes that same object.
     */
    public void registerUndoRedoListener() {
        bussImpl.registerCallback(undoRedoListener);
    }

    /**
     * The three background-cache methods forward to the bridge using the file path or params
     * given. Callers supply their own Context rather than the stored one.
     */
    public File getBackgroundFileDirectory(Context context,String filePath){
        return bussImpl.getBackgroundFileDirectory(context,filePath);
    }
    public void updateBackgroundCache(Context context,File file,String filePath){
        bussImpl.updateBackgroundCache(context,file,filePath);
    }
    public void clearBackgroundCache(Context context,Params params){
        bussImpl.deleteBackgroundCache(context,params);
    }




    /**
     * These setters forward single values to the bridge. createContinue only asks the bridge to
     * prepare its signing directory.
     */
    public void setCommendWord(String word){
        bussImpl.setCommendWord(word);
    }
    public void savedUserIsContinueCreate(Context context, String module, Boolean isContinueCreate){
        bussImpl.saveUserContinueCreate(context,module,isContinueCreate);
    }
    public void saveTmpFile(Context context,String keyword){
        bussImpl.saveTmpFile(context,keyword);
    }
    public void createContinue(){
        bussImpl.prepareSignDir();
    }
    /**
     * The bridge receives both lists. Whatever tree it reports back reaches each view through
     * onTreeLinkedDataObtained.
     */
    public void initTreeLinkedData(final LinkedList<TreeNode> data, final ArrayList<ElmeNiaItem> activityList){
        bussImpl.buildElmeNiaTree(data, activityList, new UIFragmentBusiListener() {
            @Override
            public void onTreeLinkedDataObtained(LinkedList<TreeNode> data) {
                for(int i=0;i<uiFragmentInters.size();i++)uiFragmentInters.get(i).onTreeLinkedDataObtained(data);
            }
        });
    }
    /**** Office Doc Start ****/
    public void getElmeNia(String filePath, Context ctx){
        // Gated by office_list. The unlicensed message is the generic no_license string, resolved
        // from the ctx argument.
        if(LicenseManager.isAuthorized("office_list")){
            bussImpl.loadElmeNiaItems(ctx, filePath, new UIFragmentBusiListener() {
                @Override
                public void onElmeNiaObtained(ArrayList<ElmeNiaItem> officeList, OFDViewCtrl ctrl) {
                    for(int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onElmeNiaObtained(officeList,ctrl);
                    }
                }
            });
        }else{
            notifyError(ctx.getResources().getString(R.string.no_license));
        }
    }
    /**** Office Doc End ****/

    /***** 三维 OFD Model Start*****/

    public void get3DObjectLists(PDFDoc document){
        // Uses the constructor context. Thumbnails of the document's 3D objects and a count arrive
        // through on3DThumbnailImgLoaded.
        bussImpl.loadThreeDThumbnails(context, document, new UIFragmentBusiListener() {
            @Override
            public void on3DThumbnailImgLoaded(List<PageThumbnail> objectList, int pageCount) {
                for(int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).on3DThumbnailImgLoaded(objectList,pageCount);
                }
            }
        });
    }

    /**
     * 3D NoteAnnots List Start
     */
    public ArrayList<ThreeDNoteItem> getAsync3DNoteLists(PDFDoc document){
        // The synchronous and asynchronous note collectors both use the constructor context. The
        // synchronous form returns the list, and the asynchronous form relays it through
        // on3DNotesDone.
        return bussImpl.collectThreeDNotesSync(context,document);
    }
    public void get3DNoteLists(PDFDoc document){
        bussImpl.collectThreeDNotes(context, document, new UIFragmentBusiListener() {
            @Override
            public void on3DNotesDone(ArrayList<ThreeDNoteItem> noteItemList) {
                for(int i=0;i<uiFragmentInters.size();i++)uiFragmentInters.get(i).on3DNotesDone(noteItemList);
            }
        });
    }
    /**
     * 3D NoteAnnots List End
     */

    /***** 三维 OFD Model End*****/

    /**********    File Attachment Module  Start**********/

    public void fileObtained(String filePath){
        // Does nothing until switchFileAttachmentModule has stored a module. When the module
        // rejects the path, each view gets the too-large string with the literal 500MB appended;
        // the string is rebuilt once per view inside the loop.
        if(fileAttachmentModule!=null) {
            if (!fileAttachmentModule.isIconSupported(filePath)) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    String s = context.getResources().getString(R.string.file_attachment_size_too_large) + "500MB";
                    uiFragmentInters.get(i).onError(s);
                }
            }
        }
    }

    public void switchFileAttachmentModule() {
        if (LicenseManager.isAuthorized("annotation_attachment")) {
            // Views learn the module's current color and continuous-create flag through
            // switchFileAttachmentModuleDone. This tool does not go through notifyModuleSwitched.
            // On deactivation, each view gets the module's continuous-create flag as read at that
            // moment.
            fileAttachmentModule = bussImpl.getFileAttachmentModule();
            for (int i = 0; i < uiFragmentInters.size(); i++) {
                uiFragmentInters.get(i).switchFileAttachmentModuleDone(fileAttachmentModule.getCurrentColor(), fileAttachmentModule.isContinuousCreate());
            }

            fileAttachmentModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(fileAttachmentModule.isContinuousCreate());
                    }
                }
            });

        } else {
            notifyError(context.getString(R.string.switch_module_failed_file_attachment));
        }
    }

    /**********    File Attachment Module  End**********/


    public void getAllDocFileAttachments(String path,Context context,int pageNumber){
        // The page number and path go to the bridge. The attachment items it collects are relayed
        // to every view.
        bussImpl.loadAttachments(path, context, pageNumber, new UIFragmentBusiListener() {
            @Override
            public void onAllDocFileAttachmentsObtained(ArrayList<RD_AttachmentItem> attachmentItems) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onAllDocFileAttachmentsObtained(attachmentItems);
                }
            }
        });
    }

    public  void switchSign(SignLayout signLayout, boolean isZoomHalf) {
        // Each view receives the signature module together with the caller's layout.
        // notifyModuleSwitched is not used here, and its SignatureModule branch calls nothing
        // anyway.
        if (LicenseManager.isAuthorized("sign_name")) {
            SignatureModule signatureModule = bussImpl.getSignatureModule(isZoomHalf);
            for(int i = 0; i< uiFragmentInters.size(); i++){
                uiFragmentInters.get(i).switchSignModelDone(signatureModule,signLayout);
            }
        } else{
            notifyError(context.getResources().getString(R.string.switch_sign_name_fail));
        }
    }

    public void switchSignPicModel(Params params) {
        if (LicenseManager.isAuthorized("annotation_stamp")) {
            Pair pair = bussImpl.switchSignPicModel(params);
            // The first element of the Pair is an Integer status. -1 sends file_path_not_exit and
            // -2 sends file_not_exit to every view as resource ids, 0 returns silently, and any
            // other value counts as success.
            int result = (Integer) pair.first;
            LogUtil.d(TAG, "result==" + result);
            if (result == -1) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).onError(R.string.file_path_not_exit);
                }
                return;
            }
            if (result == -2) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).onError(R.string.file_not_exit);
                }
                return;
            }
            if (result == 0) {
                return;
            }
            // For example, a result of 1 calls switchSignPicModelDone on every view. Then, if the
            // second element is non-null, it is treated as a SignImageModule and given a callback
            // that reports deactivation with false. A null second element means views are told of
            // the switch but no callback is attached.
            for (int i = 0; i < uiFragmentInters.size(); i++) {
                uiFragmentInters.get(i).switchSignPicModelDone();
            }
            Object second = pair.second;
            if (second != null) {
                ((SignImageModule) second).setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                    @Override
                    public void onActive() {

                    }

                    @Override
                    public void onDeactivate() {
                        for (int i = 0; i < uiFragmentInters.size(); i++) {
                            uiFragmentInters.get(i).onModelDeactivate(false);
                        }
                    }
                });
            }
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_sign_pic));
        }
    }

    public void docAppend(String[] appendFilePath){
        // Page progress reaches views as onDocAppendFinish with the page count. The string and
        // exception forms of onError go to the matching view overloads.
        bussImpl.appendDocs(appendFilePath, new UIFragmentBusiListener() {
            @Override
            public void onError(String error) {
                for (int i=0;i<uiFragmentInters.size();i++)uiFragmentInters.get(i).onError(error);
            }

            @Override
            public void onPageProgress(int pageCount) {
                for (int i=0;i<uiFragmentInters.size();i++)uiFragmentInters.get(i).onDocAppendFinish(pageCount);
            }

            @Override
            public void onError(Exception e) {
                for (int i=0;i<uiFragmentInters.size();i++)uiFragmentInters.get(i).onError(e);
            }
        });
    }
    public void switchPageRotate(GlideHelper helper){
        bussImpl.switchPageRotate(helper);
    }
    /**
     * Same shape as the pencil and eraser switches: announce the module, and on deactivation
     * refresh undo and redo through the bridge before telling views the model deactivated with
     * false. notifyModuleSwitched routes an InkPsiModule to switchInkPsiModelDone with its color.
     */
    public void switchInkPsiModel() {
        if (LicenseManager.isAuthorized("annotation_ink")) {
            AnnotUndoRedoManager curModule = bussImpl.getInkPsiModule();
            notifyModuleSwitched(curModule);

            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                        @Override
                        public void onUndoEnableChanged(boolean enable) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).redoEnable(enable);
                            }
                        }

                        @Override
                        public void onModelDeactivate(boolean canUndo) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).undoEnable(canUndo);
                            }

                        }
                    });
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(false);
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_ink_psi));
        }
    }

    public void switchPencilModel() {
        if (LicenseManager.isAuthorized("annotation_ink")) {
            AnnotUndoRedoManager curModule = bussImpl.getInkModule();
            // In notifyModuleSwitched, the EraserModule and EraserInkScreenModule tests come
            // before InkModule. This module reaches switchPencilModelDone only if it passes
            // neither of those earlier tests.
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                        @Override
                        public void onUndoEnableChanged(boolean enable) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).redoEnable(enable);
                            }
                        }

                        @Override
                        public void onModelDeactivate(boolean canUndo) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).undoEnable(canUndo);
                            }

                        }
                    });
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(false);
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_ink));
        }
    }

    public void switchEraserModel() {
        if (LicenseManager.isAuthorized("annotation_eraser")) {
            AnnotUndoRedoManager curModule = bussImpl.getEraserModule();
            // Announced with no extra object. That is what lets the EraserModule branch of
            // notifyModuleSwitched match; with a non-null extra, that branch is skipped.
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                        @Override
                        public void onUndoEnableChanged(boolean enable) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).redoEnable(enable);
                            }
                        }

                        @Override
                        public void onModelDeactivate(boolean canUndo) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).undoEnable(canUndo);
                            }

                        }
                    });
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(false);
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_eraser));
        }
    }

    public void switchEraserInkScreenModel() {
        // No license key is checked here. The text of the extra string is never read. Only the
        // fact that it is non-null lets the EraserInkScreenModule branch of notifyModuleSwitched
        // match.
        AnnotUndoRedoManager curModule = bussImpl.getEraserInkScreenModule();
        notifyModuleSwitched(curModule, "inkScreenModel");
        curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
            @Override
            public void onActive() {

            }

            @Override
            public void onDeactivate() {
                bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                    @Override
                    public void onUndoEnableChanged(boolean enable) {
                        for (int i = 0; i < uiFragmentInters.size(); i++) {
                            uiFragmentInters.get(i).redoEnable(enable);
                        }
                    }

                    @Override
                    public void onModelDeactivate(boolean canUndo) {
                        for (int i = 0; i < uiFragmentInters.size(); i++) {
                            uiFragmentInters.get(i).undoEnable(canUndo);
                        }

                    }
                });
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).onModelDeactivate(false);
                }
            }
        });
    }

    public void switchEraserPsiModel() {
        // Gated by annotation_ink rather than annotation_eraser. On refusal it reports the ink_psi
        // message, the same one switchInkPsiModel uses.
        if (LicenseManager.isAuthorized("annotation_ink")) {
            AnnotUndoRedoManager curModule = bussImpl.getEraserPsiModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener() {
                        @Override
                        public void onUndoEnableChanged(boolean enable) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).redoEnable(enable);
                            }
                        }

                        @Override
                        public void onModelDeactivate(boolean canUndo) {
                            for (int i = 0; i < uiFragmentInters.size(); i++) {
                                uiFragmentInters.get(i).undoEnable(canUndo);
                            }

                        }
                    });
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(false);
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_ink_psi));
        }
    }

    public void switchInsertCaretModule() {
        if (LicenseManager.isAuthorized("annotation_insert_text")) {
            // Insert and replace carets share CaretModule. notifyModuleSwitched tells them apart
            // with isInsertText, so the module the bridge returns decides which done callback
            // fires, not which switch method ran. Deactivation sends the module's
            // continuous-create flag as read at that moment.
            CaretModule curModule = bussImpl.getInsertCaretModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_insert_caret));
        }
    }
    public void switchReplaceCaretModule() {
        if (LicenseManager.isAuthorized("annotation_replace_text")) {
            // The replace variant uses its own license key and its own getter. Its deactivation
            // handling is identical to the insert caret's.
            CaretModule curModule = bussImpl.getReplaceCaretModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_replace_caret));
        }
    }

    public void switchTypeWriterModel(Params params) {
        if (LicenseManager.isAuthorized("annotation_type_writer")) {
            TypewriterModule curModule = bussImpl.getTypewriterModule(params);
            // Announced without Params, so notifyModuleSwitched sees a null extra and reports the
            // commend flag as false even if params holds a commend list.
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.isContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_typewriter));
        }
    }

    public void switchTypeWriterImgModel(Params params) {
        if (LicenseManager.isAuthorized("annotation_type_writer")) {
            TypeWriterImageModule curModule = bussImpl.getTypeWriterImageModule(params);
            // Passes params as the extra. A non-empty getTypeWriterCommendList therefore makes the
            // commend flag true in switchTypeWriterImgModelDone.
            notifyModuleSwitched(curModule, params);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.isContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_typewriter));
        }
    }

    public void switchNoteModule() {
        // Delegates with null params, which leaves the note dialog title untouched.
        switchNoteModule(null);
    }

    public void switchNoteModule(Params params) {
        if (LicenseManager.isAuthorized("annotation_note")) {
            NoteModule curModule = bussImpl.getNoteModule();
            // A null params or an empty title leaves the module's dialog title as the bridge set
            // it.
            if (params != null && !TextUtils.isEmpty(params.getNoteDialogTitle()))
                curModule.setDialogTitle(params.getNoteDialogTitle());
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_note));
        }
    }

    public void switchReadingPrint(Params params) {
        if (LicenseManager.isAuthorized("print")) {
            // Printing is started entirely inside the bridge. Views are told only when the license
            // is refused.
            bussImpl.switchReadingPrint(params);
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_print));
        }
    }

    public void switchFormModule() {
        if (LicenseManager.isAuthorized("form_template")) {
            // Completion arrives later through onSwitchFormModuleDone. Bridge errors and the
            // license refusal both end in each view's onError.
            bussImpl.switchFormModule(new UIFragmentBusiListener() {
                @Override
                public void onSwitchFormModuleDone() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).switchFormModuleDone();
                    }
                }

                @Override
                public void onError(String error) {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onError(error);
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_file_form_failed));
        }
    }

    public void switchHighlightModule() {
        if (LicenseManager.isAuthorized("annotation_highlight")) {
            // Both highlight switches return a HighlightModule. notifyModuleSwitched chooses the
            // area or text done callback from isIsArea, not from which switch method was called.
            HighlightModule curModule = bussImpl.getMarkupHighlightModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_text_highlight));
        }
    }

    public void switchAreaHighLightModule() {
        if (LicenseManager.isAuthorized("annotation_highlight")) {
            HighlightModule curModule = bussImpl.getAreaHighlightModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_area_highlight));
        }
    }

    public void switchStrikeoutModule() {
        if (LicenseManager.isAuthorized("annotation_strikeout")) {
            // Strikeout, underline and squiggly follow the common tool path. Their done callbacks
            // carry the module's color and continuous-create flag.
            StrikeoutModule curModule = bussImpl.getStrikeoutModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_strikeout));
        }
    }

    public void switchUnderlineModule() {
        if (LicenseManager.isAuthorized("annotation_underline")) {
            UnderlineModule curModule = bussImpl.getUnderlineModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_underline));
        }
    }

    public TTS_Module getTTsModel() {
        return bussImpl.getTtsModule();
    }

    public void setRequestedOrientation(Activity activity, int requestedOrientation){
        bussImpl.setRequestedOrientation(activity,requestedOrientation);
    }


    public void setCurrentPageLayoutModeTabState(Context context, int stringID){
        // Forwards the string resource id to the bridge's saveTtsPageMode.
        bussImpl.saveTtsPageMode(context, stringID);
    }

    public boolean switchTTSModel(Context context, Params params) {
        if (LicenseManager.isAuthorized("speaker")) {
            TTS_Module curModule = bussImpl.createTtsModule(context);
            // params is dereferenced without a null check, so it must be non-null on the licensed
            // path. The module receives the page control list and auto-paging flag before views
            // see it, and the method returns true only on this path.
            curModule.setPageControlList(params.getPageControlList());
            curModule.setAutoPageWhenSpeak(params.isAutoPageWhenSpeak());
            for (int i = 0; i < uiFragmentInters.size(); i++) {
                uiFragmentInters.get(i).switchTTSModelDone(curModule);
            }
            return true;
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_speaker));
        }
        return false;
    }

    public void switchSquigglyModule() {
        if (LicenseManager.isAuthorized("annotation_squiggly")) {
            SquigglyModule curModule = bussImpl.getSquigglyModule();
            notifyModuleSwitched(curModule);
            curModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(curModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_squiggly));
        }
    }

    public void switchSearchModule() {
        // The module the bridge returns is not kept. Every view is told the search switch is done,
        // with no license check.
        bussImpl.getSearchModule();
        for (int i = 0; i < uiFragmentInters.size(); i++) {
            uiFragmentInters.get(i).switchSearchModuleDone();
        }
    }

    public void switchThumbnailModule() {
        if(LicenseManager.isAuthorized("thumbnail_list")){
            // Only loads the thumbnail module in the bridge. Views hear about it only on a license
            // refusal.
            bussImpl.loadThumbnailModule();
        }else{
            notifyError(context.getString(R.string.thumbnail_list_no_license));
        }

    }


    public void switchArrowModule() {
        if (LicenseManager.isAuthorized("annotation_arrow")) {
            // Arrow and plain line share LineModule. notifyModuleSwitched calls
            // switchArrowModuleDone only when the module's intent is exactly LineArrow; any other
            // intent, including null, goes to switchLineModuleDone.
            LineModule lineModule = bussImpl.getArrowModule();
            notifyModuleSwitched(lineModule);
            lineModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(lineModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_arrow));
        }
    }

    public void switchCallOutModel(Params params) {
        if (LicenseManager.isAuthorized("annotation_callout")) {
            // The params go to the bridge so it can configure the callout module. Views see the
            // module's color and continuous-create flag through switchCallOutModelDone.
            CallOutModule callOutModule = bussImpl.getCallOutModule(params);
            notifyModuleSwitched(callOutModule);
            callOutModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(callOutModule.isContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_freetext_callout));
        }
    }

    public void switchCircleModule() {
        if (LicenseManager.isAuthorized("annotation_circle")) {
            // Circle, line, square and stamp all use the common tool path. Only the stamp done
            // callback also receives the module object itself.
            CircleModule circleModule = bussImpl.getCircleModule();
            notifyModuleSwitched(circleModule);
            circleModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(circleModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_circle));
        }
    }

    public void switchLineModule() {
        if (LicenseManager.isAuthorized("annotation_line")) {
            LineModule lineModule = bussImpl.getLineModule();
            notifyModuleSwitched(lineModule);
            lineModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(lineModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_line));
        }
    }

    public void switchSquareModule() {
        if (LicenseManager.isAuthorized("annotation_square")) {
            SquareModule squareModule = bussImpl.getSquareModule();
            notifyModuleSwitched(squareModule);
            squareModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(squareModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getString(R.string.switch_module_failed_square));
        }
    }

    public void switchStampModule() {
        if (LicenseManager.isAuthorized("annotation_stamp")) {
            StampModule stampModule = bussImpl.getStampModule();
            notifyModuleSwitched(stampModule);
            stampModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {

                }

                @Override
                public void onDeactivate() {
                    for (int i = 0; i < uiFragmentInters.size(); i++) {
                        uiFragmentInters.get(i).onModelDeactivate(stampModule.getIsContinuousCreate());
                    }
                }
            });
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_stamp));
        }
    }

    public void switchSealModule(final Params params) {
        if (LicenseManager.isAuthorized("signature_action")) {
            // A null module from the bridge is a normal outcome: it is reported through
            // switchSealModuleFail, and no callback is attached. A license refusal instead
            // produces a string error.
            SealModule sealModule = bussImpl.getSealModule(params);
            LogUtil.d(TAG,"switchSealModule is called===="+sealModule);
            if (sealModule == null) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).switchSealModuleFail();
                }
            } else {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).switchSealModuleDone(sealModule);
                }
                sealModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                    @Override
                    public void onActive() {
                    }
                    @Override
                    public void onDeactivate() {
                        for (int i=0;i<uiFragmentInters.size();i++){
                            uiFragmentInters.get(i).onModelDeactivate(sealModule.getIsContinuousCreate());
                        }
                    }
                });
            }
        } else {
            notifyError(context.getResources().getString(R.string.switch_module_failed_signature));
        }
    }

    public void switchSealNoOESModule(final Params params) {
        LogUtil.d(TAG,"switchSealNoOESModule is called!");
        // No license key is checked. A null module is reported through switchSealNoOESModuleFail,
        // mirroring switchSealModule.
        SealNoOESModule sealNoOESModule = bussImpl.getSealNoOesModule(params);
        if (sealNoOESModule == null) {
            for (int i = 0; i < uiFragmentInters.size(); i++) {
                uiFragmentInters.get(i).switchSealNoOESModuleFail();
            }
        } else {
            for (int i = 0; i < uiFragmentInters.size(); i++) {
                uiFragmentInters.get(i).switchSealNoOESModuleDone(sealNoOESModule);
            }
            sealNoOESModule.setStatusCallback(new AnnotUndoRedoManager.StatusCallback() {
                @Override
                public void onActive() {
                }
                @Override
                public void onDeactivate() {
                    for (int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onModelDeactivate(sealNoOESModule.getIsContinuousCreate());
                    }
                }
            });
        }
    }

    public String  verifySeal(Params params,int indexPosition){
        // Returns the bridge's verification string and routes errors to every view. The index-only
        // overload takes no listener and no params.
        return bussImpl.verifySealWithParams(context, params, indexPosition, new UIFragmentBusiListener(){
            @Override
            public void onError(String error){
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error);
                }
            }
                }
        );
    }
    public String verifySeal(int indexPosition){
        return bussImpl.verifySealByIndex(context, indexPosition);
    }

    public void verifyAllSeal(Params params){
        // Each verified seal is reported separately, with its index, status code and name, through
        // onSealVerified on every view.
        bussImpl.verifyAllSeals(context,params, new UIFragmentBusiListener(){
            @Override
            public void onError(String error){
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error);
                }
            }

            @Override
            public void onSealVerified(int indexPosition, int verifyStatus, String sealName) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onSealVerified(indexPosition,verifyStatus,sealName);
                }
            }
        });
    }
    //手动裁剪
    public void clipManual(Activity activity,RectF rectF,Params params){
        if(LicenseManager.isAuthorized("file_page_clipping")){
            // Status 1002 is saved for the file path after the bridge applies the clip. The
            // rectangle is stored too only when saving the clip model is enabled, and clipClose
            // clears it under the same condition.
            bussImpl.applyManualClip(activity,rectF, params);
            LocalSettingsUtils.setDocClipStatus(activity,params.getFilePath(),1002);
            if(params.isSaveClipModelEnable()){
                LocalSettingsUtils.setDocClipRectF(activity,params.getFilePath(),rectF);
            }
        }else{
            notifyError(activity.getResources().getString(R.string.switch_module_failed_clipping));
        }
    }
    public boolean saveFile(String privatePath,String filePath){
        return bussImpl.saveFile(privatePath,filePath);
    }

    //动态调节屏幕亮度
    public void adjustBrightnessAuto(Activity activity){
        bussImpl.applyReaderBrightness(activity);
    }
    public  void clipClose(Activity activity,Params params){
        // Runs with no license check. It closes the clip and writes status 1000 for the file
        // whether or not a clip was applied.
        bussImpl.closeClip(activity,params);
        //清除屏幕裁剪信息
        LocalSettingsUtils.setDocClipStatus(activity,params.getFilePath(),1000);
        if(params.isSaveClipModelEnable()){
            LocalSettingsUtils.setDocClipRectF(activity,params.getFilePath(),null);
        }

    }
    //切换屏幕锁定
    public void switchScreenLockModel(Activity activity){
        bussImpl.toggleScreenLock(activity);
    }
    public boolean clipAuto(Activity activity,Params params){
        if(LicenseManager.isAuthorized("file_page_clipping")){
            // Status 1001 is written only when the bridge reports an automatic clip. A false
            // result leaves the stored status unchanged and is returned as is. An unlicensed call
            // returns false after broadcasting the error.
            boolean isAutoClip=bussImpl.applyAutoClip(activity,params);
            if (isAutoClip){
                LocalSettingsUtils.setDocClipStatus(activity,params.getFilePath(),1001);//自动裁剪
            }
            return isAutoClip;
        }else{
            notifyError(activity.getResources().getString(R.string.switch_module_failed_clipping));
        }
        return false;
    }



    /**
     * Returns -1 when unlicensed. Any other value comes from deleteSealByIndex, with errors sent
     * to every view.
     */
    public int deleteSeal(Params params,int sealCount ){
        if(LicenseManager.isAuthorized("signature_action")){
            return bussImpl.deleteSealByIndex(params,sealCount,new UIFragmentBusiListener(){
                @Override
                public void onError(String error){
                    for (int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onError(error);
                    }
                }
            }
            );
        }else{
            notifyError(context.getResources().getString(R.string.switch_module_failed_signature));
            return -1;
        }
    }

    public List<IndexedFlag> getTopTipsDataList(Params params, PDFDoc pdfDoc,boolean isTable) {
        // Uses the constructor context. The document, params and table flag go to the bridge's
        // collectDocItems.
        return bussImpl.collectDocItems(context,params,pdfDoc,isTable);
    }

    public boolean deletePreviewSeal(){
        // Returns whether the bridge removed the preview seal. Error strings reach every view.
        return bussImpl.deletePreviewSeal(context, new UIFragmentBusiListener() {
            @Override
            public void onError(String error) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error);
                }
            }
        });
    }

    public boolean isInclude3DObject(PDFDoc document) {
        return bussImpl.hasThreeDResources(document);
    }

    public void removeBookmark(int textIndex){
        bussImpl.removeBookmark(textIndex);
    }

    public boolean openFile(Context context, Params params){
        // Returns the bridge's result. Each error string is logged along with the current view
        // count before it fans out, so the log shows whether any view was there to receive it.
        return bussImpl.openDocument(context, params, new UIFragmentBusiListener() {
            @Override
            public void onError(String error2) {
                LogUtil.e(TAG,error2);
                LogUtil.e(TAG,"uiFragmentInters.size()=="+uiFragmentInters.size());
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error2);
                }
            }
        });
    }

    public int checkSignatureClick(Params params,final MotionEvent event) {
        return bussImpl.checkSignatureClick(params,event);
    }
    public void checkUndoRedoStatus(){
        // Same mapping as undo and redo: onUndoEnableChanged drives redoEnable and
        // onModelDeactivate drives undoEnable on every view.
        bussImpl.checkUndoRedoStatus(new UIFragmentBusiListener(){
            @Override
            public void onUndoEnableChanged(boolean enable) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).redoEnable(enable);
                }
            }

            @Override
            public void onModelDeactivate(boolean canUndo) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).undoEnable(canUndo);
                }
            }
        });
    }

    public void registerListener(Params params){
        // Installs one long-lived listener on the bridge's modules. The OFDException form of
        // onError gives each view both the string and the exception, while the general Exception
        // form passes only e.getMessage(). Parse start and finish reach views as
        // on3DFileObtainStart and on3DFileObtainDone.
        bussImpl.setModuleCallbacks(params, new UIFragmentBusiListener() {
            @Override
            public void onError(String error, OFDException e) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(error);
                    uiFragmentInters.get(i).onError(e);
                }
            }

            @Override
            public void onError(String error, Exception e) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(e.getMessage());
                }
            }

            @Override
            public void getFile(){
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).getFile();
                }
            }

            @Override
            public void onAttachmentFileObtainStart(String message) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onAttachmentFileObtainStart(message);
                }
            }

            @Override
            public void onAttachmentFileObtainDone(String message) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onAttachmentFileObtainDone(message);
                }
            }

            @Override
            public void onParseStart(String filePath) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).on3DFileObtainStart(filePath);
                }
            }

            @Override
            public void onParseFinish(String filePath) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).on3DFileObtainDone(filePath);
                }
            }
        });
    }
    public void registerUIFragmentInter(UIFragmentInter uiFragmentInter){
        // Null and already-registered views are ignored. Each view therefore appears at most once
        // and receives each broadcast once.
        if (!uiFragmentInters.contains(uiFragmentInter) && uiFragmentInter != null){
            uiFragmentInters.add(uiFragmentInter);
        }
    }
    public void unRegisterUIFragmentInter(UIFragmentInter uiFragmentInter){
        // The parameter is typed UIFragmentInter, so remove uses the object overload rather than
        // the index overload. Unknown and null views are ignored.
        if (uiFragmentInters.contains(uiFragmentInter) && uiFragmentInter != null){
            uiFragmentInters.remove(uiFragmentInter);
        }
    }


    private void notifyModuleSwitched(AnnotUndoRedoManager baseModule) {
        notifyModuleSwitched(baseModule, null);
    }

    /**
     * Runs once per view, testing the module's type in a fixed order and calling the first
     * matching done callback. A null module sends an error string to each view and logs it once
     * per view; with no views registered, nothing is logged. A type that matches no branch, or a
     * SignatureModule, produces no call.
     */
    private void notifyModuleSwitched(AnnotUndoRedoManager baseModule, Object extra) {
        for (int i=0;i<uiFragmentInters.size();i++){
            UIFragmentInter currUIFragmentInter = uiFragmentInters.get(i);
            if(baseModule == null){
                currUIFragmentInter.onError("baseModule is null!");
                LogUtil.e(TAG,"baseModule is null!");
                continue;
            }
            if (baseModule instanceof InkSignModule) {
                /*inkSign*/
                currUIFragmentInter.inkSignDone(((InkSignModule) baseModule).getCurrentColor());
            } else if (baseModule instanceof EraserModule && extra == null) {
                /*eraserModel*/
                currUIFragmentInter.switchEraserModelDone();
            } else if (baseModule instanceof EraserInkScreenModule && extra !=null) {
                /*eraserInkModel*/
                currUIFragmentInter.switchEraserInkScreenModelDone();
            } else if (baseModule instanceof InkModule) {
                /*PenModule*/
                currUIFragmentInter.switchPencilModelDone(((InkModule) baseModule).getCurrentColor());
            } else if (baseModule instanceof InkPsiModule) {
                /*InkPsiModule*/
                currUIFragmentInter.switchInkPsiModelDone(((InkPsiModule) baseModule).getCurrentColor());
            } else if (baseModule instanceof EraserPsiModule) {
                /*EraserPsiModule*/
                currUIFragmentInter.switchEraserPsiModelDone();
            }else if(baseModule instanceof NoteModule){
                /*NoteModule*/
                NoteModule noteModule = (NoteModule) baseModule;
                currUIFragmentInter.switchNoteModuleDone(noteModule.getCurrentColor(),noteModule.getIsContinuousCreate());
            } else if (baseModule instanceof HighlightModule) {
                /*HighlightModule*/
                HighlightModule hightlightModule = (HighlightModule) baseModule;
                // The same HighlightModule type serves both text and area highlight. Only isIsArea
                // selects the callback.
                if (hightlightModule.isIsArea())
                    currUIFragmentInter.switchAreaHighlightModuleDone(hightlightModule.getCurrentColor(),hightlightModule.getIsContinuousCreate());
                else
                    currUIFragmentInter.switchHighlightModuleDone(hightlightModule.getCurrentColor(),hightlightModule.getIsContinuousCreate());
            }else if (baseModule instanceof StrikeoutModule) {
                /*StrikeoutModule*/
                StrikeoutModule strikeoutModule = (StrikeoutModule) baseModule;
                currUIFragmentInter.switchStrikeoutModuleDone(strikeoutModule.getCurrentColor(),strikeoutModule.getIsContinuousCreate());
            } else if (baseModule instanceof UnderlineModule) {
                /*underlineModule*/
                UnderlineModule underlineModule = (UnderlineModule) baseModule;
                currUIFragmentInter.switchUnderlineModuleDone(underlineModule.getCurrentColor(),underlineModule.getIsContinuousCreate());
            }else if(baseModule instanceof SquigglyModule){
                /*squiggly*/
                SquigglyModule squigglyModule = (SquigglyModule) baseModule;
                currUIFragmentInter.switchSquigglyModuleDone(squigglyModule.getCurrentColor(),squigglyModule.getIsContinuousCreate());
            }else if(baseModule instanceof CaretModule){
                /*caretModule*/
                CaretModule caretModule = (CaretModule) baseModule;
                if(caretModule.isInsertText()){/* Insert */
                    currUIFragmentInter.switchInsertCaretModuleDone(caretModule.getCurrentColor(),caretModule.getIsContinuousCreate());
                }else{/* replace */
                    currUIFragmentInter.switchReplaceCaretModuleDone(caretModule.getCurrentColor(),caretModule.getIsContinuousCreate());
                }
            } else if (baseModule instanceof LineModule) {
                /*lineModule*/
                LineModule lineModule = (LineModule) baseModule;
                if ("LineArrow".equals(lineModule.getIntent())) { /*ArrowModule*/
                    currUIFragmentInter.switchArrowModuleDone(lineModule.getCurrentColor(),lineModule.getIsContinuousCreate());
                } else { /*LineModule*/
                    currUIFragmentInter.switchLineModuleDone(lineModule.getCurrentColor(),lineModule.getIsContinuousCreate());
                }
            }  else if (baseModule instanceof SquareModule) {
                /*SquareModule*/
                SquareModule squareModule = (SquareModule) baseModule;
                currUIFragmentInter.switchSquareModuleDone(squareModule.getCurrentColor(),squareModule.getIsContinuousCreate());
            }  else if (baseModule instanceof CircleModule) {
                /*CircleModule*/
                CircleModule circleModule = (CircleModule) baseModule;
                int color = circleModule.getCurrentColor();
                currUIFragmentInter.switchCircleModuleDone(color,circleModule.getIsContinuousCreate());
            }  else if (baseModule instanceof CallOutModule) {
                /*CallOutModule*/
                TypewriterModule calloutModule = (CallOutModule) baseModule;
                // Assigning a CallOutModule to a TypewriterModule variable compiles only because
                // it is a TypewriterModule. For that reason this test has to stay ahead of the
                // TypewriterModule branch.
                currUIFragmentInter.switchCallOutModelDone(calloutModule.getmCurrentColor(),calloutModule.isContinuousCreate());
            }  else if (baseModule instanceof TypewriterModule) {
                /*TypewriterModule*/
                boolean typewriterCommend = false;
                // The flag is true only when extra is present and its commend list is non-empty.
                // extra is cast to Params, so any extra reaching this branch must be a Params. For
                // example, switchTypeWriterImgModel with a two-entry list gives true, while
                // switchTypeWriterModel passes no extra and gives false.
                if(extra!=null && (Params)extra!=null && ((Params) extra).getTypeWriterCommendList()!=null && ((Params) extra).getTypeWriterCommendList().size()>0){
                    typewriterCommend = true;
                }
                // An image typewriter module reaches this test only if it also passes the
                // TypewriterModule test above.
                if (baseModule instanceof TypeWriterImageModule) {
                    /*TypeWriterImageModule*/
                    TypeWriterImageModule typeWriterModule = (TypeWriterImageModule) baseModule;
                    currUIFragmentInter.switchTypeWriterImgModelDone(typeWriterModule.getmCurrentColor(),typeWriterModule.isContinuousCreate(),typewriterCommend);
                } else {/*typeWriterModule*/
                    TypewriterModule typeWriterModule = (TypewriterModule) baseModule;
                    currUIFragmentInter.switchTypeWriterModelDone(typeWriterModule.getmCurrentColor(),typeWriterModule.isContinuousCreate(),typewriterCommend);
                    // Plain typewriter views receive two calls: the three-argument form with the
                    // commend flag, followed by the two-argument form without it.
                    currUIFragmentInter.switchTypeWriterModelDone(typeWriterModule.getmCurrentColor(),typeWriterModule.isContinuousCreate());
                }
            } else if (baseModule instanceof StampModule) {
                /*StampModule*/
                StampModule stampModule = (StampModule) baseModule;
                currUIFragmentInter.switchStampModuleDone(stampModule,stampModule.getCurrentColor(),stampModule.getIsContinuousCreate());
            }else if (baseModule instanceof SignatureModule) {
                /*Signature*/
            }
        }
    }
    private void notifyError(String message){
        // Broadcasts a ready-made string and is used for license refusals. A caller with no
        // registered views sees no sign of the refusal.
        for (int i=0;i<uiFragmentInters.size();i++){
            uiFragmentInters.get(i).onError(message);
        }
    }

    public void textReflow(Context context,String type,String reason,UIFragmentBusiListener uiFragmentBusiListener){
        // In this overload, the caller's listener gets the unlicensed error directly. Registered
        // views hear nothing.
        if(LicenseManager.isAuthorized("text_reflow")){
            bussImpl.doTextReflow(context, type, reason,uiFragmentBusiListener);
        }else{
            uiFragmentBusiListener.onError(context.getResources().getString(R.string.text_reflow_failed));
        }
    }
    public void textReflow(Context context,String type,String reason){
        if(LicenseManager.isAuthorized("text_reflow")){
            bussImpl.doTextReflow(context, type, reason, new UIFragmentBusiListener(){
                @Override
                public void textReflowDone(long error,String doc){
                    // Views receive the reflowed document only when the code is 0. A nonzero code
                    // reaches no view through textReflowDone.
                    if(error == 0){
                        for (int i=0;i<uiFragmentInters.size();i++){
                            uiFragmentInters.get(i).textReflowDone(doc);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    for (int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onError(e);
                    }
                }

                @Override
                public void onError(String message) {
                    for (int i=0;i<uiFragmentInters.size();i++){
                        uiFragmentInters.get(i).onError(message);
                    }
                }
            });
        }else{
            notifyError(context.getResources().getString(R.string.text_reflow_failed));
        }
    }

    public void undo(){
        // The bridge undoes the last module's step. canUndo then drives undoEnable, and
        // onUndoEnableChanged drives redoEnable on every view.
        bussImpl.undoLastModule(new UIFragmentBusiListener() {
            @Override
            public void onModelDeactivate(boolean canUndo) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).undoEnable(canUndo);
                }
            }

            @Override
            public void onUndoEnableChanged(boolean enable) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).redoEnable(enable);
                }
            }
        });
    }

    public void redo(){
        // Redo mirror of undo, with the identical listener mapping.
        bussImpl.redoLastModule(new UIFragmentBusiListener() {
            @Override
            public void onModelDeactivate(boolean canUndo) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).undoEnable(canUndo);
                }
            }

            @Override
            public void onUndoEnableChanged(boolean enable) {
                for (int i = 0; i < uiFragmentInters.size(); i++) {
                    uiFragmentInters.get(i).redoEnable(enable);
                }
            }
        });
    }
    public void setCtrler(OFDViewCtrl ctrler, UIExtensionsManager uiExtensionsManager){
        // Passes the view controller and extensions manager to attachOfdView. This presenter keeps
        // no reference to either one.
        bussImpl.attachOfdView(ctrler, uiExtensionsManager);
    }

    public void doSeal(){
        // Placement runs in the bridge with the constructor context. Only errors come back to
        // views.
        bussImpl.placeSeal(context, new UIFragmentBusiListener() {
            @Override
            public void onError(String message) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onError(message);
                }
            }
        });
    }

    public void showPropertyView(View topLayout){
        // Every color picked in the property view is relayed to each view's onPropertyColorChange.
        bussImpl.setColorChangeListener(topLayout, new AbstractToolHandler.ColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                for (int i=0;i<uiFragmentInters.size();i++){
                    uiFragmentInters.get(i).onPropertyColorChange(color);
                }
            }
        });
    }

    /**
     * Initialized when the presenter is constructed, so registerUndoRedoListener never passes
     * null. It maps onRedoStatus to redoEnable and onUndoStatus to undoEnable directly, with no
     * bridge round trip.
     */
    private AnnotUndoRedoManager.UndoRedoStatusListener undoRedoListener = new AnnotUndoRedoManager.UndoRedoStatusListener() {

        @Override
        public void onRedoStatus(boolean canRedo) {
            for (int i=0;i<uiFragmentInters.size();i++){
                uiFragmentInters.get(i).redoEnable(canRedo);
            }
        }

        @Override
        public void onUndoStatus(boolean canUndo) {
            for (int i=0;i<uiFragmentInters.size();i++){
                uiFragmentInters.get(i).undoEnable(canUndo);
            }
        }
    };

    public boolean createSeal(SealInfo sealInfo, SealCallback sealCallback) {
        // The caller's SealCallback goes straight to the bridge, and no view is notified.
        return bussImpl.createSeal(sealInfo, sealCallback);
    }
}
