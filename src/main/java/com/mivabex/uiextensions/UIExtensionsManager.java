/*
 * Builds the annotation and tool layer for one OFDViewCtrl and answers that control's callbacks
 * for gestures, drawing and focus. The constructor creates a fixed list of modules, loads them,
 * and indexes their tool handlers by type string and their annot handlers by int type. Single
 * taps, long presses and touches go only to the active tool handler when one is set. With no tool
 * active they go to DocumentManager first and then to the handler registered as "TextSelect Tool".
 * Two stacks of AnnotUndoRedoManager entries record which module owns each undo or redo step, and
 * DocumentManager's singleton holds the shared selected and focused annot state.
 */
package com.mivabex.uiextensions;

import app.ui.view.annots.AnnotHandler;
import app.annot.caret.CaretModule;
import app.annot.caret.CaretToolHandler;
import app.circle.CircleModule;
import app.circle.CircleToolHandler;
import app.annot.fileattachment.FileAttachmentModule;
import app.annot.fileattachment.FileAttachmentToolHandler;
import ui.annot.freetext.typewriter.handler.TypewriterToolHandler;
import app.annot.geometry.EraserToolHandler;
import app.annot.geometry.InkToolHandler;
import com.mivabex.uiextensions.annots.line.LineToolHandler;
import ofd.reader.ui.annots.square.SquareToolHandler;
import app.annot.highlight.tool.HighlightToolHandler;
import com.mivabex.uiextensions.annots.textmarkup.squiggly.SquigglyToolHandler;
import com.mivabex.uiextensions.annots.textmarkup.strikeout.StrikeoutToolHandler;
import com.mivabex.uiextensions.annots.textmarkup.underline.UnderlineToolHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.search.PrintModule;
import app.docinfo.PageRotateModule;
import app.signature.inkpopup.SignatureModule;
import app.annot.textselect.TextSelectToolHandler;
import app.annot.stamp.StampToolHandler;
import plugin.core.ui.misc.ExtraModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Annot;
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
import com.mivabex.uiextensions.annots.link.LinkModule;
import com.mivabex.uiextensions.annots.note.NoteModule;
import com.mivabex.uiextensions.annots.square.SquareModule;
import com.mivabex.uiextensions.annots.stamp.SignImageModule;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.annots.textmarkup.highlight.HighlightModule;
import com.mivabex.uiextensions.annots.textmarkup.squiggly.SquigglyModule;
import com.mivabex.uiextensions.annots.textmarkup.strikeout.StrikeoutModule;
import com.mivabex.uiextensions.annots.textmarkup.underline.UnderlineModule;
import com.mivabex.uiextensions.annots.westone.WestoneModule;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.SearchModule;
import com.mivabex.uiextensions.modules.ThumbnailModule;
import com.mivabex.uiextensions.modules.docinfo.DocInfoModule;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.modules.threedimen.ThreeDModule;
import com.mivabex.uiextensions.textselect.TextSelectModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Implements the view control's extension interface, so the control passes its gestures, per-page
 * drawing, draw filtering and focus queries to this object.
 */
public class UIExtensionsManager implements OFDViewCtrl.UIExtensionsManager {

    /**
     * Log tag passed to every LogUtil.d call in this class.
     */
    public static String TAG = "UIExtensionsManager";

    public Context                                context;
    public OFDViewCtrl                            ofdViewCtrl              = null;
    public ArrayList<ToolHandlerChangedListener>  toolHandlerChangedListeners;
    /**
     * Null means no tool is active; the gesture methods then fall back to DocumentManager and the
     * text-select handler.
     */
    public ToolHandler                            currentToolHandler       = null;
    /**
     * Kept in registration order, which is the order unRegisterModule unloads in and the order
     * getModuleByName and getModuleByType search for a first match.
     */
    public final List<Module>                     modules                  = new ArrayList<>();
    /**
     * Only stored and returned by enableLinks and isLinksEnabled; nothing else in this class reads
     * it.
     */
    public boolean                                linksEnabled             = false;
    /**
     * Keyed by each handler's int type, so registering a second handler with the same type
     * replaces the first.
     */
    public SparseArray<AnnotHandler>              annotHandlerMap;
    /**
     * Keyed by each handler's type string, so a handler whose type matches an existing key
     * replaces that entry.
     */
    public HashMap<String, ToolHandler>           toolHandlerMap;
    /**
     * Default value returned by getSelectionHighlightColor until setSelectionHighlightColor
     * replaces it.
     */
    public int                                    selectionHighlightColor  = -405095;
    /**
     * The top entry is the module that owns the most recent redo step; one module can appear many
     * times, once for each step it pushed.
     */
    public final Stack<AnnotUndoRedoManager>      redoModules              = new Stack<>();
    /**
     * The top entry is the module that owns the most recent undo step; addUndoModule pushes onto
     * it and popUndoModule takes from it.
     */
    public final Stack<AnnotUndoRedoManager>      undoModules              = new Stack<>();
    public String documentPath;

    /**
     * Rejects a null view control before touching any state, then builds the registries and loads
     * every module in a fixed sequence. Each module passes through the registration helpers below.
     */
    public UIExtensionsManager(Activity activity, ViewGroup parent, OFDViewCtrl ofdViewCtrl, String filePath) {
        if (ofdViewCtrl == null) {
            throw new NullPointerException(
                    "PDF view control can't be null");
        }
        this.context = activity;
        this.ofdViewCtrl = ofdViewCtrl;
        this.documentPath = filePath;

        // The maps and the listener list must exist before the first registerToolHandler or
        // registerAnnotHandler call below, which would otherwise throw on a null field.
        toolHandlerMap = new HashMap<>(8);
        annotHandlerMap = new SparseArray<>(8);
        toolHandlerChangedListeners = new ArrayList<>();

        // Text selection is set up first. The gesture fallbacks and getCurrentSelectedText later
        // look its handler up by the "TextSelect Tool" type.
        TextSelectModule textSelectModule = new TextSelectModule(activity, parent, ofdViewCtrl);
        registerModule(textSelectModule);
        textSelectModule.loadModule();
        registerToolHandler(textSelectModule.getToolHandler());

        // For each annotation module, the same steps follow: add it to modules, load it, then
        // register the handlers it returns.
        SquigglyModule squigglyModule = new SquigglyModule(activity, parent, ofdViewCtrl);
        registerModule(squigglyModule);
        squigglyModule.loadModule();

        registerAnnotHandler(squigglyModule.getAnnotHandler());
        registerToolHandler(squigglyModule.getToolHandler());

        StrikeoutModule strikeoutModule = new StrikeoutModule(activity, parent, ofdViewCtrl);
        registerModule(strikeoutModule);
        strikeoutModule.loadModule();

        registerAnnotHandler(strikeoutModule.getAnnotHandler());
        registerToolHandler(strikeoutModule.getToolHandler());

        UnderlineModule underlineModule = new UnderlineModule(activity, parent, ofdViewCtrl);
        registerModule(underlineModule);
        underlineModule.loadModule();
        registerAnnotHandler(underlineModule.getAnnotHandler());
        registerToolHandler(underlineModule.getToolHandler());

        HighlightModule highlightModule = new HighlightModule(activity, parent, ofdViewCtrl);
        registerModule(highlightModule);
        highlightModule.loadModule();
        registerAnnotHandler(highlightModule.getAnnotHandler());
        registerToolHandler(highlightModule.getToolHandler());

        NoteModule noteModule = new NoteModule(activity, parent, ofdViewCtrl);
        registerModule(noteModule);
        noteModule.loadModule();
        registerAnnotHandler(noteModule.getAnnotHandler());
        registerToolHandler(noteModule.getToolHandler());

        // The link module is loaded and its annot handler registered, but it is not added to
        // modules, so getModuleByName, registerUndoRedoListener and unRegisterModule never reach
        // it.
        LinkModule linkModule = new LinkModule(activity, parent, ofdViewCtrl);
        linkModule.loadModule();
        // The argument evaluates to false.
        linkModule.setIsHighlight(!true);
        registerAnnotHandler(linkModule.getAnnotHandler());

        CircleModule circleModule = new CircleModule(activity, parent, ofdViewCtrl);
        registerModule(circleModule);
        circleModule.loadModule();
        registerAnnotHandler(circleModule.getAnnotHandler());
        registerToolHandler(circleModule.getToolHandler());

        SquareModule squareModule = new SquareModule(activity, parent, ofdViewCtrl);
        registerModule(squareModule);
        squareModule.loadModule();
        registerAnnotHandler(squareModule.getAnnotHandler());
        registerToolHandler(squareModule.getToolHandler());

        TypewriterModule typewriterModule = new TypewriterModule(activity, parent, ofdViewCtrl);
        registerModule(typewriterModule);
        typewriterModule.loadModule();
        registerAnnotHandler(typewriterModule.getAnnotHandler());
        registerToolHandler(typewriterModule.getToolHandler());


        TypeWriterImageModule typeWriterImageModule = new TypeWriterImageModule(activity, parent, ofdViewCtrl);
        registerModule(typeWriterImageModule);
        typeWriterImageModule.loadModule();
        registerAnnotHandler(typeWriterImageModule.getAnnotHandler());
        registerToolHandler(typeWriterImageModule.getToolHandler());


        CallOutModule callOutModule = new CallOutModule(activity, parent, ofdViewCtrl);
        registerModule(callOutModule);
        callOutModule.loadModule();
        registerAnnotHandler(callOutModule.getAnnotHandler());
        registerToolHandler(callOutModule.getToolHandler());

        StampModule stampModule = new StampModule(activity, parent, ofdViewCtrl);
        registerModule(stampModule);
        stampModule.loadModule();
        registerAnnotHandler(stampModule.getAnnotHandler());
        registerToolHandler(stampModule.getToolHandler());

        // The signing and seal modules that follow register only a tool handler, so none of them
        // adds an entry to annotHandlerMap.
        SignImageModule signImageModule = new SignImageModule(activity, parent, ofdViewCtrl);
        registerModule(signImageModule);
        signImageModule.loadModule();
        registerToolHandler(signImageModule.getToolHandler());

        WestoneModule westoneModule = new WestoneModule(activity, parent, ofdViewCtrl);
        registerModule(westoneModule);
        westoneModule.loadModule();
        registerToolHandler(westoneModule.getToolHandler());

        SealModule sealModule = new SealModule(activity, parent, ofdViewCtrl);
        registerModule(sealModule);
        sealModule.loadModule();
        registerToolHandler(sealModule.getToolHandler());

        SealNoOESModule sealNoOESModule = new SealNoOESModule(activity, parent, ofdViewCtrl);
        registerModule(sealNoOESModule);
        sealNoOESModule.loadModule();
        registerToolHandler(sealNoOESModule.getToolHandler());


        // One caret module supplies two tool handlers, insert and replace; both stay in
        // toolHandlerMap only if their type strings differ.
        CaretModule caretModule = new CaretModule(activity, parent, ofdViewCtrl);
        registerModule(caretModule);
        caretModule.loadModule();
        registerAnnotHandler(caretModule.getAnnotHandler());
        registerToolHandler(caretModule.getInsertToolHandler());
        registerToolHandler(caretModule.getReplaceToolHandler());

        EraserModule eraserModule = new EraserModule(activity, parent, ofdViewCtrl);
        registerModule(eraserModule);
        eraserModule.loadModule();
        registerToolHandler(eraserModule.getToolHandler());

        // EraserInkScreenModule is assignable to EraserModule, so getModuleByType skips it and
        // deleteUndoModuleAll(EraserModule) accepts it.
        EraserModule eraserInkScreenModule = new EraserInkScreenModule(activity, parent, ofdViewCtrl);
        registerModule(eraserInkScreenModule);
        eraserInkScreenModule.loadModule();
        registerToolHandler(eraserInkScreenModule.getToolHandler());

        InkModule inkModule = new InkModule(activity, parent, ofdViewCtrl);
        registerModule(inkModule);
        inkModule.loadModule();
        registerAnnotHandler(inkModule.getAnnotHandler());
        registerToolHandler(inkModule.getToolHandler());

        InkPsiModule inkPsiModule = new InkPsiModule(activity, parent, ofdViewCtrl);
        registerModule(inkPsiModule);
        inkPsiModule.loadModule();
        registerAnnotHandler(inkPsiModule.getAnnotHandler());
        registerToolHandler(inkPsiModule.getToolHandler());

        EraserPsiModule eraserPsiModule = new EraserPsiModule(activity, parent, ofdViewCtrl);
        registerModule(eraserPsiModule);
        eraserPsiModule.loadModule();
        registerAnnotHandler(eraserPsiModule.getAnnotHandler());
        registerToolHandler(eraserPsiModule.getToolHandler());

        //辅助工具module加载
        SearchModule searchModule = new SearchModule(activity, parent, ofdViewCtrl);
        // The helper modules from here to the thumbnail module join modules for loading and
        // unloading but register no handlers.
        registerModule(searchModule);
        searchModule.loadModule();

        ReadingBookmarkModule readingBookmarkModule = new ReadingBookmarkModule(activity, ofdViewCtrl);
        registerModule(readingBookmarkModule);
        readingBookmarkModule.loadModule();

        PrintModule printModule = new PrintModule(activity, parent, ofdViewCtrl);
        registerModule(printModule);
        printModule.loadModule();

        DocInfoModule docInfoModule = new DocInfoModule(activity, parent, ofdViewCtrl, filePath);
        registerModule(docInfoModule);
        docInfoModule.loadModule();

        ThumbnailModule thumbnailModule = new ThumbnailModule(activity, ofdViewCtrl);
        registerModule(thumbnailModule);
        thumbnailModule.loadModule();

        // This constructor takes the view control before the parent view, unlike the others.
        SignatureModule signatureModule = new SignatureModule(activity, ofdViewCtrl, parent);
        registerModule(signatureModule);
        signatureModule.loadModule();
        registerToolHandler(signatureModule.getToolHandler());

        // The 3D module contributes an annot handler only, with no tool handler.
        ThreeDModule threeDModule = new ThreeDModule(activity, parent, ofdViewCtrl);
        registerModule(threeDModule);
        threeDModule.loadModule();
        registerAnnotHandler(threeDModule.getAnnotHandler());

        // One line module supplies separate tool handlers for plain lines and arrows.
        LineModule lineModule = new LineModule(activity, parent, ofdViewCtrl);
        registerModule(lineModule);
        lineModule.loadModule();
        registerAnnotHandler(lineModule.getAnnotHandler());
        registerToolHandler(lineModule.getLineToolHandler());
        registerToolHandler(lineModule.getArrowToolHandler());

        ExtraModule extraModule = new ExtraModule(activity, parent, ofdViewCtrl);
        registerModule(extraModule);
        extraModule.loadModule();

        PageRotateModule rotateModule = new PageRotateModule(activity, parent, ofdViewCtrl, filePath);
        registerModule(rotateModule);
        rotateModule.loadModule();

        FormFillerModule formFillerModule = new FormFillerModule(activity, parent, ofdViewCtrl);
        registerModule(formFillerModule);
        formFillerModule.loadModule();
        registerToolHandler(formFillerModule.getToolHandler());
        registerAnnotHandler(formFillerModule.getAnnotHandler());


        // The DPI is set before loadModule so the module loads with it; here loading happens
        // before the module is added to modules.
        InkSignModule inkSignModule = new InkSignModule(activity, parent, ofdViewCtrl);

        inkSignModule.setDpi(72);
        inkSignModule.loadModule();
        registerModule(inkSignModule);
        registerToolHandler(inkSignModule.getSignToolHandler());

        FileAttachmentModule fileAttachmentModule = new FileAttachmentModule(activity, parent,
                ofdViewCtrl);
        // Loaded before being added to modules, like the ink sign module; its handlers are
        // registered afterward.
        fileAttachmentModule.loadModule();
        registerModule(fileAttachmentModule);
        registerToolHandler(fileAttachmentModule.getToolHandler());
        registerAnnotHandler(fileAttachmentModule.getAnnotHandler());


        //清空焦点注释
        ofdViewCtrl.registerRecoveryEventListener(new OFDViewCtrl.IRecoveryEventListener() {
            // Before the view control recovers, the shared focus annot field is cleared directly,
            // so getFocusAnnot returns null until something sets a focus again.
            @Override
            public void onWillRecover() {
                DocumentManager.getInstance().focusAnnot = null;
            }

            @Override
            public void onRecovered() {
            }
        });
        // doubleTapListener is a field initializer, and those run before the constructor body, so
        // it is already non-null here.
        ofdViewCtrl.registerDoubleTapEventListener(doubleTapListener);
    }

    /**
     * A confirmed single tap deselects the current annot and consumes the event; with nothing
     * selected the tap is left unconsumed. Double-tap events are never consumed.
     */
    public OFDViewCtrl.IDoubleTapEventListener doubleTapListener = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (DocumentManager.getInstance().getCurrentAnnot() != null) {
                DocumentManager.getInstance().setCurrentAnnot(ofdViewCtrl, null);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * Same deselection as the tap listener, but without reporting anything; does nothing when no
     * annot is selected.
     */
    public void setCurrentAnnotNull() {
        if (DocumentManager.getInstance().getCurrentAnnot() != null) {
            DocumentManager.getInstance().setCurrentAnnot(ofdViewCtrl, null);
        }
    }

    /**
     * Pushes without clearing anything, unlike addUndoModule with upFlush set.
     */
    public synchronized void addRedoModule(AnnotUndoRedoManager mod) {
        LogUtil.d(TAG, "添加重做module addRedoModule is called!");
        redoModules.push(mod);
    }

    /**
     * Passes upFlush as false, so existing redo entries are kept.
     */
    public synchronized void addUndoModule(AnnotUndoRedoManager mod) {
        LogUtil.d(TAG, "添加撤销 model addUndoModule is called!" + mod);
        addUndoModule(mod, false);
    }

    /**
     * With upFlush true the redo stack is emptied first. For example, undo [A, B] and redo [C]
     * with addUndoModule(D, true) calls C.clearRedo(), empties redo and leaves undo [A, B, D].
     */
    public synchronized void addUndoModule(AnnotUndoRedoManager mod, boolean upFlush) {
        LogUtil.d(TAG, "添加撤销 model addUndoModule(" + mod + "," + upFlush + ") is called!");
        if (upFlush) {
            clearRedoModules();
        }
        undoModules.push(mod);

    }

    /**
     * Scans the whole stack rather than only its top and returns true as soon as any entry reports
     * canRedo; an empty stack gives false.
     */
    public synchronized boolean canRedoAllStack() {
        LogUtil.d(TAG, "全栈查询是否可以redo操作 canRedoAllStack is called!");
        for (AnnotUndoRedoManager mod : redoModules) {
            if (mod.canRedo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same whole-stack scan for undo; true if any entry reports canUndo, false for an empty stack.
     */
    public synchronized boolean canUndoAllStack() {
        LogUtil.d(TAG, "全栈查询是否可以undo操作 canUndoAllStack is called!");
        for (AnnotUndoRedoManager mod : undoModules) {
            if (mod.canUndo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls clearRedo once per stack entry, so a module pushed twice is told twice, and then
     * empties the stack itself.
     */
    public final void clearRedoModules() {
        LogUtil.d(TAG, "clearRedoModule() is called!");
        for (AnnotUndoRedoManager mod : redoModules) {
            mod.clearRedo();
        }
        redoModules.clear();
    }

    /**
     * Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
     */
    public synchronized AnnotUndoRedoManager peekRedoModule() {
        LogUtil.d(TAG, "查询栈顶路由信息 peekRedoModule is called!redoModules.size()==" + redoModules.size());
        if (redoModules.size() >= 1) {
            return redoModules.peek();
        }
        return null;
    }

    public synchronized AnnotUndoRedoManager peekUndoModule() {
        LogUtil.d(TAG, "查询栈顶路由信息 peekUndoModule is called!");
        if (undoModules.size() >= 1) {
            return undoModules.peek();
        }
        return null;

    }

    /**
     * Null on an empty stack, so callers must check for null rather than catch
     * EmptyStackException.
     */
    public synchronized AnnotUndoRedoManager popRedoModule() {
        LogUtil.d(TAG, "移除重做module popRedoModule is called!redoModules.size()=" + redoModules.size());
        if (redoModules.size() >= 1) {
            return redoModules.pop();
        }
        return null;
    }

    /**
     * 将某种类型的undo栈删除
     */
    public void deleteUndoModuleAll(EraserModule eraserModule) {
        // Stack.remove(Object) drops only the first match, so the loop repeats until none is left
        // while the other entries keep their order; for example [E, A, E] becomes [A, E] and then
        // [A].
        while (undoModules.contains(eraserModule)) {
            undoModules.remove(eraserModule);
        }
    }

    /**
     * Same repeated removal for the PSI eraser; the parameter type picks this overload at compile
     * time.
     */
    public void deleteUndoModuleAll(EraserPsiModule eraserModule) {
        while (undoModules.contains(eraserModule)) {
            undoModules.remove(eraserModule);
        }
    }

    /**
     * Null on an empty stack, mirroring popRedoModule.
     */
    public synchronized AnnotUndoRedoManager popUndoModule() {
        LogUtil.d(TAG, "移除撤销 model popUndoModule is called!");
        if (undoModules.size() >= 1) {
            return undoModules.pop();
        }
        return null;
    }

    /**
     * True when no redo entry is recorded.
     */
    public synchronized boolean redoModuleIsEmpty() {
        LogUtil.d(TAG, "查询栈顶路由信息 peekRedoModule is called!redoModules.size()==" + redoModules.size());
        return redoModules.isEmpty();
    }

    /**
     * True when no undo entry is recorded.
     */
    public synchronized boolean undoModuleIsEmpty() {
        LogUtil.d(TAG, "查询栈顶路由信息 peekUndoModule is called!undoModules.size()==" + undoModules.size());
        return undoModules.isEmpty();
    }

    /**
     * Only modules already in modules that implement AnnotUndoRedoManager receive the callback;
     * modules registered after this call do not.
     */
    public void registerUndoRedoListener(AnnotUndoRedoManager.UndoRedoStatusListener callBack) {
        for (Module module : modules) {
            if (module instanceof AnnotUndoRedoManager) {
                AnnotUndoRedoManager undoRedoManager = (AnnotUndoRedoManager) module;
                undoRedoManager.registerStatusRedoUndoCallback(callBack);
            }
        }
    }


    /*******************************
     * UIExtensionsManager
     **************************************************************************************************/

    public Context getContext() {
        // Returns the activity passed to the constructor.
        return context;
    }

    /**
     * Passing null turns the active tool off. The call does nothing when both old and new are
     * null, or when DocumentManager refuses the switch; in either case listeners are not notified.
     */
    public void setCurrentToolHandler(ToolHandler toolHandler) {

        if (toolHandler == null && currentToolHandler == null) {
            return;
        }

        if (DocumentManager.getInstance().canSwitchTool(ofdViewCtrl)) {

            // A handler whose getType result is == to the active one's is treated as already
            // active: no deactivate, activate or notification.
            if (toolHandler != null && currentToolHandler != null && currentToolHandler.getType() == toolHandler.getType()) {
                return;
            }

            // The old handler is deactivated before the current annot is cleared and before the
            // new handler activates.
            if (currentToolHandler != null) {
                currentToolHandler.onDeactivate();
            }
            // The selected annot is cleared only when a tool is turned on, not when switching to
            // null.
            if (toolHandler != null) {
                if (DocumentManager.getInstance().getCurrentAnnot() != null)
                    DocumentManager.getInstance().setCurrentAnnot(ofdViewCtrl, null);
            }

            // Saved so listeners receive both the outgoing and the incoming handler.
            final ToolHandler oldHandler = currentToolHandler;
            currentToolHandler = toolHandler;

            if (currentToolHandler != null) {
                currentToolHandler.onActivate();
                // Scrolling stays disabled while the seal tool type is active and is enabled again
                // for any other handler or when no tool is active.
                if (currentToolHandler.getType() == "Seal Tool") {
                    ofdViewCtrl.setScrollDisable(true);
                } else {
                    ofdViewCtrl.setScrollDisable(false);
                }
            } else {
                ofdViewCtrl.setScrollDisable(false);
            }
            notifyToolHandlerChanged(oldHandler, currentToolHandler);
        }
    }

    public ToolHandler getCurrentToolHandler() {
        return currentToolHandler;
    }

    /**
     * Resolves the selected annot to its handler through DocumentManager.getAnnotType; gives null
     * when nothing is selected or no handler has that type.
     */
    public AnnotHandler getCurrentAnnotHandler() {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return null;
        }
        int type = DocumentManager.getAnnotType(annot);

        return getAnnotHandlerByType(type);
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice.
     */
    public void registerToolHandlerChangedListener(ToolHandlerChangedListener listener) {
        toolHandlerChangedListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry.
     */
    public void unregisterToolHandlerChangedListener(ToolHandlerChangedListener listener) {
        toolHandlerChangedListeners.remove(listener);
    }

    /**
     * A null argument throws NullPointerException from getType; a matching type overwrites the
     * existing handler.
     */
    public void registerAnnotHandler(AnnotHandler annotHandler) {
        annotHandlerMap.put(annotHandler.getType(), annotHandler);
    }

    /**
     * Removes by type, so it removes whatever handler currently holds that type, even if it is a
     * different instance.
     */
    public void unregisterAnnotHandler(AnnotHandler annotHandler) {
        annotHandlerMap.remove(annotHandler.getType());
    }

    /**
     * Null when no handler is registered for the type.
     */
    public AnnotHandler getAnnotHandlerByType(int type) {
        return annotHandlerMap.get(type);
    }

    /**
     * A null argument throws NullPointerException; a matching type string overwrites the existing
     * entry.
     */
    public void registerToolHandler(ToolHandler toolHandler) {
        toolHandlerMap.put(toolHandler.getType(), toolHandler);
    }

    /**
     * Removes by type string, whichever instance is stored there.
     */
    public void unregisterToolHandler(ToolHandler toolHandler) {
        toolHandlerMap.remove(toolHandler.getType());
    }

    /**
     * Null when no handler uses the type string; the gesture fallbacks rely on this null check.
     */
    public ToolHandler getToolHandlerByType(String type) {
        return toolHandlerMap.get(type);
    }

    /**
     * Empties both handler maps but leaves currentToolHandler, modules and the undo and redo
     * stacks as they are.
     */
    public void unRegisterHandler() {
        toolHandlerMap.clear();
        annotHandlerMap.clear();
    }

    public void enableLinks(boolean enable) {
        linksEnabled = enable;
    }

    public boolean isLinksEnabled() {
        return linksEnabled;
    }

    public int getSelectionHighlightColor() {
        return selectionHighlightColor;
    }

    public void setSelectionHighlightColor(int color) {
        selectionHighlightColor = color;
    }

    /**
     * Appends with no duplicate check.
     */
    public void registerModule(Module module) {
        modules.add(module);
    }

    /**
     * Removes only the first occurrence and does not call unloadModule.
     */
    public void unregisterModule(Module module) {
        modules.remove(module);
    }

    /**
     * Unloads every registered module in registration order, then empties modules and both stacks.
     * The redo stack is cleared here without clearRedo calls, and the handler maps need
     * unRegisterHandler.
     */
    public void unRegisterModule() {
        if (modules != null && modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                modules.get(i).unloadModule();
            }
        }
        modules.clear();
        redoModules.clear();
        undoModules.clear();
    }

    /**
     * Linear search returning the first module whose name equals moduleName; modules with a null
     * name are skipped, and a null moduleName makes compareTo throw once a non-null name is met.
     */
    public Module getModuleByName(String moduleName) {
        for (Module module : modules) {
            String name = module.getName();

            if (name != null && name.compareTo(moduleName) == 0) {
                return module;
            }
        }

        return null;
    }

    /**
     * Returns the first undo-capable module whose annot handler has the given type, skipping
     * EraserModule and its subclasses even when they match; null if none qualifies.
     */
    public AnnotUndoRedoManager getModuleByType(int type) {
        AnnotHandler annotHandler;

        for (Module module : modules) {
            if (module instanceof AnnotUndoRedoManager) {
                AnnotUndoRedoManager undoRedoManager = (AnnotUndoRedoManager) module;
                annotHandler = undoRedoManager.getAnnotHandler();

                if (annotHandler != null && annotHandler.getType() == type && !(undoRedoManager instanceof EraserModule)) {
                    return undoRedoManager;
                }
            }
        }
        return null;
    }

    /**
     * Casts whatever is registered as "TextSelect Tool" to TextSelectToolHandler; null when
     * nothing is registered under that type.
     */
    public String getCurrentSelectedText() {
        TextSelectToolHandler textSelectToolHandler = (TextSelectToolHandler) getToolHandlerByType("TextSelect Tool");
        if (textSelectToolHandler != null)
            return textSelectToolHandler.getSelectedText();
        return null;
    }

    /*******************************
     * OFDViewCtrl.UIExtensionsManager
     **************************************************************************************************/

    @Override
    public void onLongPress(MotionEvent e) {
        // Multi-finger presses are ignored.
        if (e.getPointerCount() > 1)
            return;
        // The page is found from the press's view coordinates.
        PointF point = new PointF(e.getX(), e.getY());
        int pageIndex = ofdViewCtrl.getPageIndex(point);

        // An active tool gets the press alone. Otherwise DocumentManager gets the first chance,
        // and text selection receives the press only if DocumentManager declines it.
        if (currentToolHandler != null) {
            if (currentToolHandler.onLongPress(pageIndex, e))
                return;
        } else {
            if (DocumentManager.getInstance().onLongPress(ofdViewCtrl, pageIndex, e))
                return;

            ToolHandler textSelectToolHandler = getToolHandlerByType("TextSelect Tool");
            if (textSelectToolHandler != null && textSelectToolHandler.onLongPress(pageIndex, e)) {
                //select text
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Multi-finger taps are reported as not handled.
        if (e.getPointerCount() > 1)
            return false;

        PointF point = new PointF(e.getX(), e.getY());
        int pageIndex = ofdViewCtrl.getPageIndex(point);

        // Same routing as onLongPress; true means some handler consumed the tap.
        if (currentToolHandler != null) {
            if (currentToolHandler.onSingleTapConfirmed(pageIndex, e))
                return true;
        } else {
            if (DocumentManager.getInstance().onSingleTapConfirmed(ofdViewCtrl, pageIndex, e)) {
                return true;
            }
            ToolHandler textSelectToolHandler = getToolHandlerByType("TextSelect Tool");
            if (textSelectToolHandler != null && textSelectToolHandler.onSingleTapConfirmed(pageIndex, e))
                return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent event) {

        // For these handler classes the page index supplied by the caller is replaced by one
        // computed from the event's coordinates; other handlers receive the index as passed.
        if (currentToolHandler instanceof AbstractToolHandler || currentToolHandler instanceof HighlightToolHandler || currentToolHandler instanceof SquigglyToolHandler ||
                currentToolHandler instanceof UnderlineToolHandler || currentToolHandler instanceof StrikeoutToolHandler || currentToolHandler instanceof CaretToolHandler ||
                currentToolHandler instanceof CircleToolHandler || currentToolHandler instanceof InkToolHandler
                || currentToolHandler instanceof LineToolHandler || currentToolHandler instanceof StampToolHandler || currentToolHandler instanceof FileAttachmentToolHandler
                || currentToolHandler instanceof TypewriterToolHandler
                || currentToolHandler instanceof EraserToolHandler || currentToolHandler instanceof SquareToolHandler) {
            PointF point = new PointF(event.getX(), event.getY());
            pageIndex = ofdViewCtrl.getPageIndex(point);
        }

        // The view control's own touch listener, if set, sees every event before the handlers, and
        // its return value is ignored.
        OFDViewCtrl.ITouchEventListener touchEventListener = ofdViewCtrl.getTouchEventListener();
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(pageIndex, event);
        }
        // Routing mirrors onSingleTapConfirmed: the active tool alone, or DocumentManager and then
        // text selection.
        if (currentToolHandler != null) {
            if (currentToolHandler.onTouchEvent(pageIndex, event)) {
                return true;
            }
        } else {
            if (DocumentManager.getInstance().onTouchEvent(ofdViewCtrl, pageIndex, event)) {
                return true;
            }
            ToolHandler textSelectToolHandler = getToolHandlerByType("TextSelect Tool");
            if (textSelectToolHandler != null && textSelectToolHandler.onTouchEvent(pageIndex, event))
                return true;
        }

        return false;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDraw(int pageIndex, Canvas canvas) {
        // Nothing is drawn once the document is released.
        if (ofdViewCtrl.getDoc().isReleased())
            return;

        // Every registered tool handler draws, not only the active one, in HashMap iteration
        // order, which is not defined.
        for (ToolHandler toolHandler : toolHandlerMap.values()) {
            toolHandler.onDraw(pageIndex, canvas);
        }

        // SparseArray indexes run in ascending key order, so annot handlers draw by type number
        // after all tool handlers.
        for (int i = 0; i < annotHandlerMap.size(); i++) {
            int key = annotHandlerMap.keyAt(i);
            // The AnnotHandler returned by get is assigned without a cast, so every AnnotHandler
            // is an IDrawEventListener.
            OFDViewCtrl.IDrawEventListener listener = annotHandlerMap.get(key);
            if (listener != null) {
                listener.onDraw(pageIndex, canvas);
            }
        }
    }

    @Override
    public boolean shouldViewCtrlDraw(Annot annot) {
        // The view control asks this before drawing an annot; DocumentManager decides.
        return DocumentManager.getInstance().shouldDrawAnnot(annot);
    }

    @Override
    public Annot getFocusAnnot() {
        // Reads DocumentManager's focus annot, which the recovery listener clears.
        return DocumentManager.getInstance().getFocusAnnot();
    }

    public OFDViewCtrl getOFDViewCtrl() {
        return ofdViewCtrl;
    }

    /**
     * This and the gesture callbacks below do nothing and return false, leaving those events
     * unconsumed.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Scaling is not intercepted; all three scale callbacks leave the events unconsumed.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * Calls listeners in registration order on the caller's thread; a listener must not register
     * or unregister during the callback, or the list iterator throws
     * ConcurrentModificationException.
     */
    public final void notifyToolHandlerChanged(ToolHandler oldHandler, ToolHandler newHandler) {
        for (ToolHandlerChangedListener listener : toolHandlerChangedListeners) {
            listener.onToolHandlerChanged(oldHandler, newHandler);
        }
    }

    /**
     * Either argument can be null: old when no tool was active, new when the tool was turned off.
     */
    public interface ToolHandlerChangedListener {
        void onToolHandlerChanged(ToolHandler oldHandler, ToolHandler newHandler);
    }
}
