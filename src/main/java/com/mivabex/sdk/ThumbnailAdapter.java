/*
 * Shows page thumbnails as a grid in a list, with each list item being a row of thumbnails.
 * getCount works out the column count, row count and spacing from the view width. getView, row
 * layout and clicks all read those values. Binding a row creates one image view per page and
 * submits a render task that reports back to the row. On reuse, the row drops its views and passes
 * its old tasks back to the renderer before binding again.
 */
package com.mivabex.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    public Context context;
    public OFDViewCtrl viewCtrl;
    public PageRenderer taskManager;
    public int viewWidth;
    public int columns;
    public int margin;
    public int minSpacing;
    public int verticalPadding;
    public int spacing;
    public int thumbWidth;
    public int thumbHeight;

    public ThumbnailAdapter(Context context, OFDViewCtrl viewCtrl,
                            PageRenderer taskManager) {
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.taskManager = taskManager;
        this.viewWidth = viewCtrl.getWidth();
        // These are placeholders until getCount recomputes columns, margin and spacing. margin
        // ends up holding the row count.
        this.columns = 1;
        this.margin = 0;
        this.minSpacing = 10;
        this.verticalPadding = 10;
        this.spacing = 10;

        float dpi = viewCtrl.getDensityDpi();
        // A density of 0 falls back to 240 so thumbnails never get zero size.
        if (dpi == 0)
            dpi = 240;

        // At 240 dpi a pad thumbnail is 80*3.5 = 280 by 240*1.5 = 360 pixels. A phone thumbnail is
        // 48*3.5 = 168 by 48*5 = 240 pixels.
        if (viewCtrl.isPad()) {
            this.thumbWidth = (int) (((dpi / 3) * 3.5f));
            this.thumbHeight = (int) (dpi * 1.5 / 5 * 5);
        } else {

            this.thumbWidth = (int) ((dpi / 5) * 3.5f);
            this.thumbHeight = (int) ((dpi / 5) * 5);
        }

    }

    @Override
    public int getCount() {
        int pageCount = viewCtrl.getPageCount();
        // For example, a width of 1080 with thumbWidth 168 gives 1080/178 = 6 columns.
        columns = viewWidth / (minSpacing + thumbWidth);
        // Ceiling division counts a partial last row, so 20 pages in 6 columns give 25/6 = 4 rows.
        margin = (pageCount + columns - 1) / columns;
        // The leftover width is split into columns+1 equal gaps: (1080-1008)/7 = 10.
        spacing = (viewWidth - thumbWidth * columns) / (columns + 1);
        return margin;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row arrives as convertView. A new row gets a minimum height of one thumbnail
        // plus top and bottom padding.
        ThumbnailRow row = ((ThumbnailRow) convertView);
        if (row == null) {
            row = new ThumbnailRow(context);
            row.setMinimumWidth(parent.getWidth());
            row.setMinimumHeight(thumbHeight + verticalPadding * 2);
        }
        // reset must come before bindRow, or the new images and tasks would be added on top of the
        // previous row's.
        row.reset(position);
        row.bindRow(position);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    /**
     * Only the width is stored, and it takes effect at the next getCount.
     */
    public void setViewWidth(int width, int height) {
        this.viewWidth = width;
    }

    public class ThumbnailRow extends ViewGroup {
        public int rowIndex;
        public ArrayList<ImageView> thumbViews = new ArrayList<ImageView>();
        public ArrayList<Task> tasks = new ArrayList<Task>();

        public ThumbnailRow(Context context) {
            super(context);
        }

        // lets listeners outside this class reach the owning adapter
        public ThumbnailAdapter getAdapter() {
            return ThumbnailAdapter.this;
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            int i = thumbViews.size() - 1;
            // Thumbnail i starts at spacing+(spacing+thumbWidth)*i. With spacing 10 and width 168,
            // the second one spans 188 to 356.
            for (; i >= 0; i--) {
                // l,t,r,b
                thumbViews.get(i).layout(spacing + (spacing + thumbWidth) * i,
                        verticalPadding, spacing + (spacing + thumbWidth) * i
                                + thumbWidth, verticalPadding + thumbHeight);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Mode 0 is MeasureSpec.UNSPECIFIED. In that case the row falls back to the view
            // control's width and one thumbnail's height plus padding.
            int width = MeasureSpec.getMode(widthMeasureSpec) != 0 ? MeasureSpec
                    .getSize(widthMeasureSpec) : viewCtrl.getWidth();
            int height = MeasureSpec.getMode(heightMeasureSpec) != 0 ? MeasureSpec
                    .getSize(heightMeasureSpec) : thumbHeight
                    + verticalPadding * 2;

            setMeasuredDimension(width, height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        public void bindRow(int rowIndex) {
            this.rowIndex = rowIndex;
            // Rows hold consecutive pages, so with 6 columns row 3 starts at page 18.
            int startIndex = columns * this.rowIndex;
            int j = 0;

            while (j < columns) {
                // The last row may hold fewer than columns thumbnails.
                if (startIndex + j >= viewCtrl.getPageCount()) // beyond the end
                    // of doc
                    break;
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundColor(Color.WHITE);
                thumbViews.add(imageView);
                addView(imageView);
                // The listener gets the column j, not the page, and rebuilds the page from the
                // row's rowIndex when clicked.
                imageView.setOnClickListener(new ThumbnailClickListener(
                        ThumbnailRow.this, j));
                int pageIndex = columns * this.rowIndex + j;
                PointF pageSize = viewCtrl.getPageSize(pageIndex);
                // The whole page is rendered at its own page size, and the callback is tied to
                // this row.
                DrawPageTask task = new DrawPageTask(context, true, taskManager,
                        taskManager.getDoc(), pageIndex, 0, 0, new Rect(0, 0,
                        (int) pageSize.x, (int) pageSize.y), new Point(
                        (int) pageSize.x, (int) pageSize.y), 8, viewCtrl,
                        new ThumbnailLoadCallback(ThumbnailRow.this));

                taskManager.submitTask(task);
                // The tasks are kept so that reset can hand them back when the row is reused.
                tasks.add(task);

                j++;
            }
        }

        public void reset(int newRowIndex) {
            removeAllViews();
            this.rowIndex = newRowIndex;
            thumbViews.clear();

            // Every task from the previous binding goes to taskManager.addTask before the list is
            // emptied.
            for (Task task : tasks) {
                taskManager.addTask(task);
            }

            tasks.clear();
        }
    }

}
