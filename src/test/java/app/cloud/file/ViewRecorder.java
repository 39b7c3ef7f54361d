/*
 * Records every callback the file presenters make on their view, so a test can drive a presenter
 * against a live HTTP client and then check what it reported. Each callback either appends an
 * event name to events or stores its arguments in one of the public fields; the callbacks no test
 * checks do nothing. waitFor runs the Robolectric main looper until a condition holds, and
 * awaitFiles uses it to block until a file list or an error has arrived. Fields are overwritten,
 * never accumulated, so a test sees only the latest value of each kind.
 */
package app.cloud.file;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.CopyViewInter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.DocViewInter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SearchViewInter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.FavoritesViewInter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.RecentFileViewInter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Stands in for the file screens: records what the presenters tell their view. */
public class ViewRecorder implements DocViewInter, CopyViewInter, SearchViewInter, FavoritesViewInter, RecentFileViewInter {
    /**
     * Names of the callbacks that carry no data worth keeping, in call order; onCancel is logged
     * as remotePage and onLoginRequired as loginRequired.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Last list handed over by any of the list callbacks (selection, load, favourites, recent
     * files); it stays null until one arrives, which awaitFiles relies on.
     */
    public ArrayList<? extends DocFile> files;
    public DocFile opened;
    /**
     * error is set only by onErr; message is shared by showMessage, onResult, openOnlineDoc and
     * copyOrMoveResult, so it holds whichever of them ran last.
     */
    public String error, message;
    /**
     * Boxed so that null means no result yet; set by onResult and copyOrMoveResult.
     */
    public Boolean result;
    public SafeFile safeFile;
    public SafeFileConfig safeFileConfig;

    /** Runs the main looper, where the HTTP client answers, until the condition holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, about ten seconds in all, and checks the
        // condition before each round, so a condition that is already true costs no wait.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // The sleep gives the client's thread time to post its answer; the idle then runs
            // whatever it posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more check after the loop, so a condition that became true during the last idle
        // still passes; otherwise the test fails with this message.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    public ArrayList<? extends DocFile> awaitFiles() throws InterruptedException {
        // An error also ends the wait, and the caller then gets null back.
        waitFor(() -> files != null || error != null);
        return files;
    }

    public void showMessage(String message) { events.add("showMessage"); this.message = message; }
    public void showLoading() { events.add("showLoading"); }
    public void hideLoading() { events.add("hideLoading"); }
    public void onFileOpened(DocFile file) { opened = file; }
    public void onFilesSelected(ArrayList<DocFile> files) { this.files = files; }
    /**
     * Progress, download and paging callbacks are accepted but ignored.
     */
    public void onProgressUpdate(int progress, int total, int type) { }
    public void onResult(boolean success, String message) { result = success; this.message = message; }
    public void openFileStreamByURL(String url, String docName, int readPosition) { }
    public void onFilesLoaded(ArrayList<DocFile> files, boolean b) { this.files = files; }
    public void onDownloadStart() { }
    public void onLoginRequired() { events.add("loginRequired"); }
    public void onCancel() { events.add("remotePage"); }
    public void openOnlineDoc(String msg) { message = msg; }
    public void onSafeFileConfig(SafeFile safeFile, SafeFileConfig config) { this.safeFile = safeFile; safeFileConfig = config; }
    public void onErr(String msg) { error = msg; }
    public void onDownloadProgress(long current, long total) { }
    public void onDirOpenFailed() { events.add("dirOpenFailed"); }
    public void onRemoteFileHisObtained(ArrayList<RemoteFileHisItem> data) { }
    public void onPageInfo(int current, int size, int total) { }
    public void copyOrMoveResult(boolean success, String msg) { result = success; message = msg; }
    public void updateCollectionList(ArrayList<DocFile> cloudFiles) { files = cloudFiles; }
    public void onDismissHelper() { }
    public void onRecentFileObtained(ArrayList<CloudFile> list) { files = list; }
    public void onDownloadFinished() { }
}
