/*
 * Shows a full-screen dialog with three tabs about the open document: file details, custom
 * metadata and access permissions. A caller sets the permission flags, rights JSON, validity
 * values and file path on DocInfoPanel. It then calls showDocInfo to create the inner
 * DocInfoDialog, then show or refreshDialog. Each of those re-inflates the layout through
 * populateContent and opens a new dialog through showDialog. populateContent fills every tab at
 * once and selects the file-info tab, and the tab listeners then swap panes and highlight colours
 * through showInfoPage, showCustomPage and isRotationChanged; views, settings and the metadata map
 * live on the outer object and are shared with the inner dialog.
 */
package app.docinfo;

import app.search.KeyValueAdapter;
import app.common.ResourceUtil;
import app.common.ScreenUtils;
import com.mivabex.uiextensions.controls.dialog.MatchDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.SafeDocFileRight;
import com.mivabex.uiextensions.controls.dialog.IUIMatchDialog;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.utils.UIMarqueeTextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds both the caller-set settings and the view references, and the inner dialog class reads and
 * writes them directly, so each populate replaces the view fields with the views of the newest
 * inflated layout.
 */
public class DocInfoPanel {

    public Context mContext = null;
    public OFDViewCtrl mPdfViewCtrl = null;
    /**
     * Computed once from the context at construction; it only decides whether the dialog's back
     * button is shown.
     */
    public boolean isTablet = false;

    public DocInfoPanel(Context context, OFDViewCtrl mPdfViewCtrl) {
        this.mContext = context;
        this.mPdfViewCtrl = mPdfViewCtrl;
        this.isTablet = ScreenUtils.isTablet(context);
        // This one map instance is cleared and refilled on every populate and handed to
        // the metadata KeyValueAdapter. It is never replaced.
        mMetaDataMap = new LinkedHashMap<>();
    }


    public ScrollView mInfoScroll;
    /**
     * Read by readFileInfo; while it is null the file name stays null and the size stays 0.
     */
    public String mFilePath = null;
    public TextView mInfoTab;
    public View mInfoLine;
    public TextView mMetaDataTab;
    public View mMetaDataLine;
    public TextView mSecurityTab;
    public View mSecurityLine;
    public ScrollView mSecurityScroll;

    public RelativeLayout rl_custom;
    public ListView mMetaDataListView;
    /**
     * Insertion ordered, so metadata rows appear in the order of the metaKeyArray resource; the
     * keys are display labels from metaValueArray, not the document's own data names.
     */
    public LinkedHashMap<String, String> mMetaDataMap;
    public KeyValueAdapter mMetaDataAdapter;
    public TextView tv_no_matedata;
    public LinearLayout ll_custom_data_root;


    /**
     * Null until showDocInfo runs; show and refreshDialog return without doing anything while it
     * is null.
     */
    public DocInfoDialog mDialog = null;

    /**
     * Stores the path and creates a new dialog object but shows nothing. The setters are read only
     * when show or refreshDialog populates the content, so they can be called before or after
     * this.
     */
    public void showDocInfo(String strFilePath) {
        setFilePath(strFilePath);
        mDialog = new DocInfoDialog();
    }

    /**
     * Builds the dialog's content from the current settings and shows it. showDocInfo must have
     * run first; without it nothing is shown.
     */
    public void show() {
        if (mDialog == null) {
            return;
        }
        mDialog.populateContent();
        mDialog.showDialog();
    }

    public class DocInfoDialog extends DocDialogBase {

        /**
         * The title string is resolved once, when the dialog object is created, not on each
         * populate.
         */
        public DocInfoDialog() {
            title = ResourceUtil.getString(mContext, R.string.rv_doc_info);
        }

        /**
         * Inflates a new layout on every call. It sets up the three tabs and their listeners,
         * rebuilds the metadata map, marks the info tab as selected and fills the file details.
         * Last, it fills the permission page from either the rights JSON or the individual flags.
         */
        public void populateContent() {

            rootView = View.inflate(mContext, R.layout.doc_info_view_new, null);

            PDFDoc pdfDoc = mPdfViewCtrl.getDoc();
            // With no document the method returns right after inflating, so a following showDialog
            // presents the fresh layout with none of the values below filled in.
            if (pdfDoc == null) return;
            // Called before any view lookup because it needs only the file path and the document.
            FileInfo fileInfo = readFileInfo();

            mInfoScroll = (ScrollView) rootView.findViewById(R.id.page_attribute_info_scrollView);
            ll_custom_data_root = rootView.findViewById(R.id.rv_doc_custom_root_ll);
            mSecurityScroll = (ScrollView) rootView.findViewById(R.id.page_attribute_security_scrollView);
            mInfoLine = rootView.findViewById(R.id.page_attribute_info_line);
            mInfoTab = (TextView) rootView.findViewById(R.id.page_attribute_info);
            mInfoTab.setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_fileinfo));
            // Reported here as well as in the click handler because the info tab is the one
            // selected when the dialog opens.
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().fileInfoPageShow();
            }
            mInfoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoPage();

                    if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                        DataAnalyticsListener.getOnFunctionClickListener().fileInfoPageShow();
                    }
                }
            });
            mMetaDataTab = (TextView) rootView.findViewById(R.id.page_attribute_custom_data);
            rl_custom = (RelativeLayout) rootView.findViewById(R.id.rel_fun_page_attribute_custom);
            mMetaDataLine = rootView.findViewById(R.id.page_attribute_custom_line);
            mMetaDataListView = (ListView) rootView.findViewById(R.id.rv_doc_custom_root_lv);
            tv_no_matedata = rootView.findViewById(R.id.tv_no_matedata);
            mMetaDataTab.setText(ResourceUtil.getString(mContext, R.string.rv_doc_matedata));

            // The metadata tab header and pane are laid out only for OFD documents and removed
            // from the layout otherwise.
            if (pdfDoc.isOFD()) {
                ll_custom_data_root.setVisibility(View.VISIBLE);
                rl_custom.setVisibility(View.VISIBLE);
                mMetaDataListView.setVisibility(View.VISIBLE);
            } else {
                ll_custom_data_root.setVisibility(View.GONE);
                rl_custom.setVisibility(View.GONE);
                mMetaDataListView.setVisibility(View.GONE);
            }

            try {
                // Cleared first so that, if this block throws partway, no rows from an earlier
                // populate stay mixed with the new ones.
                mMetaDataMap.clear();
                int customDataCount = mPdfViewCtrl.getDoc().getCustomDataCount();
                // Runs for every document type, so it replaces the list visibility set just above
                // for non-OFD documents.
                mMetaDataListView.setVisibility(View.VISIBLE);
                tv_no_matedata.setVisibility(View.GONE);
                Map<String, String> customDataMap = new HashMap<String, String>();
                // Document data names become keys and a repeated name keeps the value of its last
                // index; for example, names A, B, A at indexes 0 to 2 leave two entries, with A
                // holding index 2's value.
                for (int i = 0; i < customDataCount; ++i) {

                    String tempValue = mPdfViewCtrl.getDoc().getCustomData(i);
                    customDataMap.put(mPdfViewCtrl.getDoc().getCustomDataName(i), tempValue);
                }
                // The two arrays are parallel: entry i of metaKeyArray is the name looked up in
                // the document and entry i of metaValueArray is the label shown. If metaValueArray
                // is shorter, the index error is caught below and only the rows built before it
                // remain.
                final String[] metaKeyArray = mContext.getResources().getStringArray(R.array.metaKeyArray);
                final String[] metaValueArray = mContext.getResources().getStringArray(R.array.metaValueArray);
                for (int i = 0; i < metaKeyArray.length; i++) {
                    String metaContent = customDataMap.get(metaKeyArray[i]);
                    // A missing name (get returns null) and an empty value both show the none
                    // string, so a row is added for each key whether or not the document holds it.
                    metaContent = TextUtils.isEmpty(metaContent) ? mContext.getString(R.string.none) : metaContent;
                    mMetaDataMap.put(metaValueArray[i], metaContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Wraps the shared map and is attached to the list only when showCustomPage runs.
            mMetaDataAdapter = new KeyValueAdapter(mContext, mMetaDataMap);

            mMetaDataTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomPage();
                    if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                        DataAnalyticsListener.getOnFunctionClickListener().metadataPageShow();
                    }

                }
            });
            mSecurityLine = rootView.findViewById(R.id.page_attribute_security_line);
            mSecurityTab = (TextView) rootView.findViewById(R.id.page_attribute_security);
            mSecurityTab.setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_security));
            mSecurityTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the security page.
                    isRotationChanged();
                    if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                        DataAnalyticsListener.getOnFunctionClickListener().safePageShow();
                    }
                }
            });
            // The info tab starts selected: its underline and text use the highlight colour and
            // the other two tabs use the plain colour. Only tab styling is set here; which pane is
            // visible when the dialog opens comes from the layout.
            mInfoLine.setBackgroundColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mInfoLine.setVisibility(View.VISIBLE);
            mMetaDataLine.setVisibility(View.INVISIBLE);
            mSecurityLine.setVisibility(View.INVISIBLE);
            mInfoTab.setTextColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mMetaDataTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
            mSecurityTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));


            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_name_value)).setText(fileInfo.name);
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_path_value)).setText(AppUtil.getFileFolder(fileInfo.path));
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_size_value)).setText(AppUtil.fileSizeToString(fileInfo.size));
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_author_value)).setText(fileInfo.author);
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_subject_value)).setText(fileInfo.subject);
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_createdate_value)).setText(fileInfo.createDate);
            ((UIMarqueeTextView) rootView.findViewById(R.id.rv_doc_info_fileinfo_moddate_value)).setText(fileInfo.modDate);

            ((TextView) rootView.findViewById(R.id.page_attribute_info)).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_print)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_print));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_print_num)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_print_num));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_annotform)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_annotform));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_signing)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_signing));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_export)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_export));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_add_watermark)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_add_watermark));
            ((TextView) rootView.findViewById(R.id.rv_doc_info_permission_add_validity)).setText(ResourceUtil.getString(mContext, R.string.rv_doc_info_permission_add_validity));

            // Value views for the fixed permission rows, filled only in the branch without rights
            // JSON.
            TextView permissionPrintOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_print_of);
            TextView permissionPrintNumOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_print_num_of);
            TextView permissionAnnotformOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_annotform_of);
            TextView permissionSigningOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_signing_of);
            TextView permissionExportOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_export_of);
            TextView permissionAddWatermarkOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_add_watermark_of);
            TextView permissionAddValidityOf = (TextView) rootView.findViewById(R.id.rv_doc_info_permission_add_validity_of);
            // Kept on the outer object because the three page switchers toggle its visibility.
            mPermissionList = (ListView) rootView.findViewById(R.id.listView_other_right);

            // A non-empty rights JSON takes precedence: its parsed key/value pairs fill the list
            // and the fixed value views are left untouched. Otherwise the fixed rows are filled
            // from the caller's flags and the document's permission bits.
            if (!TextUtils.isEmpty(mRightsJson)) {
                SafeDocFileRight safeDocFileRight = GsonUtils.toObj(mRightsJson, SafeDocFileRight.class);
                KeyValueAdapter rightAdapter = null;
                try {
                    rightAdapter = new KeyValueAdapter(mContext, safeDocFileRight.getKeyValueHashMap());
                    mPermissionList.setAdapter(rightAdapter);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                String allow = ResourceUtil.getString(mContext, R.string.fx_string_allowed);
                String notAllow = ResourceUtil.getString(mContext, R.string.fx_string_notallowed);
                // Stays 0 when reading the permissions throws, which makes both the annotation and
                // signing rows read not allowed.
                long user_permissions = 0;
                try {
                    user_permissions = pdfDoc.getUserPermissions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                permissionPrintOf.setText(mPrintAllowed ? allow : notAllow);
                // The print count has no source on this path and shows a dash.
                permissionPrintNumOf.setText("--");
                // Annotation and form editing needs both bit 0x0020 and the caller flag; for
                // example, with 0x0020 set but setAnnotationsAllowed(false), the row reads not
                // allowed.
                if ((user_permissions & 0x0020) != 0 && mAnnotationsAllowed) {
                    permissionAnnotformOf.setText(allow);
                } else {
                    permissionAnnotformOf.setText(notAllow);
                }
                permissionExportOf.setText(mExportAllowed ? allow : notAllow);
                // The watermark row reads not allowed on this path whatever the flags are.
                permissionAddWatermarkOf.setText(notAllow);
                // A zero or negative duration shows a dash; otherwise the expiry is baseTime plus
                // the duration, so baseTime 1000 and duration 500 format the value 1500.
                permissionAddValidityOf.setText(validityDuration > 0 ? AppUtil.formatDate(baseTime + validityDuration) : "--");

                // Signing is allowed if any one of the three bits is set. For example, 0x0108 has
                // 0x0008 and 0x0100 set, so signing reads allowed while annotation reads not
                // allowed because 0x0020 is clear.
                if ((user_permissions & 0x0020) != 0 || (user_permissions & 0x0100) != 0 || (user_permissions & 0x0008) != 0) {
                    permissionSigningOf.setText(allow);
                } else {
                    permissionSigningOf.setText(notAllow);
                }
            }
        }


        /**
         * Shows the file-info pane, hides the other panes and moves the highlight to the info tab;
         * it uses the views from the latest populateContent, so it must not run before that.
         */
        public final void showInfoPage() {
            mInfoScroll.setVisibility(View.VISIBLE);
            ll_custom_data_root.setVisibility(View.INVISIBLE);
            mSecurityScroll.setVisibility(View.INVISIBLE);
            mPermissionList.setVisibility(View.INVISIBLE);

            mInfoLine.setBackgroundColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mInfoLine.setVisibility(View.VISIBLE);
            mMetaDataLine.setVisibility(View.INVISIBLE);
            mSecurityLine.setVisibility(View.INVISIBLE);
            mInfoTab.setTextColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mMetaDataTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
            mSecurityTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
        }

        /**
         * Shows the metadata pane and attaches the adapter on each call, so the list reflects the
         * shared map as it stands at that moment.
         */
        public final void showCustomPage() {
            mInfoScroll.setVisibility(View.INVISIBLE);
            ll_custom_data_root.setVisibility(View.VISIBLE);
            mSecurityScroll.setVisibility(View.INVISIBLE);
            mPermissionList.setVisibility(View.INVISIBLE);

            mMetaDataListView.setAdapter(mMetaDataAdapter);

            mInfoLine.setVisibility(View.INVISIBLE);
            mMetaDataLine.setVisibility(View.VISIBLE);
            mMetaDataLine.setBackgroundColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mSecurityLine.setVisibility(View.INVISIBLE);
            mInfoTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
            mMetaDataTab.setTextColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mSecurityTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
        }

        /**
         * Builds a new dialog on every call around the current rootView, so populateContent must
         * have run first to supply the content.
         */
        public void showDialog() {
            actionDialog = new MatchDialog(mContext);
            actionDialog.getActionBar();
            actionDialog.setBackButtonStyle(3);
            actionDialog.setTitleText(title);
            actionDialog.setContentView(rootView);
            // On tablets the back button is hidden, and closing then relies on the listener set
            // below.
            if (isTablet) {
                actionDialog.setBackButtonVisibility(View.GONE);
            } else {
                actionDialog.setBackButtonVisibility(View.VISIBLE);
            }

            actionDialog.setListener(new IUIMatchDialog.OnDialogListener() {

                // Dismisses and returns true; onClick below dismisses whatever result it receives,
                // and onConfirm does nothing.
                @Override
                public boolean onBackPressed() {
                    LogUtil.d("cyc", "docinfo onBackClick is called");
                    actionDialog.dismiss();
                    return true;
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onClick(long result) {
                    LogUtil.d("cyc", "docinfo onResult is called");
                    actionDialog.dismiss();
                }
            });

            actionDialog.showDialog(true);
        }

        /**
         * Shows the security page: the permission list when rights JSON is set, otherwise the
         * fixed permission rows. This matches the branch populateContent took as long as
         * mRightsJson has not changed since.
         */
        public final void isRotationChanged() {
            mInfoScroll.setVisibility(View.INVISIBLE);
            ll_custom_data_root.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(mRightsJson)) {
                mSecurityScroll.setVisibility(View.GONE);
                mPermissionList.setVisibility(View.VISIBLE);
            } else {
                mSecurityScroll.setVisibility(View.VISIBLE);
                mPermissionList.setVisibility(View.GONE);
            }
            mInfoLine.setVisibility(View.INVISIBLE);
            mMetaDataLine.setVisibility(View.INVISIBLE);
            mSecurityLine.setVisibility(View.VISIBLE);
            mSecurityLine.setBackgroundColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
            mInfoTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
            mMetaDataTab.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_black));
            mSecurityTab.setTextColor(mContext.getResources().getColor(R.color.rd_docinfo_title_line));
        }


        /**
         * Name and size come from the path on disk, and File.length gives 0 for a missing file.
         * Author and subject come from the document metadata, with the not_have string for empty
         * values. Dates are converted to local strings. A throw inside the try is ignored, leaving
         * that field and all later ones null; for example, if the creation date throws, modDate
         * stays null too.
         */
        public FileInfo readFileInfo() {
            FileInfo info = new FileInfo();

            PDFDoc pdfDoc = mPdfViewCtrl.getDoc();
            info.path = mFilePath;
            if (mFilePath != null) {
                info.name = AppUtil.getFileName(mFilePath);
                info.size = new File(mFilePath).length();
            }
            try{
                info.author = TextUtils.isEmpty(pdfDoc.getMetadataValue("Author")) ?
                        mContext.getString(R.string.not_have) : pdfDoc.getMetadataValue("Author");
                info.subject = TextUtils.isEmpty(pdfDoc.getMetadataValue("Subject")) ?
                        mContext.getString(R.string.not_have) : pdfDoc.getMetadataValue("Subject");
                info.createDate = AppDmUtil.getLocalDateString(pdfDoc.getCreationDateTime());
                info.modDate = AppDmUtil.getLocalDateString(pdfDoc.getModifiedDateTime());
            } catch (Exception e) {
            }

            return info;
        }

        /**
         * Plain holder filled by readFileInfo; a null string or zero size means the value was not
         * read.
         */
        public class FileInfo {
            public String path = null;
            public String name = null;
            public String author = null;
            public String subject = null;
            public String createDate = null;
            public String modDate = null;
            public long size = 0;
        }


    }


    /**
     * These settings are read only while populating and switching pages, so a change shows on the
     * next show or refreshDialog.
     */
    public String mRightsJson;
    public ListView mPermissionList;
    public boolean mAnnotationsAllowed;
    public boolean mPrintAllowed;
    public boolean mExportAllowed;


    /**
     * Used only when positive, added to baseTime to give the expiry shown on the permission page.
     */
    public long validityDuration;
    public long baseTime;

    public void setValidityDuration(long validityDuration) {
        this.validityDuration = validityDuration;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }


    public void setRightsJson(String mRightsJson) {
        this.mRightsJson = mRightsJson;
    }

    public void setExportAllowed(boolean mExportAllowed) {
        this.mExportAllowed = mExportAllowed;
    }


    public void setAnnotationsAllowed(boolean mAnnotationsAllowed) {
        this.mAnnotationsAllowed = mAnnotationsAllowed;
    }

    public void setPrintAllowed(boolean mPrintAllowed) {
        this.mPrintAllowed = mPrintAllowed;
    }


    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Does the same work as show: re-inflates and re-fills the content from the current settings
     * and builds a new dialog to present it.
     */
    public void refreshDialog() {
        if (mDialog == null)
            return;
        mDialog.populateContent();
        mDialog.showDialog();
    }
}
