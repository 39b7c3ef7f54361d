package app.doc.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import app.common.util.JsonUtils;

import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The version history rows: the current version has no open button, older ones open by file id. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFileAdapterTest {

    @Test
    public void olderVersionsOpenByFileIdEvenOnARecycledRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        HistoryFileAdapter adapter = new HistoryFileAdapter(1, activity, opened::add);
        adapter.setItems(new ArrayList<>(Arrays.asList(
                JsonUtils.fromJson("{\"fileId\":\"f9\",\"uploadTime\":\"2024-05-02\",\"uploadUser\":\"ann\"}", HistotyFileBean.class),
                JsonUtils.fromJson("{\"fileId\":\"f3\",\"uploadTime\":\"2024-05-01\",\"uploadUser\":\"ann\"}", HistotyFileBean.class))));
        HistoryFileAdapter.HistoryViewHolder row =
                (HistoryFileAdapter.HistoryViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.INVISIBLE, row.openIcon.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.openIcon.getVisibility());
        row.openIcon.performClick();
        assertEquals(Arrays.asList("f3"), opened);
    }
}
