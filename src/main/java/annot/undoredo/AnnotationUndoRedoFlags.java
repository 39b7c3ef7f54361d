/*
 * Tracks, for each undo and redo entry, whether it is a whole annotation or a sub-step, using two
 * integer flag stacks beside the parent manager's history. addUndoAnnotate and addRedoAnnotate
 * push the whole-annotation flag, then delegate to the parent. undo(OFDViewCtrl) and
 * redo(OFDViewCtrl) read the top flag. A sub-step goes to the no-argument undo() or redo(); any
 * other case pops the flag and calls the parent.
 */
package annot.undoredo;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;

import java.util.Stack;

public abstract class AnnotationUndoRedoFlags extends AnnotUndoRedoManager {
    public static String TAG = "i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1illllll1Jlllllllll1lllllll.i1llllllllllllliJllllllJ.Jllllllill1111llllllJJi";
    public static final int FLAG_ANNOT_SUB_STEP = 1;
    public static final int FLAG_ANNOT_ENTIRETY = 2;

    public Stack<Integer> undoFlag = new Stack<Integer>();
    public Stack<Integer> redoFlag = new Stack<Integer>();

    /**
     * Gives false on an empty stack, and true only when the top flag is the sub-step flag; peek
     * leaves the stack unchanged.
     */
    public boolean checkUndoFlag() {
        LogUtil.d(TAG,"checkUndoFlag undoFlag.size()=="+undoFlag.size());
        if (undoFlag.size()<=0)return false;
        int undoFlagInt = undoFlag.peek();
        return undoFlagInt == FLAG_ANNOT_SUB_STEP;
    }

    public  void addUndoFlag(int flag){
        LogUtil.d(TAG,"addUndoFlag flag="+flag+",undoFlag.size()="+undoFlag.size());
        undoFlag.push(flag);
    }

    public  void addRedoFlag(int flag){
        redoFlag.push(flag);
    }

    public  void clearUndoFlag(){
        LogUtil.d(TAG,"clearUndoFlag() is called!undoFlag.size()=="+undoFlag.size());
        undoFlag.clear();
    }

    public  void clearRedoFlag(){
        LogUtil.d(TAG,"clearRedoFlag() is called!redoFlag.size()=="+redoFlag.size());
        redoFlag.clear();
    }

    /**
     * On an empty stack this gives -1, which matches neither flag constant, rather than throwing
     * EmptyStackException.
     */
    public  int popUndoFlag(){
        if (undoFlag.size()>0){
            return undoFlag.pop();
        }
        return -1;
    }

    public  int popRedoFlag(){
        if (redoFlag.size()>0){
            return redoFlag.pop();
        }
        return -1;
    }

    @Override
    public synchronized void addUndoAnnotate(AnnotInfo annotInfo, boolean newAnnot) {
        LogUtil.d(TAG,"addUndoAnnotate is called!");
        // The whole-annotation flag is pushed before the parent call, so the top flag marks the
        // step being added.
        addUndoFlag(FLAG_ANNOT_ENTIRETY);
        super.addUndoAnnotate(annotInfo, newAnnot);
    }

    @Override
    public synchronized void addRedoAnnotate(AnnotInfo annotInfo) {
        LogUtil.d(TAG,"addRedoAnnotate is called!");
        addRedoFlag(FLAG_ANNOT_ENTIRETY);
        super.addRedoAnnotate(annotInfo);
    }

    @Override
    public void undo(OFDViewCtrl ofdViewCtrl) {
        LogUtil.d(TAG,"undo(OFDViewCtrl ofdViewCtrl) is called!");
        // a sub-step on top is undone by the own undo(); whole annotations go to the manager
        if (checkUndoFlag() ){
            undo();
        }else{
            // Runs even on an empty stack, where it just gives -1, so the parent undo still
            // happens.
            popUndoFlag();
            for (int i=0;i<undoFlag.size();i++){
                LogUtil.d(TAG,"undoFlag.elementAt("+i+")=="+String.valueOf(undoFlag.elementAt(i)));
            }
            super.undo(ofdViewCtrl);
        }

    }

    @Override
    public void redo(OFDViewCtrl ofdViewCtrl) {
        LogUtil.d(TAG,"redoFlag.size()="+redoFlag.size());
        // The size check guards peek; with no flags the parent redo runs.
        if (redoFlag.size()>0 && redoFlag.peek()==FLAG_ANNOT_SUB_STEP){
            redo();
            return;
        }else {
            if (redoFlag.size()>0){
                redoFlag.pop();
            }

            for (int i=0;i<redoFlag.size();i++){
                LogUtil.d(TAG,"redoFlag.elementAt("+i+")=="+String.valueOf(redoFlag.elementAt(i)));
            }
            super.redo(ofdViewCtrl);
        }


    }
}
