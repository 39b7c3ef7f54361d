/*
 * Keeps annotation undo and redo history as two stacks of AnnotInfo records and replays them
 * through an AnnotHandler that a subclass supplies via getAnnotHandler. undo(OFDViewCtrl) pops the
 * undo stack and redo(OFDViewCtrl) pops the redo stack. Each inverts the record's action: ADD is
 * removed, DELETE is re-added and MODIFY is reapplied from its saved state. The handler's
 * completion callback then pushes the resulting record onto the opposite stack. A fresh user
 * change enters through addUndoAnnotate(info), which empties the redo stack, while replayed
 * changes pass false to keep it. Every push or pop reports to the registered status listeners
 * whether that stack is non-empty.
 */
package annot.undoredo;

import app.ui.view.annots.AnnotHandler;

import app.common.AnnotHolder;

import android.graphics.RectF;
import android.view.View;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;
import java.util.Stack;

public abstract class AnnotUndoRedoManager implements com.mivabex.uiextensions.Module {

    /**
     * Listeners told after each stack change whether undo or redo is available; registration skips
     * duplicates and notification walks this list in order.
     */
    public ArrayList<UndoRedoStatusListener> statusListeners= new ArrayList<>();


    /**
     * 重做批注堆栈
     */
    public final Stack<AnnotInfo> redoStack = new Stack<>();
    /**
     * 撤销批注堆栈
     */
    public final Stack<AnnotInfo> undoStack = new Stack<>();

    /**
     * Single callback that onActive and onDeactivate forward to; while it is null those calls do
     * nothing.
     */
    public StatusCallback statusCallback;



    /**
     * Returns null here, so addAnnotate and removeAnnotate log an error and stop until a subclass
     * supplies a handler, and modifyAnnotate still pushes its snapshot before returning.
     */
    public AnnotHandler getAnnotHandler() {
        return null;
    }

    /**
     * Log tag shared by every log call in this class; getTag exposes it.
     */
    public static String TAG = "i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1illllll1Jlllllllll1lllllll.i1llllllllllllliJllllllJ.JJ1Jllllllli1illllll";

    public static String getTag(){
        return TAG;
    }

    /**
     * Re-creates the record's annotation on its page from its stored type info, as done when
     * undoing or redoing a deletion. Nothing is recorded until the handler's callback returns an
     * annotation; if it returns none, the popped record ends up on neither stack.
     */
    public void addAnnotate(OFDViewCtrl viewCtrl,AnnotInfo annotInfo, boolean isUndo){

        AnnotHandler annotHandler = getAnnotHandler();
        if (annotHandler == null) {
            LogUtil.e(TAG, "addAnnotate annotHandler is null!!!");
            return;
        }
        annotHandler.addAnnot(annotInfo.getPageIndex(), annotInfo.getTypeInfo(), new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder event, boolean isSelected) {

                LogUtil.d(TAG,"isUndo=="+isUndo+",addAnnotate success="+isSelected);
                // Success is judged by the returned annotation; isSelected is only logged.
                if (event!=null && event.annot!=null){
                    LogUtil.d(TAG,"add uniqueID== "+annotInfo.getUniqueId());
                    try {
                        LogUtil.d(TAG,"add 2 uniqueID== "+event.annot.getUniqueID());
                        // A re-added annotation gets a new unique id, so every stacked record
                        // still holding the old id is pointed at the new one, keeping later id
                        // lookups in undo and redo working.
                        updateUniqueID(annotInfo.getUniqueId(), event.annot.getUniqueID());
                        int index = event.annot.getPage().getIndex();
                        AppStorageManager.deleteBackImgCache(viewCtrl.getContext(),viewCtrl.getDoc().getFilePath(), index);
                    }catch (OFDException ex){
                        ex.printStackTrace();
                    }
                    // The record now wraps the live annotation and is marked ADD, so the next
                    // inversion of it removes the annotation again.
                    annotInfo.setAnnot(event.annot);
                    annotInfo.loadAnnot();
                    annotInfo.setAction(AnnotInfo.ChangeType.ADD);
                    // isUndo picks the opposite stack: an undo's result goes to redo and vice
                    // versa. False is passed so a replay never clears redo history.
                    if (isUndo){
                        addRedoAnnotate(annotInfo);
                    }else {
                        addUndoAnnotate(annotInfo,false);
                    }
                }else{
                    LogUtil.e(TAG,"event is null || event.annot is null");
                }
            }
        });

    }

    /**
     * 添加重做
     * @param annotInfo
     */
    public synchronized void addRedoAnnotate(AnnotInfo annotInfo){
        LogUtil.d(TAG,"添加重做 addRedoAnnotate is called!");
        // Pushes without touching the undo stack; the redo stack is only emptied by clearRedo,
        // which addUndoAnnotate calls when restartRedo is true.
        redoStack.push(annotInfo);
        notifyRedoStatus(canRedo());
    }

    /**
     * 添加撤销，默认 undo 只要不为空，新增或删除或修改都能清空 redo
     * @param annotInfo
     */
    public synchronized void addUndoAnnotate(AnnotInfo annotInfo){
        LogUtil.d(TAG,"添加撤销 addUndoAnnotate is called!");
        addUndoAnnotate(annotInfo,true);
    }

    /**
     * 当前state时可以恢复，即重做
     * @return
     */
    public boolean canRedo(){
        LogUtil.d(TAG,"canRedo() is called!redoAnnotations.size()="+redoStack.size());
        return redoStack.size()>0;
    }

    /**
     * 当前state时可以撤销，即撤销
     * @return
     */
    public boolean canUndo(){
        LogUtil.d(TAG,"canUndo() is called!undoAnnotations.size()="+undoStack.size());
        return undoStack.size()>0;
    }

    /**
     * Empty here; neither stack is touched.
     */
    public void clearData(){

    }

    /**
     * 清空恢复（redo）的记录
     */
    public void clearRedo(){
        LogUtil.d(TAG,"清空重做 clearRedo() is called!");
        // Listeners are told false right after the stacks are cleared.
        redoStack.clear();
        notifyRedoStatus(canRedo());
    }

    /**
     * Scans the redo stack from its oldest entry to its newest and returns the first record whose
     * non-null unique id equals the given one, or null. Undo uses it to borrow a live annotation
     * when its own record's annotation is no longer alive.
     */
    public synchronized AnnotInfo getRedoSameActiveAnnotate(AnnotInfo activeAnnotate){
        LogUtil.d(TAG,"activeAnnotate.getUniqueID()="+activeAnnotate.getUniqueId());
        for (AnnotInfo tmp:redoStack){
            LogUtil.d(TAG,"tmp.getUniqueID()=="+tmp.getUniqueId()+",tmp.getType()="+tmp.getType());
            if (tmp.getUniqueId()!=null && tmp.getUniqueId().equals(activeAnnotate.getUniqueId())){
                return tmp;
            }
        }
        LogUtil.d(TAG,"--------- redo 未找到相同id的annot --------- " );
        return null;
    }

    /**
     * Same search over the undo stack, oldest first; redo uses it to recover a live annotation.
     */
    public synchronized AnnotInfo getUndoSameActiveAnnotate(AnnotInfo activeAnnotate){
        LogUtil.d(TAG,"activeAnnotate.getUniqueID()="+activeAnnotate.getUniqueId());
        for (AnnotInfo tmp:undoStack){
            LogUtil.d(TAG,"tmp.getUniqueID()=="+tmp.getUniqueId());
            if (tmp.getUniqueId()!=null && tmp.getUniqueId().equals(activeAnnotate.getUniqueId())){
                return tmp;
            }
        }
        LogUtil.d(TAG,"--------- undo 未找到相同id的annot --------- " );
        return null;
    }

    /**
     * Reapplies a saved state: the handler writes annotInfo's type info onto its annotation, after
     * the annotation's current state has been saved as the inverse record.
     */
    public void modifyAnnotate(OFDViewCtrl viewCtrl, AnnotInfo annotInfo, boolean isUndo){

        LogUtil.d(TAG,"------------- modifyAnnotate --------------------"  );
        // Snapshot of the annotation before the change, taken first so the opposite stack can
        // restore what is about to be overwritten. It is pushed even when no handler exists.
        AnnotInfo activeToHand = new AnnotInfo(viewCtrl, annotInfo.getAnnot(), AnnotInfo.ChangeType.MODIFY);
        activeToHand.loadAnnot();
        if (isUndo){
            addRedoAnnotate(activeToHand);
        }else{
            addUndoAnnotate(activeToHand,false);
        }

        AnnotHandler annotHandler = getAnnotHandler();
        if (annotHandler == null) {
            LogUtil.e(TAG, "modifyAnnotate annotHandler is null!!!");
            return;
        }
        // Old bounds are copied before modifyAnnot moves the annotation, so the repaint can cover
        // both the old and new position. If reading fails, the rect stays at its zero default.
        final RectF oldRect = new RectF();
        try {
            oldRect.set(annotInfo.getAnnot().getRect());
        }catch (Exception e){
            e.printStackTrace();
        }
        annotHandler.modifyAnnot((Markup) annotInfo.getAnnot(), annotInfo.getTypeInfo(), new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder event, boolean isSelected) {

                LogUtil.d(TAG,"modifyAnnotate event=="+event+" success="+isSelected);
                // Runs whatever the outcome, keyed by context, file path and the record's page
                // index.
                AppStorageManager.deleteBackImgCache(viewCtrl.getContext(),viewCtrl.getDoc().getFilePath(), annotInfo.getPageIndex());

                if (event!=null && event.annot!=null && isSelected){
                    try {
                        RectF rectF = event.annot.getRect();
                        int pageIndex = event.annot.getPage().getIndex();

                        // Copied so oldRect stays in PDF space; both rects are converted in place.
                        RectF tmpRect = new RectF(oldRect);
                        // Convert the PDF space (x, y) to the device screen view rect.
                        viewCtrl.convertPdfRectToPageViewRect(rectF, rectF,pageIndex);
                        viewCtrl.convertPdfRectToPageViewRect(tmpRect, tmpRect,pageIndex);
                        // Union spans old and new positions. Example: old view rect (10,10,50,50)
                        // and new (40,40,90,90) give (10,10,90,90). If getAnnotBBoxSpace returned
                        // 5, the negative inset grows each side by 15 to (-5,-5,105,105), and that
                        // area of the page is refreshed.
                        rectF.union(tmpRect);
                        rectF.inset(
                                -(AppAnnotUtil.getAnnotBBoxSpace() + 10),
                                -(AppAnnotUtil.getAnnotBBoxSpace() + 10));
                        viewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rectF));
                    }catch (OFDException e){
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * 通知view层，恢复层的更新 - 更新能否点击按钮
     * @param hasRedoData
     */
    public void notifyRedoStatus(boolean hasRedoData){
        // Iterates in registration order; a false flag tells listeners the redo stack is empty.
        for (UndoRedoStatusListener listener:statusListeners){
            listener.onRedoStatus(hasRedoData);
        }
    }
    /**
     * 通知view层，撤销层的更新 - 更新能否点击按钮
     * @param hasUndoData
     */
    public void notifyUndoStatus(boolean hasUndoData){
        for (UndoRedoStatusListener listener:statusListeners){
            listener.onUndoStatus(hasUndoData);
        }
    }

    public void onActive() {
        if (statusCallback != null) {
            this.statusCallback.onActive();
        }

    }

    public void setContinueCreate(boolean isContinue){

    }

    public void onDeactivate() {
        if (this.statusCallback != null) {
            this.statusCallback.onDeactivate();
        }

    }

    /**
     * Returns null instead of throwing when the stack is empty; nothing changes and listeners are
     * not notified.
     */
    public synchronized AnnotInfo peekRedoAnnotate()
    {
        LogUtil.d(TAG,"查询redo栈顶信息 peekRedoAnnotate is called!redoAnnotations.size()=="+redoStack.size());
        if (redoStack.size()>=1){
            return  redoStack.peek();
        }
        return null;
    }

    /**
     * Same as peekRedoAnnotate for the undo stack: null when empty, no notification.
     */
    public synchronized AnnotInfo peekUndoAnnotate()
    {
        LogUtil.d(TAG,"查询undo栈顶信息 peekUndoAnnotate is called!");
        if (undoStack.size()>=1){
            return  undoStack.peek();
        }
        return null;
    }

    /**
     * Pops the newest redo record, then reports whether any remain; an empty stack yields null
     * without notification.
     */
    public synchronized AnnotInfo popRedoAnnotate()
    {
        LogUtil.d(TAG,"移除重做 popRedoAnnotate is called!");
        if (redoStack.size()>=1){
            AnnotInfo activeAnnotate = redoStack.pop();
            notifyRedoStatus(canRedo());
            return  activeAnnotate;
        }
        return null;
    }

    /**
     * Pops the newest undo record, then reports whether any remain; an empty stack yields null
     * without notification.
     */
    public synchronized AnnotInfo popUndoAnnotate()
    {
        LogUtil.d(TAG,"移除撤销 popUndoAnnotate is called!");
        if (undoStack.size()>=1){
            AnnotInfo activeAnnotate = undoStack.pop();
            notifyUndoStatus(canUndo());
            return  activeAnnotate;
        }
        return null;
    }

    public void redo(OFDViewCtrl ctrl){

        LogUtil.d(TAG,"redo() is called!");

        // Returns early on an empty redo stack, so the pop below is not expected to give null.
        if (!canRedo()){
            return ;
        }
        AnnotInfo activiteAnnot = popRedoAnnotate();

        if (activiteAnnot!=null){
            // getAnnot() must be non-null here, since both this log and the check below
            // dereference it.
            LogUtil.d(TAG,"activeAnnotate.getAnnot().isAlive()="+activiteAnnot.getAnnot().isAlive());
            LogUtil.d(TAG,"peekUndoAnnotate()="+peekUndoAnnotate());
            LogUtil.d(TAG,"activeAnnotate.getActiveFlag()="+activiteAnnot.getAction());

            // A DELETE record's annotation is rebuilt from its type info by addAnnotate, so no
            // live annotation is looked up for it.
            if (activiteAnnot.getAction() == AnnotInfo.ChangeType.DELETE){
                //做了删除操作
                LogUtil.d(TAG,"=============redo DELETE======");
            }else{
                // Other records may hold an annotation object that was removed and re-created
                // since they were stacked. The undo record with the same unique id holds the
                // current one, which is borrowed; if none matches, the stale object is kept.
                if (!activiteAnnot.getAnnot().isAlive() && peekUndoAnnotate()!=null){
                    AnnotInfo annotInfo = getUndoSameActiveAnnotate(activiteAnnot);
                    if (annotInfo!=null){
                        activiteAnnot.setAnnot(annotInfo.getAnnot());
                    }
                }
            }

            // Each case inverts the recorded action and passes false, so the result lands on the
            // undo stack.
            switch (activiteAnnot.getAction()){
                case ADD:
                    revertAdd(ctrl, activiteAnnot,false);
                    break;
                case DELETE:
                    addAnnotate(ctrl,activiteAnnot,false);
                    break;
                case MODIFY:
                    modifyAnnotate(ctrl,activiteAnnot, false);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Empty overload; nothing happens without a view control.
     */
    public void redo(){

    }

    public void registerStatusRedoUndoCallback(UndoRedoStatusListener statusCallback) {
        // Duplicate registration is ignored, so a listener is notified once per change.
        if (!statusListeners.contains(statusCallback)){
            statusListeners.add(statusCallback);
        }

    }

    /**
     * Removes the record's annotation through the handler and records it as DELETE on the opposite
     * stack, so the next inversion re-adds it.
     */
    public void removeAnnotate(OFDViewCtrl viewCtrl, AnnotInfo activeAnnotate,boolean isUndo) {

        AnnotHandler annotHandler = getAnnotHandler();
        if (annotHandler == null) {
            LogUtil.e(TAG, "deleteAnnotate annotHandler is null!!!");
            return;
        }
        annotHandler.removeAnnot(activeAnnotate.getAnnot(), new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder event, boolean isSelected) {

                LogUtil.d(TAG,"deleteAnnotate success=="+isSelected);
                // A failed removal is only logged; the record is still marked DELETE and pushed.
                if (!isSelected){
                    LogUtil.e(TAG,"deleteAnnotate failed!!!");
                }
                activeAnnotate.setAction(AnnotInfo.ChangeType.DELETE);
                if (isUndo){
                    addRedoAnnotate(activeAnnotate);
                }else{
                    addUndoAnnotate(activeAnnotate,false);
                }
                int pageIndex = activeAnnotate.getPageIndex();
                AppStorageManager.deleteBackImgCache(viewCtrl.getContext(),viewCtrl.getDoc().getFilePath(), pageIndex);

            }
        });
    }

    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setTextSelectTolerance(int tolerance) {
        // Accepts 0 through 30 inclusive; -1 or 31 logs an error and returns early. No value is
        // stored in either case.
        if (tolerance < 0 || tolerance > 30) {
            LogUtil.e(TAG, "容忍度设置范围0~30f");
            return;
        }
    }

    public void showPropertyBar(View v) {
    }

    public void undo(){
    }


    /**
     * 撤销
     * @param ctrl
     */
    public void undo(OFDViewCtrl ctrl){
        LogUtil.d(TAG,"undo() is called!");
        // Returns early on an empty undo stack.
        if (!canUndo()){
            return ;
        }
        AnnotInfo activiteAnnot = popUndoAnnotate();

        if (activiteAnnot!=null){
            LogUtil.d(TAG,"activeAnnotate.getAnnot().isAlive()="+activiteAnnot.getAnnot().isAlive());
            LogUtil.d(TAG,"activeAnnotate.getAnnot().getType()="+activiteAnnot.getType());
            LogUtil.d(TAG,"activeAnnotate.getAnnot().getUniqueID()="+activiteAnnot.getUniqueId());
            LogUtil.d(TAG,"activeAnnotate.getActiveFlag()="+activiteAnnot.getAction());
            LogUtil.d(TAG,"peekRedoAnnotate()="+peekRedoAnnotate());

            // As in redo, DELETE records skip the live-annotation lookup because addAnnotate
            // rebuilds them.
            if (activiteAnnot.getAction() ==AnnotInfo.ChangeType.DELETE){
                //做了删除操作
                LogUtil.d(TAG,"=============undo DELETE======");
            }else{
                // A stale annotation is swapped for the live one held by the redo record with the
                // same unique id, when one exists.
                if (!activiteAnnot.getAnnot().isAlive() && peekRedoAnnotate()!=null){
                    AnnotInfo annotInfo = getRedoSameActiveAnnotate(activiteAnnot);
                    if (annotInfo!=null){
                        activiteAnnot.setAnnot(annotInfo.getAnnot());
                    }
                }
            }

            // Passing true sends each result to the redo stack.
            switch (activiteAnnot.getAction()){
                case ADD:
                    revertAdd(ctrl, activiteAnnot,true);
                    break;
                case DELETE:
                    addAnnotate(ctrl,activiteAnnot,true);
                    break;
                case MODIFY:
                    modifyAnnotate(ctrl,activiteAnnot, true);
                    break;
                default:
                    break;
            }
        }
    }

    public void unRegisterStatusRedoUndoCallback(UndoRedoStatusListener statusCallback) {
        if (statusListeners.contains(statusCallback)){
            statusListeners.remove(statusCallback);
        }
    }

    /**
     * 添加撤销
     * @param activeAnnotate
     * @param restartRedo 是否需要清空redo
     */
    public synchronized void addUndoAnnotate(AnnotInfo activeAnnotate, boolean restartRedo) {

        LogUtil.d(TAG,"添加撤销 addUndoAnnotate(ActiveAnnotate activeAnnotate,boolean restartRedo) is called!");
        LogUtil.d(TAG,"添加撤销 restartRedo=="+restartRedo);
        // Redo history is cleared only when restartRedo is true and it is non-empty. Replay paths
        // pass false, so undoing and then redoing keeps the rest of the history.
        if (canRedo() && restartRedo){
            clearRedo();
        }
        undoStack.push(activeAnnotate);
        notifyUndoStatus(canUndo());
    }

    public final void revertAdd(OFDViewCtrl ctrl, AnnotInfo activeAnnotate, boolean isUndo) {

        // Called before removal, while the annotation is still in the document.
        activeAnnotate.loadAnnot();
        removeAnnotate(ctrl,activeAnnotate,isUndo);

    }


    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {

    }

    /**
     * oldID must be non-null, since equals is called on it; records with a null id never match.
     * Every match in both stacks is rewritten, not just the first.
     */
    public final void updateUniqueID(String oldID, String newID) {

        LogUtil.d(TAG,"updateUUID is called!oldID="+oldID+",newID="+newID);

        for (AnnotInfo currentActiveAnnotate:undoStack){

            if (oldID.equals(currentActiveAnnotate.getUniqueId())){
                currentActiveAnnotate.setUniqueId(newID);
            }

        }

        for (AnnotInfo currentActiveAnnotate:redoStack){
            if (oldID.equals(currentActiveAnnotate.getUniqueId())){
                currentActiveAnnotate.setUniqueId(newID);
            }
        }

    }


    /**
     * onUndoStatus and onRedoStatus receive true while the matching stack holds at least one
     * record.
     */
    public interface UndoRedoStatusListener{
        void onUndoStatus(boolean enableFlag);
        void onRedoStatus(boolean enableFlag);
    }

    /**
     * Receives the manager's onActive and onDeactivate calls once set through setStatusCallback.
     */
    public interface StatusCallback {
        void onActive();

        void onDeactivate();
    }
}
