/*
 * Exercises two list adapters outside a full screen. HistoryFileAdapter gets two version entries
 * parsed from JSON and one view holder that is bound to both positions in turn, showing that the
 * open icon's visibility and click target follow the latest binding. DocFileAdapter is attached to
 * a laid-out RecyclerView with two of three files selected and then loses the first file; the
 * selection, kept by file and by position, must shift, and a row bound before the removal must
 * report its new position when clicked.
 */
package app.doc.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseListAdapter;
import app.common.util.JsonUtils;
import app.filelist.grid.FileItemViewHolder;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The version history rows: the current version has no open button, older ones open by file id.
 * The Documents rows: removing a file keeps the selection and row clicks on the remaining files.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFileAdapterTest {

    @Test
    public void olderVersionsOpenByFileIdEvenOnARecycledRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        // The opened list receives each file id the adapter hands to its open callback.
        HistoryFileAdapter adapter = new HistoryFileAdapter(1, activity, opened::add);
        adapter.setItems(new ArrayList<>(Arrays.asList(
                JsonUtils.fromJson("{\"fileId\":\"f9\",\"uploadTime\":\"2024-05-02\",\"uploadUser\":\"ann\"}", HistotyFileBean.class),
                JsonUtils.fromJson("{\"fileId\":\"f3\",\"uploadTime\":\"2024-05-01\",\"uploadUser\":\"ann\"}", HistotyFileBean.class))));
        // A single holder is reused for both rows, as a recycling list would do.
        HistoryFileAdapter.HistoryViewHolder row =
                (HistoryFileAdapter.HistoryViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        // Row 0 is the current version, so its open icon is hidden.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.INVISIBLE, row.openIcon.getVisibility());
        // Rebinding the same holder to row 1 must show the icon again and point its click at f3,
        // not at f9 from the first binding.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.openIcon.getVisibility());
        row.openIcon.performClick();
        assertEquals(Arrays.asList("f3"), opened);
    }

    @Test
    public void removedFileLeavesTheSelectionAndLaterRowsClickAtTheirNewPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DocFile> files = new ArrayList<>();
        for (String name : new String[]{"a.ofd", "b.ofd", "c.ofd"}) {
            DocFile file = new DocFile();
            file.setFile(new File(activity.getCacheDir(), name));
            files.add(file);
        }
        DocFile a = files.get(0), c = files.get(2);
        List<Integer> clicked = new ArrayList<>();
        DocFileAdapter adapter = new DocFileAdapter(6, activity, 2, 0, null, null, null);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onContentClick(View contentView, int position, boolean viewModel) {
                clicked.add(position);
            }
        });
        adapter.setItems(files);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring and laying out with tall bounds makes real view holders for all three rows, so
        // the row for c can be fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The selection is kept twice, as positions and as files, and both are seeded to match.
        adapter.selectedPositions.addAll(Arrays.asList(0, 2));
        adapter.selectedFiles.addAll(Arrays.asList(a, c));

        // Taken before the removal, so the click below goes through a holder bound at c's old
        // position.
        FileItemViewHolder rowC = (FileItemViewHolder) list.findViewHolderForAdapterPosition(2);
        adapter.removeFile(a);
        // Removing a drops it from the selection; c stays selected and its position moves from 2
        // to 1.
        assertEquals(Arrays.asList(c), adapter.selectedFiles);
        assertEquals(Arrays.asList(1), adapter.selectedPositions);
        rowC.getContentView().performClick();
        // The click reports position 1, c's place after the removal, not 2.
        assertEquals(Arrays.asList(1), clicked);
    }
}
