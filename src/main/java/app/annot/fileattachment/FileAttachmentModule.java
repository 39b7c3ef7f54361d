/*
 * Sets up and exposes the file attachment tool. loadModule builds the tool handler, its property
 * bar and the annotation handler, seeds colour, opacity and icon from saved preferences, and hooks
 * recovery and draw events on the view control. Most setters and getters forward straight to
 * toolHandler or annotHandler, so they need loadModule first. searchAttachmentAnnots lists the
 * document's attachments as RD_AttachmentItem records, and unloadModule unhooks the same two
 * listener objects.
 */
package app.annot.fileattachment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.attachment.AttachmentAddCallback;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wires the file attachment tool into the view control. toolHandler, propertyBarView and
 * annotHandler are null until loadModule runs.
 */
public class FileAttachmentModule extends AnnotUndoRedoManager {

  public static String TAG = "FileAttachmentModule";

  public Context context;
  public OFDViewCtrl viewCtrl;
  public ViewGroup container;

  public FileAttachmentHandler annotHandler;
  public FileObtainCallback fileObtainCallback;
  public FileAttachmentToolHandler toolHandler;

  /**
   * Last values pushed through setOpacity, setColor and setIconType; getCurrentColor reads the
   * tool handler instead of the color field.
   */
  public int opacity;
  public int color;
  public String iconType;
  public PropertyBarImpl propertyBarView;

  public FileAttachmentModule(Context context, ViewGroup parent, OFDViewCtrl ctrl) {
    this.context = context;
    this.viewCtrl = ctrl;
    this.container = parent;
  }

  /**
   * Stores the value and forwards it to toolHandler, so this needs loadModule to have run.
   */
  public void setColor(int color) {
    this.color = color;
    toolHandler.setColor(color);
  }

  @Override
  public AnnotHandler getAnnotHandler() {
    return annotHandler;
  }

  /**
   * Same ordering rule as setColor: toolHandler must already exist.
   */
  public void setOpacity(int opacity) {
    this.opacity = opacity;
    toolHandler.setOpacity(opacity);
  }

  public int getCurrentColor() {
    return toolHandler.getColor();
  }

  public FileObtainCallback getFileObtainCallback() {
    return fileObtainCallback;
  }

  /**
   * fileObtainCallback is only set through setFileObtainCallback, so it may still be null here.
   */
  public void dismissMenu() {
    FileObtainCallback callback = this.getFileObtainCallback();
    if (callback != null) {
      callback.onAllDone();
    }
  }

  /**
   * The attachment tool.
   */
  public ToolHandler getToolHandler() {
    return toolHandler;
  }

  public FileAttachmentToolHandler getAttachmentToolHandler() {
    return toolHandler;
  }

  public void setFileObtainCallback(FileObtainCallback callback) {
    this.fileObtainCallback = callback;
  }

  public boolean isIconSupported(String iconType) {
    return toolHandler.isIconTypeSupported(iconType);
  }

  /**
   * Hands the items and callback to the tool handler, so it needs loadModule.
   */
  public void loadAttachments(ArrayList<RD_AttachmentItem> items, AttachmentAddCallback callback) {
    toolHandler.addAttachments(items, callback);
  }

  /**
   * Goes to the annotation handler, not the tool handler, which also means it needs loadModule.
   */
  public void setAttachmentMode(AttachmentAddCallback callback) {
    annotHandler.setAttachmentCallback(callback);
  }

  /**
   * Determine whether it can continue to create annotations.
   */
  public boolean isContinuousCreate() {
    return toolHandler.getIsContinuousCreate();
  }

  @Override
  public boolean loadModule() {
    LogUtil.d(TAG, "loadModule() is Called!");
    // toolHandler and propertyBarView must exist before initPropertyBar, because setColor,
    // setOpacity and setIconType use them. annotHandler must exist before the listeners are
    // registered.
    toolHandler = new FileAttachmentToolHandler(context, viewCtrl, this, container);
    propertyBarView = new PropertyBarImpl(context, viewCtrl, container);
    toolHandler.setPropertyBar(propertyBarView);
    annotHandler = new FileAttachmentHandler(context, viewCtrl, this, container);
    annotHandler.setBaseModule(this);
    initPropertyBar(propertyBarView);
    // unloadModule unregisters these exact listener instances; the handlers themselves stay set
    // after unloading.
    viewCtrl.registerRecoveryEventListener(recoveryListener);
    viewCtrl.registerDrawEventListener(drawListener);
    return true;
  }

  public final void initPropertyBar(PropertyBarImpl propertyBar) {
    // Zero counts as unset for both preferences: a stored 0 colour becomes the first file
    // attachment palette colour, and a stored 0 opacity becomes 100, while a stored 60 stays 60.
    color = PreferenceUtil.getInt(context, "REVIEW_FILE_ATTACH_COLOR_SETTING", 0);
    color = (color == 0) ? PropertyBar.PB_COLORS_FILEATTACHMENT[0] : color;
    opacity = PreferenceUtil.getInt(context, "REVIEW_FILE_ATTACH_OPACITY_SETTING", 0);
    opacity = (opacity == 0) ? 100 : opacity;
    // The icon always starts at the first name in the list rather than a saved preference;
    // setIconType below looks that name up again and selects index 0 in the property bar.
    iconType = PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[0];
    propertyBar.setFileAttachmentType(0);
    toolHandler.setIconType(iconType);
    setColor(this.color);
    setOpacity(opacity);
    setIconType(iconType);
  }

  /**
   * iconType must be non-null, because equals is called on it. The loop checks every name without
   * stopping, so a name listed twice selects its last index. An unknown name leaves the property
   * bar selection unchanged, while toolHandler still receives it.
   */
  public void setIconType(String iconType) {
    this.iconType = iconType;
    toolHandler.setIconType(iconType);
    List<String> iconTypeList = Arrays.asList(PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS);
    for (int i = 0; i < iconTypeList.size(); i++) {
      if (iconType.equals(iconTypeList.get(i))) {
        propertyBarView.setFileAttachmentType(i);
      }
    }
  }

  @Override
  public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
    // Both handlers receive the same listener instance.
    toolHandler.setColorChangeListener(listener);
    annotHandler.setColorChangeListener(listener);
  }

  @Override
  public void setContinueCreate(boolean continuous) {
    toolHandler.setIsContinuousCreate(continuous);
  }

  @Override
  public void showPropertyBar(View view) {
    LogUtil.d(TAG, "showPropertyBar() is called!");
    toolHandler.setToolBarView(view);
    toolHandler.showPropertyBar(1L);
  }

  @Override
  public boolean unloadModule() {
    LogUtil.d(TAG, "unloadModule() is Called!");
    viewCtrl.unregisterRecoveryEventListener(recoveryListener);
    viewCtrl.unregisterDrawEventListener(drawListener);
    return true;
  }

  /**
   * The document's attachments (those of the page when pageIndex is a page, all when it is out of
   * range), with the page and author of the annotation that holds each, in document order.
   */
  public ArrayList<RD_AttachmentItem> searchAttachmentAnnots(int pageIndex) throws OFDException {
    ArrayList<RD_AttachmentItem> result = new ArrayList<RD_AttachmentItem>();
    int count = viewCtrl.getDoc().getAttachmentCount();
    // One item is added for each index below getAttachmentCount, so unless a call throws, the
    // result size equals that count.
    for (int i = 0; i < count; ++i) {
      FileSpec fileSpec = viewCtrl.getDoc().getAttachment(i, pageIndex);
      RD_AttachmentItem item = new RD_AttachmentItem();
      // Zero means no annotation holds this attachment; then mAuthor keeps its default and the
      // page index is whatever the FileSpec already carries. Otherwise the annotation's page is
      // written into the FileSpec before mPageIndex reads it.
      if (fileSpec.getFileSpceAnnot() != 0) {
        FileAttachment fileAttachment = new FileAttachment(fileSpec.getFileSpceAnnot(), false);
        fileSpec.setPageIndex(fileAttachment.getPage().getIndex());
        item.mAuthor = fileAttachment.getTitle();
      }
      item.mFileSpec = fileSpec;
      item.mFileName = fileSpec.getFileName();
      item.mFileSize = (int) fileSpec.getFileSize();
      item.mModifyDate = fileSpec.getModifiedDateTime();
      item.mPageIndex = fileSpec.getPageIndex();
      // mIndex is the loop position, the same index passed to getAttachment.
      item.mIndex = i;
      result.add(item);
    }
    return result;
  }

  @Override
  public String getName() {
    return "File attachment Module";
  }



  /**
   * Callbacks for the attachment menu, supplied through setFileObtainCallback.
   */
  public interface FileObtainCallback{
    void onAllDone();
    void onAttachmentFileObtainStart(String path);
    void onAttachmentFileObtainError(String message, OFDException e);
    void onAttachmentFileObtainDone(String path);
  }

  /**
   * Before the view recovers, closes the annotation handler's menu and property bar if either
   * exists and is showing; nothing happens after recovery.
   */
  public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {

    @Override
    public void onWillRecover() {
      if (annotHandler.getAnnotMenu() != null && annotHandler.getAnnotMenu().isShowing()) {
        annotHandler.getAnnotMenu().dismiss();
      }
      if (annotHandler.getPropertyBar() != null && annotHandler.getPropertyBar().isShowing()) {
        annotHandler.getPropertyBar().dismiss();
      }
    }

    @Override
    public void onRecovered() {

    }
  };

  /**
   * Runs for every page draw, ignores pageIndex and passes only the canvas to the annotation
   * handler's control drawing.
   */
  public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
      annotHandler.onDrawForControls(canvas);
    }
  };

}
