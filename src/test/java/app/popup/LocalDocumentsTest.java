/*
 * Fills DocPresenter's local list with three files of different sizes, picks orders through
 * SortPopup rows, and reads back what the presenter delivers to a ViewRecorder. The popup's sort
 * listener does nothing, so the presenter can follow the choice only through a stored setting;
 * clearCache before the last check exercises that. Folders are named by alias and files by file
 * name, and the first three entries are the default folders.
 */
package app.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.cloud.file.ViewRecorder;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Documents tab's local list: the three default folders, then the documents opened on this
 * device in the order chosen in the sort popup, kept across restarts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class LocalDocumentsTest {

    private List<String> names(ViewRecorder view, DocPresenter presenter) throws Exception {
        // Cleared first, so waitFor returns only after this call has delivered a fresh list rather
        // than the previous one.
        view.files = null;
        presenter.getDocFileData();
        ViewRecorder.waitFor(() -> view.files != null);
        List<String> names = new ArrayList<>();
        for (DocFile file : view.files) {
            names.add(file.getFile().isDirectory() ? file.getAlias() : file.getFile().getName());
        }
        return names;
    }

    private void choose(Activity activity, int row) {
        new SortPopup(activity).setSortListener((type, sort) -> { }).getContentView().findViewById(row).performClick();
    }

    @Test
    public void localDocumentsFollowTheChosenOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocFileLocalDataUtil.clearCache();
        ViewRecorder view = new ViewRecorder();
        DocPresenter presenter = new DocPresenter(activity, new Page(), view);
        File dir = Files.createTempDirectory("local").toFile();
        String[] names = {"beta.pdf", "alpha.ofd", "gamma.ofd"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // Sizes follow array order: beta 10 bytes, alpha 20, gamma 30.
            Files.write(file.toPath(), new byte[(i + 1) * 10]);
            presenter.addItemLocalDocDataList(file);
        }

        choose(activity, R.id.ll_name);
        assertEquals(List.of(activity.getString(R.string.default_dir_remote_file), activity.getString(R.string.default_dir_safe_distribute),
                activity.getString(R.string.default_dir_cloud_file), "alpha.ofd", "beta.pdf", "gamma.ofd"), names(view, presenter));
        // A second click on the name row reverses the order.
        choose(activity, R.id.ll_name);
        // subList(3, 6) skips the three default folders, which stay first whatever the order.
        assertEquals(List.of("gamma.ofd", "beta.pdf", "alpha.ofd"), names(view, presenter).subList(3, 6));
        choose(activity, R.id.ll_size);
        // The cache is dropped so the list is rebuilt from stored data; sorting by size ascending
        // gives beta, alpha, gamma.
        DocFileLocalDataUtil.clearCache();
        assertEquals(List.of("beta.pdf", "alpha.ofd", "gamma.ofd"), names(view, presenter).subList(3, 6));
    }
}
