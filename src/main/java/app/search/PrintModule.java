/*
 * Turns the open document into a temporary PDF on a worker thread and passes it to the Android
 * print framework. printDocument clears tempDir and converts the document with printToPdf. For OFD
 * documents with annotations it adds a second pass through DocConvert. It then posts a message to
 * handler, which calls printFile or shows a failure toast. printFile submits the file as a
 * monochrome job through PdfPrintAdapter. printAnnotations and printOptions must be set before
 * printDocument, because the worker reads them when it runs. progressDialog is shown before the
 * task starts and dismissed in its finally block.
 */
package app.search;

import app.common.ThreadPools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.pdf.DocConvert;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;

import androidx.annotation.NonNull;

import app.common.ToastUtil;

import java.io.File;

public class PrintModule implements Module {
  public Context context = null;
  public OFDViewCtrl viewCtrl = null;
  public ViewGroup parent = null;
  /**
   * Passed to the conversion calls as flag 1 when true and 0 when false.
   */
  public boolean printAnnotations = true;
  /**
   * Null or empty sends flag 0; any other text sends flag 1 and is passed on unchanged.
   */
  public String printOptions;
  /**
   * Set by the constructor to a "print" folder under the app's temp path, and emptied at the start
   * of each printDocument.
   */
  public String tempDir;
  public AlertDialog progressDialog;
  public final int MSG_SUCCESS = 1000;
  public final int MSG_FAILED = 1001;

  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * creates the module. Messages from the worker are handled there.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_SUCCESS:
          // Holds the path of the final PDF: the annotated copy in the OFD case.
          String fileName = (String) msg.obj;
          printFile(fileName);
          break;
        case MSG_FAILED:
          // The cast requires context to be an Activity, or it throws ClassCastException.
          ToastUtil.showToastResId((Activity) context, R.string.print_convert_failed);
          break;
        default:
          break;
      }
    }
  };

  public void setPrintAnnotations(boolean printAnnotations) {
    this.printAnnotations = printAnnotations;
  }

  /**
   * The job name is the file's name. The job is sent only if the file exists and the device runs
   * API 19 or higher.
   */
  public final void printFile(String fileName) {
    File file = new File(fileName);
    if (file.exists()) {
      String jobName = file.getName();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //使用打印API PrintManager打印
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        //构建打印参数PrintAttributes
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        //构建打印适配器PrintDocumentAdapter
        PdfPrintAdapter printAdapter = new PdfPrintAdapter(context, fileName);
        //设置打印参数
        builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
        //传入打印适配器和打印参数
        printManager.print(TextUtils.isEmpty(jobName) ? "jobName" : jobName, printAdapter, builder.build());
      } else {
        // The print framework used above needs API 19 (KitKat).
        ToastUtil.showToastResId((Activity) context, R.string.print_not_support_version_too_low);
      }
    } else {
      ToastUtil.showToastResId((Activity) context, R.string.print_no_file);
    }
  }

  /**
   * Returns without showing a dialog or starting work when the document has no pages.
   */
  public void printDocument() {
    if (viewCtrl.getPageCount() <= 0) {
      return;
    }

    // Dismisses a dialog still open from an earlier call before a new one replaces the reference.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = DialogProgressCircle.showCustomDialog(context);
    ThreadPools.getWorkerPool().execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Clearing or creating the folder first means only this run's output is in it.
          File tmpDir = new File(tempDir);
          if (tmpDir.exists()) {
            FileUtils.clearFolder(tmpDir);
          } else {
            tmpDir.mkdirs();
          }
          // The name is fixed, so each run overwrites the same file.
          String fileName = tempDir + File.separator + "print_template.pdf";
          int ret;
          boolean annoation = printAnnotations;
          boolean print_colose = !TextUtils.isEmpty(printOptions);
          // For OFD documents with annotations, the code converts a second time into another file.
          // The second call's result code replaces the first.
          if (viewCtrl.getDoc().isOFD()) {
            ret = viewCtrl.getDoc().printToPdf(fileName, annoation ? 1 : 0, print_colose ? 1 : 0, printOptions);
            if (printAnnotations) {
              String annotFileName = tempDir + File.separator + "print_annot_template.pdf";
              ret = DocConvert.printPdfToPdf(fileName, annotFileName, annoation ? 1 : 0, 0, "0");
              fileName = annotFileName;
            }

          } else {
            ret = viewCtrl.getDoc().printToPdf(fileName, annoation ? 1 : 0, print_colose ? 1 : 0, printOptions);
          }

          // Zero means success; the path travels in obj. An exception posts a failure message.
          Message message = handler.obtainMessage(ret == 0 ? MSG_SUCCESS : MSG_FAILED);
          message.obj = fileName;
          handler.sendMessage(message);
        } catch (Exception e) {
          e.printStackTrace();
          // An empty message leaves obj null, which the MSG_FAILED case does not read.
          handler.sendEmptyMessage(MSG_FAILED);
        } finally {
          // Runs on success, on failure and on exception, so the dialog is closed in every case.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      }
    });
  }

  public void setPrintOptions(String printOptions) {
    this.printOptions = printOptions;
  }

  /**
   * Throws NullPointerException if any argument is null.
   */
  public PrintModule(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl) {
    if (context == null || parent == null || pdfViewCtrl == null) {
      throw new NullPointerException();
    }
    this.context = context;
    this.parent = parent;
    this.viewCtrl = pdfViewCtrl;
    this.tempDir = AppStorageManager.getTmpFileStr(context) + "/print";
  }

  @Override
  public boolean loadModule() {
    // Needs no setup; all work starts from printDocument.
    return true;
  }

  @Override
  public boolean unloadModule() {
    // Closes a progress dialog left open by a print that is still running.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    return true;
  }

  @Override
  public String getName() {
    return "Print Module";
  }
}
