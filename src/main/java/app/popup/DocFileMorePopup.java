/*
 * Builds and shows the bottom "more" menu for one document entry, adapting each row to whether the
 * entry is a cloud or local item, a folder or a file, and which suffix it has. The constructor
 * looks up views in contentView, sets visibility, labels and icons, and attaches click handlers,
 * most of which dismiss the menu and record an event through EventTracker. For cloud files that
 * are not folders, loadHistory issues an HTTP GET whose callback fills the history RecyclerView
 * with at most three versions. showAtBottom decides when to display the menu, and handleMoreAction
 * maps a numeric type to the clear or delete flows.
 */
package app.popup;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.ResponseResult;
import app.common.util.CommonUtils;
import app.common.util.FileShareHelper;
import app.common.util.JsonUtils;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.cloud.file.BaseFilePresenter;
import app.cloud.file.FileOperationCallback;
import app.doc.listener.DocViewCallback;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;
import app.docfile.localstore.ThumbnailUtil;
import app.logging.LogUtil;
import app.model.DocFileListHolder;
import app.ui.adapter.HistoryAdapter;
import app.ui.dialog.DeleteDocDialog;
import app.ui.dialog.RenameDialog;
import ui.listener.BaseFileListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.view.HistoryFileActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class DocFileMorePopup extends BasePopup{
    /**
     * The entry every handler acts on; when it is null, showAtBottom returns without displaying
     * anything.
     */
    public DocFile docFile;
    public RecyclerView historyList;
    public ImageView collectionIcon;
    public TextView allHistoryView;
    /**
     * Set only for cloud files that are not folders and are already collected, otherwise it stays
     * 0; the cancel-collection request sends this value.
     */
    public int collectionId;
    /**
     * Becomes true only when the suffix is "pdf", and is sent to FileConversionActivity as the
     * isPdf2Ofd extra.
     */
    public boolean isPdf;
    /**
     * Assigned through setListener, which returns this so the call can be chained after
     * construction.
     */
    public DocFileMoreListener listener;

    public static String TAG = "PopWindowDocFileMore";

    // create more dialog of the selected file/folder
    public DocFileMorePopup(final Activity activity, final DocFile docFile, final int position,
                            final BaseFileListener listener, final BaseFilePresenter presenter, FileOperationCallback callback) {

        super(activity);
        LogUtil.logDebug(TAG,"PopWindowDocFileMore is called!" + "type==" + position);

        //initiate parameter
        setAnimationStyle(R.style.bottomBarAnimation);
        this.docFile = docFile;
        allHistoryView = (TextView) contentView.findViewById(R.id.tv_all_history);
        historyList = (RecyclerView) contentView.findViewById(R.id.rv_history);
        collectionIcon = (ImageView) contentView.findViewById(R.id.iv_collection);

        // a cloud file loads its history versions, otherwise the history list is hidden and a sync tip is shown
        if (docFile.isCloudFile() && !docFile.getFile().isDirectory()){
            if (docFile.isCollection()) {
                // Relies on every cloud entry being a CloudFile, the only type that carries a
                // collection id.
                collectionId = ((CloudFile) docFile).getCollectionId();
            }

            // open the full history list of the file
            allHistoryView.setOnClickListener(v -> {
                dismiss();
                Intent intent = new Intent(context, HistoryFileActivity.class);
                // The receiving activity gets the whole entry under the key "docFile".
                intent.putExtra("docFile", docFile);
                context.startActivity(intent);
                EventTracker.trackHistoricalVersionClick(context);
            });

            // show up to three history versions, picking one opens it
            loadHistory(context, docFile.getId(), new HttpCallback() {

                @Override
                public void onSuccess(ResponseResult result) {
                    super.onSuccess(result);
                    try {

                        // The response body must be a JSON array; a parse failure jumps to the
                        // catch, leaving the list without an adapter.
                        JSONArray fileList = new JSONArray(result.getResult());
                        ArrayList<HistotyFileBean> historyFileList = new ArrayList<>();

                        // An empty array sets no adapter, and the "all history" link stays
                        // visible.
                        if (fileList.length() > 0) {
                            // The i<=2 bound stops after indices 0, 1 and 2; for example, five
                            // versions produce three rows.
                            for (int i = 0; i < fileList.length()&&i<=2; i++) {
                                HistotyFileBean fileInfo = JsonUtils.fromJson(fileList.getString(i), HistotyFileBean.class);
                                historyFileList.add(fileInfo);
                            }

                            // With two versions, both are listed and the link is hidden because
                            // nothing more exists; with exactly three, the link stays.
                            if (fileList.length() < 3) {
                                allHistoryView.setVisibility(View.GONE);
                            }

                            historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            historyList.setAdapter(new HistoryAdapter(context, historyFileList, docId -> {
                                if (presenter != null) {
                                    // Picking a version overwrites the fileId of the same docFile
                                    // object in place before it goes to the presenter, so later
                                    // uses of this entry see the version id.
                                    CloudFile cloudFile = (CloudFile) docFile;
                                    cloudFile.setFileId(docId);
                                    presenter.handleHistoryCloudFile(cloudFile);
                                }
                            }));
                        }
                    } catch (Exception e) {
                        // Errors are only printed, and the menu keeps whatever history state it
                        // had.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // On failure the server message is toasted and the history list stays empty.
                    ToastUtil.showToastOnUiThread(activity, msg);
                }
            });

        } else {
            historyList.setVisibility(View.GONE);
            // The same view is reused as a tip, with one text for folders and another for
            // non-synced files.
            allHistoryView.setText(docFile.getFile().isDirectory() ? context.getString(R.string.sync_folder_tip) : context.getString(R.string.open_sync_tip));
            //when the selected file is folder, hidden file share function
            contentView.findViewById(R.id.ll_share).setVisibility(docFile.getFile().isDirectory() ? View.GONE : View.VISIBLE);
        }
        // conversion stays hidden unless the file is an ofd or pdf file
        contentView.findViewById(R.id.ll_conversion).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.tv_filename))
                .setText(docFile.getFile().isDirectory() ? ((CloudFile) docFile).getName() : docFile.getFile().getName());

        // set the icon of different file types
        String suffix = docFile.getFile().getName().substring(docFile.getFile().getName().lastIndexOf(".") + 1);
        // The suffix is the text after the last dot, lowercased; "report.PDF" yields "pdf", and a
        // name without a dot makes lastIndexOf return -1, so the whole name is compared and falls
        // to default.
        switch (suffix.toLowerCase()) {
            case "ofd":
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.img_file_icon_ofd);
                ((ImageView) contentView.findViewById(R.id.iv_conversion)).setImageResource(R.mipmap.img_more_to_ofd);
                ((TextView) contentView.findViewById(R.id.tv_conversion)).setText(activity.getString(R.string.conversion_to_pdf));
                // This overrides the GONE set just above, so only ofd and pdf files offer
                // conversion.
                contentView.findViewById(R.id.ll_conversion).setVisibility(View.VISIBLE);
                break;
            case "pdf":
                // Marks the conversion direction as pdf to ofd for the conversion click handler.
                isPdf = true;
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.img_file_icon_pdf);
                ((ImageView) contentView.findViewById(R.id.iv_conversion)).setImageResource(R.mipmap.img_more_to_pdf);
                ((TextView) contentView.findViewById(R.id.tv_conversion)).setText(activity.getString(R.string.conversion_to_ofd));
                contentView.findViewById(R.id.ll_conversion).setVisibility(View.VISIBLE);
                break;
            case "docx":
            case "doc":
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.img_file_icon_word);
                break;
            case "xlsx":
            case "xls":
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.img_file_icon_excel);
                break;
            case "pptx":
            case "ppt":
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.img_file_icon_ppt);
                break;
            // Unknown suffixes and folders end here; a folder gets the cloud folder icon, anything
            // else the unknown-file icon.
            default:
                ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(docFile.getFile().isDirectory() ? R.mipmap.img_cloud_folder_icon : R.mipmap.file_unknown_disable);
                break;
        }

        // hide the local file copy and move function
        if (!docFile.isCloudFile()) {
            // Copy and move are offered only for cloud entries, which is why their handlers also
            // check isCloudFile.
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
        }

        // clear or delete the selected file
        contentView.findViewById(R.id.ll_clear).setOnClickListener(new DocItemClickListener(DocFileMorePopup.this,
                docFile, position, activity, listener, presenter));

        contentView.findViewById(R.id.ll_rename).setOnClickListener(v -> {
            String docFileName = docFile.getFile().getName();
            // The dialog is pre-filled with the cloud display name, or with the file name for
            // local entries.
            String oldFileName = docFile.isCloudFile() ? ((CloudFile) docFile).getName() :  docFileName;
            RenameDialog renameDialog = new RenameDialog(activity, oldFileName);
            renameDialog.setListener(name -> {
                // rename the target file on remote side
                if (docFile.isCloudFile()){
                    // A cloud rename is delegated together with the caller's listener, which this
                    // code does not refresh itself.
                    DocFileLocalDataUtil.confirmRenameCloudFolder(context, name, (CloudFile) docFile, listener);
                } else {    // rename the target file on local side
                    // Local entries with any other alias are silently left unrenamed.
                    if (docFile.getAlias().equals("alias_local_file")){
                        DocFileLocalDataUtil.renameLocalFile(context, docFile, name);
                        // The list is reloaded only if the caller's listener also implements
                        // DocViewCallback.
                        if (listener instanceof DocViewCallback) {
                            ((DocViewCallback) listener).reloadDocFiles();
                        }
                    }
                }
            });
            renameDialog.show();
            // The menu closes right after the dialog opens; the dialog's callback still holds
            // docFile and listener through the lambda.
            dismiss();
            EventTracker.trackRenameClick(this.activity);
        });

        // choose another folder to copy the target file, add the operated file into fileList
        contentView.findViewById(R.id.ll_copy).setOnClickListener(v -> {
            if (docFile.isCloudFile()){
                // The holder carries the single entry with copy set to true and is posted on the
                // default EventBus for any subscriber registered for DocFileListHolder.
                DocFileListHolder docFileListHolder = new DocFileListHolder();
                docFileListHolder.setCopy(true);
                docFileListHolder.setFileList(new ArrayList<>());
                docFileListHolder.getFileList().add(docFile);
                org.greenrobot.eventbus.EventBus.getDefault().post(docFileListHolder);
            }
            dismiss();
            EventTracker.trackCopyClick(this.activity);
        });

        // choose another folder to move the target file, add the operated file/fodler into fileList
        contentView.findViewById(R.id.ll_move).setOnClickListener(v -> {
            if (docFile.isCloudFile()){
                DocFileListHolder docFileListHolder = new DocFileListHolder();
                // Identical to the copy handler except that copy is false, which is what marks the
                // request as a move.
                docFileListHolder.setCopy(false);
                docFileListHolder.setFileList(new ArrayList<>());
                docFileListHolder.getFileList().add(docFile);
                org.greenrobot.eventbus.EventBus.getDefault().post(docFileListHolder);
            }
            dismiss();
            EventTracker.trackMoveClick(this.activity);
        });


        // show file share dialog for both local and cloud file
        contentView.findViewById(R.id.ll_share).setOnClickListener(v -> {
            EventTracker.trackShareFileClick(this.activity);
            // Both local and cloud entries go through the same share helper, with the presenter
            // passed along.
            FileShareHelper.openDocFile(activity, docFile, presenter);
            dismiss();
        });
        // The icon reflects the collection state at construction time; the callbacks below receive
        // this popup so the state can be updated later.
        collectionIcon.setImageResource(
                docFile.isCollection() ? R.mipmap.img_collection_selected : R.mipmap.img_collection_unselected);

        // collect the selected file or cancel the collection
        collectionIcon.setOnClickListener(v -> {
            // to login if the current is in log out status
            if (!SettingsPrefs.isLoggedIn(activity)) {
                // A logged-out user is sent to login and the menu stays open, with no collection
                // request made.
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }

            // a cloud file toggles its collection state, a local file goes through uploadLocalFile
            if (docFile.isCloudFile()) {
                if (docFile.isCollection()) {
                    // The cancel request uses collectionId captured in the constructor, which is 0
                    // unless the entry was a collected cloud non-folder.
                    DocFileLocalDataUtil.cancelCloudCollection(activity, collectionId,
                            new CancelCollectionCallback(DocFileMorePopup.this, docFile));
                } else {
                    DocFileLocalDataUtil.collectCloudFolder(activity,docFile.getId(), 1,
                            new DocCollectCallback(DocFileMorePopup.this, docFile));
                }
            } else {
                // A local file is uploaded by absolute path, taking both the caller's
                // FileOperationCallback and an upload callback bound to this popup.
                DocFileLocalDataUtil.uploadLocalFile(activity, docFile.getFile().getAbsolutePath(), callback,
                        new CloudUploadCallback(DocFileMorePopup.this, docFile, activity));
            }
        });

        // if the local file of the selected docFile is not exist, hide part of menu
        if (!docFile.isCloudFile() && !docFile.getFile().exists()) {
            // This check runs after the suffix switch, so for a missing local file it also hides a
            // conversion row that the switch had just made visible.
            ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.file_not_exists));
            contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_conversion).setVisibility(View.GONE);
            contentView.findViewById(R.id.iv_collection).setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.ll_conversion).setOnClickListener(v -> {
            // Conversion needs a login; otherwise the login screen opens, and in both cases the
            // menu is dismissed.
            if (SettingsPrefs.isLoggedIn(activity)) {
                Intent intent = new Intent(activity, FileConversionActivity.class);
                intent.putExtra("isPdf2Ofd", isPdf);
                intent.putExtra("docFile", docFile);
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
            dismiss();
        });
    }


    /**
     * Builds the URL from ApiUrls.listEdition plus "/" and the id, so id 42 gives listEdition +
     * "/42", then sends a GET with headers from CommonUtils.buildHeaders and no parameters.
     */
    private void loadHistory(Context context, int docId, HttpCallback callback) {
        String url = ApiUrls.listEdition + "/" + docId;
        CallbackDispatcher.getWithHeaders(context, url, null, CommonUtils.buildHeaders(context), callback);
    }

    // type 0 shows the clear popup, 1 deletes a cloud file, 2 deletes the file and its thumbnail
    public void handleMoreAction(DocFile docFile, int type, Activity activity, BaseFileListener listener, BaseFilePresenter presenter, View view) {
        ArrayList<DocFile> docFileList = new ArrayList<>();
        docFileList.add(docFile);
        // Type 0 opens DeleteFilePopup for clearing records instead of deleting.
        if (type == 0) {
            DeleteFilePopup pop = new DeleteFilePopup(activity, docFile, listener, presenter);
            pop.showAtBottom();
            EventTracker.trackClearReadingRecords(context);
        } else if (type == 1) {
            // Type 1 shows the delete dialog only for cloud entries; for a local entry nothing is
            // shown, but the menu still closes and the event is still tracked.
            if (docFile.isCloudFile()) {
                DeleteDocDialog deleteDocDialog = new DeleteDocDialog(activity, docFileList, listener, presenter);
                deleteDocDialog.show();
            }
        } else if (type == 2) {
            DeleteDocDialog deleteDocDialog = new DeleteDocDialog(activity, docFileList, listener, presenter);
            deleteDocDialog.show();
            // The thumbnail is removed as soon as the dialog is shown, before the user answers it.
            ThumbnailUtil.deleteThumbnail(docFileList.get(0).getFile().getAbsolutePath());
        }

        // Dismissal and tracking run for every type, including values other than 0, 1 and 2.
        dismiss();
        EventTracker.trackDeleteClick(this.activity);
    }

    @Override
    public void showAtBottom() {
        if (docFile == null) {
            return;
        }

        if (docFile.isCloudFile()) {
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // looper thread; cloud entries are shown at the root view's bottom after 100 ms, while
            // local entries use the base behaviour at once.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                View parent = findRootView(activity);
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            },100);
        } else {
            super.showAtBottom();
        }
    }

    public DocFileMorePopup setListener(DocFileMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View createContentView() {
        // Inflated with a null parent, so the layout is not attached to any view group.
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_docfile_more, null);
    }

    public interface DocFileMoreListener {
        void rename(File file, String name);
        void copy();
        void move();
        void share();
        void clear();
    }
}
