/*
 * Prints the open document by rendering pages to JPEG files in a "print" temp folder, merging
 * those images into one PDF on a background thread, and handing that PDF to the Android print
 * framework. setPageRange can first store a list of 1-based page numbers in selectedPages.
 * renderPagesToPdf empties tmpDir and renders each chosen page through renderPage and saveBitmap,
 * which records each written path in imagePaths. A background task then builds print_template.pdf
 * from those paths, deletes the images and sends message 1001 to handler, which calls printFile.
 * loadModule must run before renderPagesToPdf, because it creates imagePaths.
 */
package app.print.module;

import app.ofd.ui.util.BackgroundExecutor;
import app.ofd.ui.util.ToastHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.PageViewUtil;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrintModule implements Module {
    public Context context = null;
    public OFDViewCtrl viewCtrl = null;
    public ViewGroup container = null;
    /**
     * JPEG quality passed to Bitmap.compress, which accepts 0 to 100; setQuality stores any value
     * without checking it.
     */
    public int quality = 100;
    public ProgressDialog progressDialog;
    /**
     * Stays null until loadModule runs; saveBitmap appends to it and the background conversion
     * reads it in the same order, so the PDF pages follow render order.
     */
    public List<String> imagePaths;
    /**
     * Holds 1-based page numbers; null or empty means every page is printed.
     */
    public ArrayList<Integer> selectedPages;
    public String tmpDir;

    public PrintModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        if (context == null || parent == null || ofdViewCtrl == null) {
            // Throwing null raises a NullPointerException, so any null argument stops
            // construction.
            throw null;
        }
        this.context = context;
        this.container = parent;
        this.viewCtrl = ofdViewCtrl;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCanceledOnTouchOutside(false);
        // Computed once here; each renderPagesToPdf call deletes the files inside this folder
        // before writing new ones.
        tmpDir = AppStorageManager.getTmpFileStr(this.context) + "/print";
    }

    /**
     * Registered in loadModule and removed in unloadModule; every callback is empty.
     */
    public OFDViewCtrl.IDocEventListener docListener = new OFDViewCtrl.IDocEventListener() {
        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocOpened(PDFDoc pdfDoc, int i) {

        }

        @Override
        public void onDocWillClose(PDFDoc pdfDoc) {

        }

        @Override
        public void onDocClosed(PDFDoc pdfDoc, int i) {

        }

        @Override
        public void onDocWillSave(PDFDoc pdfDoc) {

        }

        @Override
        public void onDocSaved(PDFDoc pdfDoc, int i) {

        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the module; this is how the background conversion gets printFile called on that thread.
     */
    public Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only code 1001 is handled, and its obj must be the PDF path as a String.
            if (msg.what == 1001) {
                String pdfPath = (String)msg.obj;
                printFile(pdfPath);
            }
        }
    };

    @Override
    public boolean loadModule() {
        viewCtrl.registerDocEventListener(docListener);
        imagePaths = new ArrayList<>();

        return true;
    }

    @Override
    public boolean unloadModule() {
        viewCtrl.unregisterDocEventListener(docListener);
        // Dismissing here keeps the dialog from staying on screen after the module is unloaded.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        return true;
    }

    @Override
    public String getName() {
        return "Print Module";
    }

    /**
     * Parses comma-separated numbers and inclusive ranges; for example, "1,3-5" gives [1, 3, 4,
     * 5]. Duplicates are kept, and a reversed range such as "5-3" adds nothing. Any parse error
     * returns null instead of a partial list: this covers null input, a space as in "1, 2", or a
     * range missing its end such as "3-", where indexs[1] is out of bounds.
     */
    public static ArrayList<Integer> parsePages(String content) {
        try {
            String[] pages = content.split(",");
            ArrayList<Integer> pageIndexs = new ArrayList<Integer>();
            for (int i = 0; i < pages.length; i++) {
                String index = pages[i];
                if (index.contains("-")) {
                    String[] indexs = index.split("-");
                    int begin = Integer.valueOf(indexs[0]);
                    int end = Integer.valueOf(indexs[1]);
                    for (int j = begin; j <= end; j++) {
                        pageIndexs.add(j);
                    }
                } else {
                    pageIndexs.add(Integer.valueOf(index));
                }
            }
            return pageIndexs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Precondition: context must be an Activity, because the toast branches cast it. The job is
     * named after the file, or "jobName" when that name is empty.
     */
    public final void printFile(String pdfPath) {
        File file = new File(pdfPath);
        if (file.exists()) {
            String jobName = file.getName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                // The adapter receives only the PDF path; the attributes built below request
                // monochrome output.
                ImagePrintAdapter printAdapter = new ImagePrintAdapter(context, pdfPath);
                //设置打印模式
                builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
                printManager.print(TextUtils.isEmpty(jobName) ? "jobName" : jobName, printAdapter, builder.build());
            } else {
                ToastHelper.showToast((Activity)context, R.string.print_not_support_version_too_low);
            }
        } else {
            ToastHelper.showToast((Activity)context, R.string.print_no_file);
        }
    }

    /**
     * A null or empty string leaves the previous selection in place. An unparsable string sets
     * selectedPages to null, which then means every page.
     */
    public void setPageRange(String pages) {
        if (!TextUtils.isEmpty(pages)) {
            selectedPages = new ArrayList<>();
            selectedPages = parsePages(pages);
        }
    }

    public void renderPagesToPdf(String sn, String key, String license) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Paths from an earlier run are dropped so that only this run's images go into the PDF.
        imagePaths.clear();

        //clear the tmp print dir and create it if missing
        File tmpFilePath = new File(tmpDir);
        if (tmpFilePath.exists()) {
            // listFiles returns null when the path is not a directory. Only direct children are
            // deleted.
            File[] files = tmpFilePath.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null) {
                            files[i].delete();
                        }
                    }
                }
            }
        }

        if (!tmpFilePath.exists()) {
            tmpFilePath.mkdirs();
        }

        // With no selection, every page from 0 to getPageCount() - 1 is rendered.
        if (selectedPages == null || selectedPages.size() <= 0 || viewCtrl == null) {
            for (int i = 0; i < viewCtrl.getPageCount(); i++) {
                Bitmap bitmap = renderPage(i);
                if (bitmap != null) {
                    saveBitmap(bitmap);
                }
            }
        } else {
            for (int i = 0; i < viewCtrl.getPageCount(); i++) {
                // selectedPages is 1-based while i is 0-based; for example, a selection of [2]
                // renders only i = 1. Numbers outside the page count are ignored.
                if (selectedPages.contains(i + 1)) {
                    Bitmap bitmap = renderPage(i);
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                    }
                }
            }
        }

        // The dialog shown above is dismissed only in the background task's finally block.
        if (viewCtrl.getPageCount() > 0) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If this throws OFDException, nothing prints and a failure toast is
                        // posted. The dialog is still dismissed in finally.
                        Library.init(context, key, license);

                        // The name is fixed, so each run overwrites the previous PDF in the same
                        // folder.
                        String pdfPath = tmpDir + File.separator + "print_template.pdf";
                        Library.imgsToPdfFileName(imagePaths, pdfPath);

                        // The JPEGs are removed once they are inside the PDF; the PDF stays in
                        // place for printing.
                        for (int i = 0; i < imagePaths.size(); i++) {
                            File imgFile = new File(imagePaths.get(i));
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        }

                        // printFile is not called here; the message sends it to the handler's
                        // thread.
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = pdfPath;
                        handler.sendMessage(msg);
                    } catch (OFDException e) {
                        e.printStackTrace();
                        // The toast needs the handler's thread, so it is posted instead of shown
                        // directly from the background thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast((Activity)context, R.string.print_convert_failed);
                            }
                        });
                    } finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    public final void saveBitmap(Bitmap bitmap) {
        String filePath = tmpDir + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // The path is recorded only after the stream is written and closed. An IOException
            // leaves it out, so that page is skipped in the PDF.
            imagePaths.add(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap matches the view's background size for the page. If OFDException occurs before
     * createBitmap, null is returned and the page is skipped. If it occurs later, the bitmap is
     * still returned and may be partly blank.
     */
    public final Bitmap renderPage(int pageIndex) {
        Bitmap bitmap = null;
        try {
            PDFPage page = PageViewUtil.getPage(viewCtrl.getDoc(), pageIndex);

            Point size = viewCtrl.getBackgroundSize(pageIndex);
            int width = size.x;
            int height = size.y;
            Rect cropBox = new Rect(0, 0, width, height);

            bitmap = Bitmap.createBitmap(cropBox.width(), cropBox.height(), Bitmap.Config.ARGB_8888);
            // The crop box starts at 0,0, so the matrix maps the page onto the whole bitmap with
            // no offset and rotation 0.
            Matrix matrix = page.getDisplayMatrix(-cropBox.left, -cropBox.top, cropBox.width(), cropBox.height(), 0);
            if (viewCtrl != null) {
                viewCtrl.renderPage(page, bitmap, matrix);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
