/*
 * Android list adapter that shows attachment rows, each with an optional group header, a file-type
 * icon, name, modified date, formatted size and a per-row "more" menu. Rows come from the items
 * list, which moveSelection rebuilds from the two lists handed over by setData: annotation-linked
 * items first, then document items. The open menu is tracked twice: through the mbShowMoreMenu
 * flag on each item and through selectedIndex, which the click handlers in getView and
 * moveSelection keep in step. setData must run before moveSelection, and callers must call
 * notifyDataSetChanged after clearItems or moveSelection.
 */
package app.attachment.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import app.common.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttachmentAdapter extends BaseAdapter {
    public interface AttachmentListener {
    }
    public Context context = null;
    public AttachmentListener listener = null;
    /**
     * Rows actually displayed; getView indexes it directly, so every position the list asks for
     * must lie within its size.
     */
    public ArrayList<RD_AttachmentItem> items = new ArrayList<RD_AttachmentItem>();
    public OFDViewCtrl viewCtrl;

    /**
     * Held by reference, not copied, and re-read on every moveSelection, so changes made by the
     * caller appear after the next rebuild.
     */
    public ArrayList<RD_AttachmentItem> annotItems;
    public ArrayList<RD_AttachmentItem> docItems;

    /**
     * Position in items whose more menu is open, or -1 for none; as an int field it starts at 0
     * until clearItems or a hide click sets -1.
     */
    public int selectedIndex;

    /**
     * Used on each bind to render the modified date in the default locale; SimpleDateFormat is not
     * thread-safe, so binding must stay on one thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Caches the row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public LinearLayout pageLayout;
        public TextView pageLabelView;
        public TextView pageCountView;
        public RelativeLayout itemRootLayout;
        public LinearLayout mainLayout;
        public TextView itemContainer;
        public ImageView iconView;
        public TextView dateView;
        public TextView sizeView;
        public TextView fileNameView;
        public ImageView moreButton;
        public LinearLayout moreMenuView;
        public LinearLayout moreMenuOverlay;
        public LinearLayout saveButton;
        public LinearLayout deleteButton;
    }

    public AttachmentAdapter(Context context, AttachmentListener listener, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.listener = listener;
        this.viewCtrl = viewCtrl;

    }

    /**
     * Picks the unit by thresholds: 1536 gives 1.5 and prints "1.50KB", 2048 prints "2KB", 3145728
     * prints "3M"; negative sizes fall into the bytes branch, and String.format uses the default
     * locale, so the decimal separator may be a comma.
     */
    public final String formatFileSize(int size) {
        String fileSize;
        float tmp = 0;
        if (size < 1024) {
            fileSize = String.valueOf(size) + "B";
        } else if (size < 1024 * 1024) {
            tmp = size / 1024.0F;
            // 0x400 is 1024, so exact kilobyte multiples print as a whole number without decimals.
            if (size % 0x400 == 0) {
                fileSize = String.valueOf((int) (tmp)) + "KB";
            } else {
                fileSize = String.format("%.2f", tmp) + "KB";
            }
            LogUtil.d("jdoe", "size: " + size + ", tmp" + tmp);
        } else {
            tmp = size / 1048576.0F;
            // Exact megabyte multiples print without decimals, mirroring the kilobyte branch.
            if (size % (1024 * 1024) == 0) {
                fileSize = String.valueOf((int) (tmp)) + "M";
            }else {
                fileSize = String.format("%.2f", tmp) + "M";
            }
        }
        return fileSize;
    }

    /**
     * Resets both the row list and the selection but does not notify the list, so the caller must
     * call notifyDataSetChanged.
     */
    public void clearItems() {
        items.clear();
        selectedIndex = -1;
    }

    public int getCount() {
        LogUtil.d("RD_AttachmentAdapter", "mItems.size=======" + items.size());
        return items.size();
    }

    /**
     * Returns null outside the range instead of throwing, unlike getView, which reads items
     * without a check.
     */
    public Object getItem(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Ids are plain positions, so they do not follow an item when moveSelection reorders or shifts
     * rows.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.d("RD_AttachmentAdapter", "getView is called");
        View itemView = convertView;
        ViewHolder viewHolder;

        // Inflates and measures only when no recycled row is supplied; recycled rows keep the
        // margins and heights set here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = View.inflate(context, R.layout.panel_attachment_item, null);
            // find views
            viewHolder.pageLayout = (LinearLayout) itemView
                    .findViewById(R.id.rv_panel_attachment_item_page_layout);
            viewHolder.pageLabelView = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_page_tv);
            viewHolder.pageCountView = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_page_count_tv);
            viewHolder.itemRootLayout = (RelativeLayout) itemView
                    .findViewById(R.id.rd_panel_attachment_rl_main);
            viewHolder.mainLayout = (LinearLayout) itemView.findViewById(R.id.rv_panel_attachment_item_main_layout);
            viewHolder.iconView = (ImageView) itemView.findViewById(R.id.rv_panel_attachment_item_icon_iv);
            viewHolder.fileNameView = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_filename_tv);
            viewHolder.dateView = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_date_tv);
            viewHolder.sizeView = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_size_tv);
            viewHolder.itemContainer = (TextView) itemView.findViewById(R.id.rv_panel_attachment_item_container);
            viewHolder.moreButton = (ImageView) itemView.findViewById(R.id.rd_panel_attachment_item_more);
            viewHolder.moreMenuView = (LinearLayout) itemView.findViewById(R.id.rd_attachment_item_moreview);
            viewHolder.moreMenuOverlay = (LinearLayout) itemView.findViewById(R.id.rd_attachment_item_moreview_overlay);
            viewHolder.saveButton = (LinearLayout) itemView.findViewById(R.id.rd_annot_item_ll_save);
            viewHolder.deleteButton = (LinearLayout) itemView.findViewById(R.id.rd_attachment_item_ll_delete);

            // These casts assume the parents declared in the layout file are a LinearLayout and a
            // RelativeLayout; any other parent type throws ClassCastException.
            LinearLayout.LayoutParams itemRootLayoutParams = (LinearLayout.LayoutParams) viewHolder.itemRootLayout
                    .getLayoutParams();
            RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mainLayout
                    .getLayoutParams();
            LinearLayout.LayoutParams itemContainerLayoutParams = (LinearLayout.LayoutParams) viewHolder.itemContainer.getLayoutParams();

            // Picks tablet or phone dimensions once per inflated row; the same left value pads
            // both sides of the header and sets the row's left and right margins.
            if (ScreenUtils.isTablet(context)) {
                itemRootLayoutParams.height = (int) (context.getResources()
                        .getDimension(R.dimen.ux_list_item_height_2l_pad));
                int leftPadding = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_pad);
                int rightPadding = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_pad);
                viewHolder.pageLayout.setPadding(leftPadding, viewHolder.pageLayout.getPaddingTop(), rightPadding, viewHolder.pageLayout.getPaddingBottom());
                mainLayoutParams.leftMargin = leftPadding;
                itemContainerLayoutParams.rightMargin = rightPadding;

                int moreRightPadding = (int) context.getResources()
                        .getDimension(R.dimen.ux_horz_right_margin_pad);
                viewHolder.moreButton.setPadding(viewHolder.moreButton.getPaddingLeft(), viewHolder.moreButton.getPaddingTop(), moreRightPadding, viewHolder.moreButton.getPaddingBottom());
            } else {
                itemRootLayoutParams.height = (int) (context.getResources()
                        .getDimension(R.dimen.ux_list_item_height_2l_phone));
                int leftPadding = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
                int rightPadding = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
                viewHolder.pageLayout.setPadding(leftPadding, viewHolder.pageLayout.getPaddingTop(), rightPadding, viewHolder.pageLayout.getPaddingBottom());
                mainLayoutParams.leftMargin = leftPadding;
                itemContainerLayoutParams.rightMargin = rightPadding;

                int moreRightPadding = (int) context.getResources()
                        .getDimension(R.dimen.ux_horz_right_margin_phone);
                viewHolder.moreButton.setPadding(viewHolder.moreButton.getPaddingLeft(), viewHolder.moreButton.getPaddingTop(), moreRightPadding, viewHolder.moreButton.getPaddingBottom());
            }

            // The params objects are reassigned so that the edited height and margins take effect.
            viewHolder.itemRootLayout.setLayoutParams(itemRootLayoutParams);
            viewHolder.mainLayout.setLayoutParams(mainLayoutParams);
            viewHolder.itemContainer.setLayoutParams(itemContainerLayoutParams);

            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }

        // Unchecked access: a position outside items throws IndexOutOfBoundsException.
        final RD_AttachmentItem item = items.get(position);
        // The header appears only on rows flagged for it; annotation rows show a one-based page
        // number, so mPageIndex 0 displays "1".
        if (item.mbShowLabel) {
            if (item.mbAnnot) {
                viewHolder.pageLabelView.setText(R.string.rv_panel_annot_item_pagenum);
                viewHolder.pageCountView.setVisibility(View.VISIBLE);
                viewHolder.pageCountView.setText(String.valueOf(item.mPageIndex + 1));
            } else {
                viewHolder.pageLabelView.setText(R.string.rv_panel_attachment_label);
                viewHolder.pageCountView.setVisibility(View.GONE);
            }
            viewHolder.pageLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pageLayout.setVisibility(View.GONE);
        }

        viewHolder.iconView.setImageResource(getFileIconRes(item.mFileName));
        viewHolder.fileNameView.setText(item.mFileName);
        // Conversion may yield null for a missing or unparsable date, in which case the date field
        // is blanked instead of keeping text from a recycled row.
        Date createDate = AppDmUtil.documentDateToJavaDate(item.mModifyDate);
        if (createDate == null) {
            viewHolder.dateView.setText("");
        } else {
            viewHolder.dateView.setText(dateFormat.format(createDate));
        }
        viewHolder.sizeView.setText(formatFileSize(item.mFileSize));

        // Visibility is set on every bind because a recycled row would otherwise keep the menu
        // state of its previous item.
        if (item.mbShowMoreMenu) {
            viewHolder.moreMenuView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreMenuView.setVisibility(View.GONE);
        }

        // Final copies let the click listeners below reach this row's views and item.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // show
                // Closes the previously open menu so only one row's flag stays set; selectedIndex
                // must still be a valid index into items here, or get throws.
                if (selectedIndex != -1) {
                    items.get(selectedIndex).mbShowMoreMenu = false;
                }

                // position is captured at bind time, so selectedIndex follows the row as it was
                // bound.
                selectedIndex = position;
                item.mbShowMoreMenu = true;
                finalViewHolder.moreMenuView.setVisibility(View.VISIBLE);
                // Rebinds all visible rows so the previously open row hides its menu from its
                // cleared flag.
                notifyDataSetChanged();
            }
        });
        viewHolder.moreMenuOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // hide
                // Tapping the overlay closes this row's menu and clears the selection, then
                // rebinds so the row redraws hidden.
                item.mbShowMoreMenu = false;
                selectedIndex = -1;
                finalViewHolder.moreMenuView.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return itemView;
    }

    /**
     * Returns the first flagged row; indexOf uses equals, so it gives the first equal element;
     * with no flagged row it falls back to selectedIndex, which may be -1.
     */
    public int findOpenMenuPosition(){
        for (RD_AttachmentItem item : items) {
            if(item.mbShowMoreMenu){
                return items.indexOf(item);
            }
        }
        return selectedIndex;
    }

    /**
     * Stores both lists for the next moveSelection; nothing is shown until that rebuild runs.
     */
    public void setData(ArrayList<RD_AttachmentItem> annotItems, ArrayList<RD_AttachmentItem> docItems) {
        this.annotItems = annotItems;
        this.docItems = docItems;
    }

    // Shifts the selected index (type 0: up by one, type 1: down by one or cleared), then rebuilds the item list.
    public void moveSelection(int type, int pageIndex) {
        LogUtil.d("RD_AttachmentAdapter", "updateData is called");
        // Type 0 shifts a selection at or after pageIndex up: selected 3 with pageIndex 2 becomes
        // 4; type 1 with pageIndex 2 makes selected 3 become 2, but pageIndex 3 or more clears it
        // to -1; any other type leaves it unchanged.
        if (type == 0) {
            if (pageIndex <= selectedIndex) {
                selectedIndex++;
            }
        } else if (type == 1) {
            if (pageIndex < selectedIndex) {
                selectedIndex--;
            } else {
                selectedIndex = -1;
            }
        }
        LogUtil.d("RD_AttachmentAdapter", "mAnnotItems.size" + annotItems.size() + "mDocItems===" + docItems.size());
        // Rebuilds in a fixed order, annotation items then document items; inserting at
        // annotItems.size() is the same as appending.
        items.clear();
        items.addAll(annotItems);
        items.addAll(annotItems.size(), docItems);
        // The range check keeps a shifted index past the new end from throwing; the surviving
        // selection gets its menu flag set again.
        if ((type == 0 || type == 1) && selectedIndex >= 0 && selectedIndex < items.size()) {
            items.get(selectedIndex).mbShowMoreMenu = true;
        }
    }

    /**
     * Takes the text after the last dot, lowercased, so "Report.PDF" gives "pdf"; with no dot,
     * lastIndexOf returns -1 and the whole name is compared; null gives "" and the generic icon.
     */
    public final int getFileIconRes(String fileName) {
        String fileType = "";
        if (fileName != null)
            fileType = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if (fileType.equals("pdf")) {
            return R.drawable.fb_file_pdf;
        } else if (fileType.equals("ofd")) {
            return R.drawable.fb_file_ofd;
        } else if (fileType.equals("ppdf")) {
            return R.drawable.fb_file_ppdf;
        } else if (fileType.equals("png")) {
            return R.drawable.fb_file_png;
        } else if (fileType.equals("jpg")) {
            return R.drawable.fb_file_jpg;
        } else if (fileType.contains("tif")) {
            return R.drawable.fb_file_tiff;
        } else if (fileType.equals("doc")) {
            return R.drawable.fb_file_doc;
        } else if (fileType.equals("txt")) {
            return R.drawable.fb_file_txt;
        } else if (fileType.equals("xls")) {
            return R.drawable.fb_file_xls;
        } else if (fileType.equals("ppt")) {
            return R.drawable.fb_file_ppt;
        }

        return R.drawable.fb_file_other;
    }
}
