/*
 * Places cropped ink-signature images onto document pages, either in the document open in the view
 * or in a chain of saved files. startSignature() adds stamp annotations (and, for OFD documents, a
 * signature field) to the viewer's document, then queues a worker task that repaints the area and
 * records an undo step. startSignature(String) and startCertSignature(String) open the input file,
 * apply one image per pass, save each intermediate result to a temp path and reopen it on the next
 * pass, so the last pass writes the final file. All three read the shared tempPicProperties list
 * in order, so it must be non-null and filled, by a constructor or by addPic, before any of them
 * runs.
 */
package com.mivabex.uiextensions.inksign;

import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import app.ink.render.DocumentHelper;
import app.ink.render.InkSignToolHandler;
import app.common.ThreadPools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.sdk.pdf.signature.Signature;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class InkSignature {
    /**
     * Supplies the temp output directory and the picture directory; the file-based methods call it
     * directly, so it must be set before they run.
     */
    public InkSignModule signModule = null;
    /**
     * Images to place, each with a page index and a rect in PDF space, applied in list order.
     */
    public ArrayList<InkSignToolHandler.CroppedInkBean> tempPicProperties;
    public OFDViewCtrl viewCtrl;
    public String finalOutputPath;
    public Context context = null;
    /**
     * Both file-based methods cut the file name from this path, so its last '.' must come after
     * its last '/'.
     */
    public String inputPath = null;
    /**
     * Only startCertSignature reads this, calling getBytes() on it, so it must be non-null there.
     */
    public String password = null;
    /**
     * Passed as the certificate argument of startSign; the constructor fills it from its
     * inCertPath parameter.
     */
    public String signData = null;
    /**
     * Reassigned on every pass of the file-based methods and released at the end of each pass.
     */
    public PDFDoc doc;
    public static String TAG = InkSignature.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    public InkSignature(OFDViewCtrl pOfdView, InkSignModule module, Context pContext, String inputOutPutFilePath, ArrayList<InkSignToolHandler.CroppedInkBean> tempPicuProperties) {
        viewCtrl = pOfdView;
        signModule = module;
        context = pContext;
        inputPath = inputOutPutFilePath;
        tempPicProperties = tempPicuProperties;
    }

    /**
     * Only this constructor sets signData and password, so it is the one to use before
     * startCertSignature.
     */
    public InkSignature(OFDViewCtrl pOfdView, InkSignModule module, Context pContext, String inputOutPutFilePath, String inCertPath, String inPw, ArrayList<InkSignToolHandler.CroppedInkBean> tempPics) {
        viewCtrl = pOfdView;
        signModule = module;
        context = pContext;
        inputPath = inputOutPutFilePath;
        password = inPw;
        signData = inCertPath;
        tempPicProperties = tempPics;
    }


    /**
     * Leaves signModule and the image list null, so only addPic followed by startSignature() can
     * run on an instance built this way.
     */
    public InkSignature(OFDViewCtrl pOfdView, Context pContext) {
        viewCtrl = pOfdView;
        context = pContext;
    }

    /**
     * The rect is converted in place from display-view space to page-view space and then to PDF
     * space, and that same object is stored, so the caller's RectF is both changed and kept.
     */
    public void addPic(String picPath, RectF pdfRectF, int pageIndex) {
        if (tempPicProperties == null) {
            tempPicProperties = new ArrayList<>();
        }
        InkSignToolHandler.CroppedInkBean tempPicProperty = new InkSignToolHandler.CroppedInkBean();
        tempPicProperty.setImageFile(new File(picPath));
        viewCtrl.convertDisplayViewRectToPageViewRect(pdfRectF, pdfRectF, pageIndex);
        viewCtrl.convertPageViewRectToPdfRect(pdfRectF, pdfRectF, pageIndex);
        tempPicProperty.setRect(pdfRectF);
        tempPicProperty.setPage(pageIndex);
        tempPicProperties.add(tempPicProperty);
    }

    /**
     * Set only for OFD output; it keeps its value from one image to the next.
     */
    public Signature signature;
    /**
     * Written by one pass of a file-based method and opened by the next one.
     */
    public String tempOutputPath;

    /**
     * Works on the document already shown in the view and saves nothing to disk.
     */
    public void startSignature() {
        LogUtil.d(TAG, "startSignature is called!!");
        if (tempPicProperties.size() < 1) {
            LogUtil.e(TAG, "mTempPicProperty.size()==" + tempPicProperties.size());
            return;
        }
        if ((doc = viewCtrl.getDoc()) == null) {
            LogUtil.e(TAG, "mDoc is null!!!");
            return;
        }
        LogUtil.d(TAG, "mTempPicProperty.size()==" + tempPicProperties.size());
        for (int i = 0; i < tempPicProperties.size(); i++) {
            InkSignToolHandler.CroppedInkBean tempPicProperty = tempPicProperties.get(i);
            final int page = tempPicProperty.getPage();
            RectF rectF = tempPicProperty.getRect();
            LogUtil.d(TAG, "rect==" + rectF);
            // A stored page width or height of zero or less means the size is read from the
            // current page view.
            int width = tempPicProperty.getPageWidth();
            if (width <= 0) {
                width = viewCtrl.getPageViewWidth(page);
            }
            int height = tempPicProperty.getPageHeight();
            if (height <= 0) {
                height = viewCtrl.getPageViewHeight(page);
            }
            // The whole page, converted to PDF space so it can bound the signature rect.
            RectF pageRectF = new RectF(0.0F, 0.0F, width, height);
            viewCtrl.convertPageViewRectToPdfRect(pageRectF, pageRectF, page);
            LogUtil.d(TAG, "width==" + width + ",height=" + height);
            LogUtil.d(TAG, "width==" + pageRectF.width() + ",height=" + pageRectF.height());
            // 将签名区域限制在页面范围内
            if (rectF.bottom < 0.0F) {
                rectF.bottom = 0.1F;
            }
            if (rectF.left < 0.0F) {
                rectF.left = 0.1F;
            }
            // The checks against negative values run first, so a negative edge becomes 0.1 before
            // the page-bound checks, which can still move it. If the page rect comes out as left
            // 0, top 792, right 612, bottom 0, a rect with left -5 and top 800 ends with left 0.1
            // and top 792.
            if (rectF.top > pageRectF.top) {
                rectF.top = pageRectF.top;
            }
            if (rectF.bottom < pageRectF.bottom) {
                rectF.bottom = pageRectF.bottom;
            }
            if (rectF.left < pageRectF.left) {
                rectF.left = pageRectF.left;
            }
            if (rectF.right > pageRectF.right) {
                rectF.right = pageRectF.right;
            }
            try {
                int pageCount = viewCtrl.getPageCount();
                // An out-of-range page index returns from the whole method, so images later in the
                // list are not placed.
                if (page > pageCount - 1 || page < 0) {
                    LogUtil.e(TAG, "\u9875\u7801\u4fe1\u606f\u9519\u8bef\uff0cpageIndex = " + page + ",pageCount=" + pageCount);
                    return;
                }
                PDFPage ofdPage = DocumentHelper.loadPage(context, doc, page, 0);
                if (ofdPage == null) {
                    LogUtil.e(TAG, "\u83b7\u53d6\u9875\u9762\u4fe1\u606f\u5931\u8d25\uff0cofdPage is null!!!");
                    return;
                }
                String picPath = tempPicProperty.getImageFile().getAbsolutePath();
                LogUtil.d(TAG, "picPath==" + picPath);
                LogUtil.d(TAG, "tempPicProperty.getImageFile().getAbsolutePath()==" + tempPicProperty.getImageFile().getAbsolutePath());
                // A missing image file is only logged, and the loop moves on to the next image.
                if (!new File(picPath).exists()) {
                    LogUtil.e(TAG, "\u7b7e\u540d\u56fe\u7247\u4e0d\u5b58\u5728\uff0c" + tempPicProperty.getImageFile().getAbsolutePath());
                } else {
                    if (doc.isOFD()) {
                        signature = ofdPage.addSignature(rectF);
                    }
                    // The returned annotation is cast to Stamp and gets a fresh unique ID.
                    final Stamp stamp = (Stamp) ofdPage.addAnnot(13, rectF);
                    stamp.setUniqueID(AppDmUtil.randomUUID(null));
                    // OFD stamps take the file path; other formats get a decoded bitmap, on KitKat
                    // and above in ARGB_8888 without premultiplied alpha.
                    if (doc.isOFD()) {
                        stamp.setImagePath(picPath);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            options.inPremultiplied = false;
                        }
                        stamp.setBitmap(BitmapFactory.decodeFile(picPath, options));
                    }
                    stamp.setIconName("default");
                    stamp.setFlags(4L);
                    stamp.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
                    stamp.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                    stamp.setTitle(viewCtrl.getAnnotAuthor());
                    if (!TextUtils.isEmpty(viewCtrl.getNodeName())) {
                        stamp.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
                    }
                    // Runs after every property is set so the regenerated appearance reflects
                    // them; its result is only logged.
                    boolean flag = stamp.resetAppearanceStream();
                    LogUtil.d(TAG, "flag=" + flag);
                    DocumentManager.getInstance().onAnnotAdded(ofdPage, stamp);
                    if (doc.isOFD()) {
                        long flags = 508L;
                        LogUtil.d(TAG, "flags=" + flags);
                        signature.setAppearanceFlags(flags);
                    }
                    // The callback runs once the event task ends and uses the captured final page
                    // and stamp. The refresh area is the stamp rect converted back to page-view
                    // space, rounded outward and grown by 10 pixels on each side: (100.2, 50.7,
                    // 200.5, 120.1) becomes (100, 50, 201, 121) and then (90, 40, 211, 131).
                    AnnotEventTask task = new AnnotEventTask(new EventTask.Callback() {
                        @Override
                        public void onFinished(EventTask eventTask, boolean success) {
                            LogUtil.d(getTag(), "eventTask is callback");
                            // 刷新签名所在区域
                            if (viewCtrl.isPageVisible(page)) {
                                try {
                                    RectF annotRect = stamp.getRect();
                                    viewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, page);
                                    Rect refreshRect = new Rect();
                                    annotRect.roundOut(refreshRect);
                                    refreshRect.inset(-10, -10);
                                    viewCtrl.refresh(page, refreshRect);
                                } catch (OFDException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                            // The module registered under this name is cast to StampModule, and an
                            // ADD record for the new stamp is pushed onto its undo list.
                            AnnotUndoRedoManager stampModule = (StampModule) uiExtensionsManager.getModuleByName("Stamp Module");
                            AnnotInfo undoItem = new AnnotInfo(viewCtrl, stamp, AnnotInfo.ChangeType.ADD);
                            undoItem.loadAnnot();
                            stampModule.addUndoAnnotate(undoItem);
                            uiExtensionsManager.addUndoModule(stampModule, true);
                        }
                    });
                    // The task runs on the worker pool, so the loop can go on to the next image
                    // before the refresh and undo step happen.
                    ThreadPools.getWorkerPool().execute(task);
                }
            } catch (OFDException e) {
                // Exceptions from one image are logged, and the loop goes on with the next one.
                LogUtil.exception(TAG, e);
            } catch (Exception e) {
                LogUtil.exception(TAG, e);
            }
        }
    }

    public void startSignature(String finalOutPutFilePath) {
        // 依次对每张签名图片进行签名，中间结果按页码保存为：input_<页码>.<后缀>，
        // 最后一次的保存文件为finalOutPutFilePath，因此先创建finalOutPutFilePath所在的目录
        LogUtil.d(TAG, "startSignature is called! finalOutputPath=" + finalOutPutFilePath);
        if (tempPicProperties.size() < 1) {
            return;
        }
        // Takes everything before the last '/': "/sdcard/out/a.pdf" gives "/sdcard/out". A path
        // without '/' makes substring throw.
        String filePath = finalOutPutFilePath.substring(0, finalOutPutFilePath.lastIndexOf("/"));
        File file = new File(filePath);
        LogUtil.d(TAG, "file1=" + file.getAbsolutePath());
        if (!file.exists()) {
            LogUtil.d(TAG, "file1 not exist!");
            file.mkdirs();
        }
        finalOutputPath = finalOutPutFilePath;
        LogUtil.d(TAG, "mFinalOutPutFilePath=" + finalOutputPath);
        for (int i = 0; i < tempPicProperties.size(); i++) {
            InkSignToolHandler.CroppedInkBean tempPicProperty = tempPicProperties.get(i);
            int index = inputPath.lastIndexOf(".");
            int startIndex = inputPath.lastIndexOf("/");
            // "/data/in/report.ofd" gives "report".
            String inputFileName = inputPath.substring(startIndex + 1, index);
            if (i == 0) {
                // Only the first pass reads the original file; each later pass reopens what the
                // previous pass saved.
                doc = DocumentHelper.openDocument(context, inputPath, null);
            } else if (i > 0 && i < tempPicProperties.size()) {
                doc = DocumentHelper.openDocument(context, tempOutputPath, null);
            }
            //计算当前文件后缀
            String ext = FileUtils.getSuffixFile(finalOutputPath);
            // With temp directory "/tmp", input "report", page 3 and ext ".ofd", the path is
            // "/tmp/report_3.ofd".
            tempOutputPath = signModule.getmTempOutPutPath() + "/" + inputFileName + "_" + tempPicProperties.get(i + 0).getPage() + ext;
            LogUtil.d(TAG, "mTempOutputFilePath=" + tempOutputPath);
            if (doc == null) {
                return;
            }
            int page = tempPicProperty.getPage();
            RectF rectF = tempPicProperty.getRect();
            boolean ret = false;
            try {
                // The handler is registered on every pass; if it fails, the document is released
                // and the run stops, leaving the temp files of earlier passes in place.
                ret = com.mivabex.sdk.common.Library.registerDefaultSignatureHandler();
                LogUtil.d(TAG, "registerDefaultSignatureHandler ret=" + ret);
            } catch (OFDException e) {
                LogUtil.d(TAG, "registerDefaultSignatureHandler OFDException");
                e.printStackTrace();
            }
            if (!ret) {
                DocumentHelper.releaseDocument(context, doc);
                return;
            }
            try {
                // These early returns are inside the try, so the finally block still releases doc.
                if (page > doc.getPageCount() - 1 || page < 0) {
                    return;
                }
                PDFPage ofdPage = DocumentHelper.loadPage(context, doc, page, 0);
                if (ofdPage == null) {
                    return;
                }
                String tempPicPath = signModule.getmPicPath() + "/" + "temp_cropped.png";
                LogUtil.d(TAG, "tempPicPath=" + tempPicPath);
                // Whether a signature field and an image path are used is decided by the final
                // path's extension, compared case-insensitively, not by doc.isOFD().
                if (ext.toLowerCase().equals(".ofd")) {
                    signature = ofdPage.addSignature(rectF);
                }
                String picPath = tempPicProperty.getImageFile().getAbsolutePath();
                LogUtil.d(TAG, "picPath=" + picPath + ",exists=" + new File(picPath).exists());

                Stamp stamp = (Stamp) ofdPage.addAnnot(13, rectF);
                if (ext.toLowerCase().equals(".ofd")) {
                    stamp.setImagePath(picPath);
                } else {
                    // Decoded with default options, unlike the KitKat-specific options in
                    // startSignature().
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    stamp.setBitmap(bitmap);
                }
                stamp.setFlags(4L);
                stamp.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
                stamp.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                stamp.setTitle(viewCtrl.getAnnotAuthor());
                if (!TextUtils.isEmpty(viewCtrl.getNodeName())) {
                    stamp.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
                }
                boolean flag = stamp.resetAppearanceStream();
                LogUtil.d(TAG, "flag=" + flag);
                DocumentManager.getInstance().onAnnotAdded(ofdPage, stamp);
                if (ext.toLowerCase().equals(".ofd")) {
                    long flags = 508L;
                    LogUtil.d(TAG, "flags=" + flags);
                    signature.setAppearanceFlags(flags);
                }


                // Only the last image is saved to the final path. When that path equals inputPath,
                // the document is first saved to tempOutputPath, and the existing file is only
                // replaced after that save has succeeded.
                if (i == tempPicProperties.size() - 1) {
                    LogUtil.d(TAG, "mFinalOutPutFilePath=" + finalOutPutFilePath);
                    if (TextUtils.equals(inputPath, finalOutPutFilePath)) {
                        doc.saveAs(tempOutputPath, 0L);
                        File file1 = new File(finalOutPutFilePath);
                        file1.delete();
                        // If the rename fails, the document is saved straight to the final path
                        // instead.
                        if (!new File(tempOutputPath).renameTo(file1)) {
                            doc.saveAs(finalOutPutFilePath, 0L);
                        }
                    } else {
                        doc.saveAs(finalOutPutFilePath, 0L);
                    }
                } else {
                    LogUtil.d(TAG, "mTempOutputFilePath=" + tempOutputPath);
                    // Intermediate passes only write the temp file, which the next pass opens.
                    doc.saveAs(tempOutputPath, 0L);
                }
            } catch (OFDException e) {
                LogUtil.d(TAG, "OFDException is exception");
                e.printStackTrace();
                return;
            } catch (Exception e) {
                LogUtil.d(TAG, "Exception is exception");
                e.printStackTrace();
                return;
            } finally {
                // Released after every pass, whether it succeeded or not, so each pass works only
                // on the file saved by the pass before it.
                DocumentHelper.releaseDocument(context, doc);
            }
        }
    }

    public void startCertSignature(String output) {
        if (tempPicProperties.size() < 1) {
            return;
        }
        String filePath = output.substring(0, output.lastIndexOf("/"));
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last directory, so its parent must already exist.
            file.mkdir();
        }
        finalOutputPath = output;
        for (int i = 0; i < tempPicProperties.size(); i++) {
            InkSignToolHandler.CroppedInkBean tempPicProperty = tempPicProperties.get(i);
            int index = inputPath.lastIndexOf(".");
            int startIndex = inputPath.lastIndexOf("/");
            String inputFileName = inputPath.substring(startIndex + 1, index);
            if (i == 0) {
                doc = DocumentHelper.openDocument(context, inputPath, null);
            } else if (i > 0 && i < tempPicProperties.size()) {
                doc = DocumentHelper.openDocument(context, tempOutputPath, null);
            }
            // The extension is always ".ofd" here, whatever the output path ends with.
            tempOutputPath = signModule.getmTempOutPutPath() + "/" + inputFileName + "_" + tempPicProperties.get(i + 0).getPage() + ".ofd";
            if (doc == null) {
                return;
            }
            int page = tempPicProperty.getPage();
            RectF rectF = tempPicProperty.getRect();

            boolean ret = false;
            try {
                ret = com.mivabex.sdk.common.Library.registerDefaultSignatureHandler();
            } catch (OFDException e) {
                e.printStackTrace();
            }
            if (!ret) {
                DocumentHelper.releaseDocument(context, doc);
                return;
            }
            // This local variable hides the field, so the field keeps whatever value it had from
            // an earlier call.
            Signature signature;
            try {
                if (page > doc.getPageCount() - 1 || page < 0) {
                    return;
                }
                PDFPage pdfPage = DocumentHelper.loadPage(context, doc, page, 0);
                if (pdfPage != null) {
                    String tempPicPath = signModule.getmPicPath() + "/" + "temp_cropped.png";
                    signature = pdfPage.addSignature(rectF);
                    // The image is not taken from the list entry but rebuilt from the picture
                    // directory and the page: "temp_cropped" plus page 2 gives
                    // "<picDir>/temp_cropped_2.png".
                    String signImageName = tempPicPath.substring(tempPicPath.lastIndexOf("/") + 1, tempPicPath.lastIndexOf("."));
                    signature.setImagePath(signModule.getmPicPath() + "/" + signImageName + "_" + page + ".png");
                    long flags = 508L;


                    signature.setAppearanceFlags(flags);
                    if (i == tempPicProperties.size() - 1) {
                        // The last pass signs into the final path and the others into
                        // tempOutputPath, which the next pass opens. password.getBytes() uses the
                        // platform default charset.
                        signature.startSign(finalOutputPath, signData, password.getBytes(), 1, null, null);
                    } else {
                        signature.startSign(tempOutputPath, signData, password.getBytes(), 1, null, null);
                    }
                } else {
                    return;
                }
            } catch (OFDException e) {
                // A failure here is printed and the run stops, so no later pass opens a
                // tempOutputPath that this pass may not have written.
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                // Runs on every exit from the try, including the early returns and after
                // startSign.
                DocumentHelper.releaseDocument(context, doc);
            }
        }
    }
}
