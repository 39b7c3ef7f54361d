/*
 * Renders one attachment row in a RecyclerView list and handles its actions: a page-group header,
 * a per-row more panel with save and delete buttons, and a tap that writes the attachment to a
 * temp folder and hands it to the file attachment module. Which row shows its panel is kept in a
 * Boolean list shared with FunListAdapter. Every handler rewrites those flags and then asks the
 * adapter to rebind, and bindButtons reads the flag back to show or hide the panel. Handlers cast
 * the given Context to Activity for toasts, so it must be an Activity.
 */
package com.mivabex.uiextensions.fragment.adapter;

import app.annot.fileattachment.FileAttachmentModule;
import app.common.AnnotUtil;
import app.common.ThreadPools;
import app.common.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.utils.FileUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FunAttachmentViewHolder extends BaseViewHolder {
    public ImageView icon;//附件的图标
    public TextView fileNameText;//附件名
    public TextView pageCountText;// 所在的页码
    public TextView pageLabel;//所在页标题
    public LinearLayout pageLayout;//分组控制父布局
    public LinearLayout mainLayout;//主布局
    public LinearLayout moreView;// more 布局
    public ImageView moreIcon;//more按钮
    public LinearLayout saveLayout;//保存按钮
    public LinearLayout deleteLayout;//删除按钮
    public TextView deleteText;//删除按钮文字
    public RelativeLayout rootLayout;//最外层布局
    public FunAttachmentViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.rv_panel_attachment_item_icon_iv);
        fileNameText = itemView.findViewById(R.id.rv_panel_attachment_item_filename_tv);
        pageCountText = itemView.findViewById(R.id.rv_panel_attachment_item_page_count_tv);
        pageLabel = itemView.findViewById(R.id.rv_panel_attachment_item_page_tv);
        pageLayout = itemView.findViewById(R.id.rv_panel_attachment_item_page_layout);

        moreView = itemView.findViewById(R.id.rd_attachment_item_moreview);
        moreIcon = itemView.findViewById(R.id.rd_panel_attachment_item_more);

        saveLayout = itemView.findViewById(R.id.rd_annot_item_ll_save);
        deleteLayout = itemView.findViewById(R.id.rd_attachment_item_ll_delete);
        mainLayout = itemView.findViewById(R.id.rv_panel_attachment_item_main_layout);
        deleteText  = itemView.findViewById(R.id.rd_attachment_item_tv_delete);
        rootLayout = itemView.findViewById(R.id.rd_panel_attachment_rl_main);
    }
    /**
     * Shows the page header only on the first row of each group. Position 0 always gets one, and a
     * later row gets one when its entry in the item's mPositionItem list, indexed by adapter
     * position, differs from the previous row's. Visibility is set both ways because recycled
     * views keep the previous row's state.
     */
    public void bind(RD_AttachmentItem item,int position, Context context,FunListAdapter funListAdapter,UIFragment fragment,ArrayList<Boolean> mListString){

        final int pageIndex = item.mPageIndex;
        fileNameText.setText(item.mFileName);

        if(position==0){
            setPageLabel(item,pageIndex);
            pageLayout.setVisibility(View.VISIBLE);
        }
        else{
            if(item.mPositionItem.get(position-1)!=item.mPositionItem.get(position)){
                setPageLabel(item,pageIndex);
                pageLayout.setVisibility(View.VISIBLE);
            }else{
                pageLayout.setVisibility(View.GONE);
            }
        }

        bindButtons(item,position,context,funListAdapter,fragment,mListString);

        itemView.setTag(item);

    }

    /**
     * Tags carry the bind-time adapter position so handlers can read which row was tapped.
     * Listeners are reassigned on every bind so a recycled holder never acts on an earlier item.
     */
    public final void bindButtons(RD_AttachmentItem item, int position, Context context, FunListAdapter funListAdapter, UIFragment fragment, ArrayList<Boolean> mListString) {
        moreIcon.setTag(position);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks only the tapped row as open. For example, with three rows and a tap on row
                // 1 the flags become false, true, false, and notifyDataSetChanged rebinds every
                // row so the others collapse.
                int mPosition = (int)view.getTag();
                for(int i = 0;i<mListString.size();i++){
                    if(i==mPosition)
                        mListString.set(i,true);
                    else
                        mListString.set(i,false);
                }
                funListAdapter.notifyDataSetChanged();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap while any panel is open only closes the panels. The file opens only
                // when nothing is open, so the first tap dismisses an open panel instead of
                // opening a file.
                if(mListString.contains(true)){
                    for(int i = 0;i<funListAdapter.getItemCount();i++){
                        mListString.set(i,false);
                    }
                    funListAdapter.notifyDataSetChanged();
                }
                else
                    openFile(FunAttachmentViewHolder.this,item.mFileSpec,context,fragment);
            }
        });

        saveLayout.setTag(position);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes mListString holds at least getItemCount() entries, or set throws. Panels
                // close before the license check, so they collapse even when saving is refused.
                for(int i = 0;i<funListAdapter.getItemCount();i++){
                    mListString.set(i,false);
                }
                funListAdapter.notifyDataSetChanged();
                if (!LicenseManager.isAuthorized("annotation_attachment")){
                    ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.save_as_no_license));
                    return;
                }
                FileBrowser.saveAsSelectDialog(context, item.mFileName, "", new FileBrowser.Callback() {
                    @Override
                    public void onSingleFolderSelected(String folderPath) {
                        try {
                            // Writes into the chosen folder. An OFDException is logged and
                            // reported as a failed save; success shows a toast.
                            FileUtils.saveFile(folderPath,item.mFileSpec,false);
                            ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.save_as_succ));
                        } catch (OFDException e) {
                            LogUtil.exception("FunAttachmentViewHolder",e);
                            ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.save_as_failed));
                        }
                    }
                });
            }
        });
        deleteLayout.setTag(position);

        // A row whose author is set and differs from the viewer's current annotation author gets a
        // disabled delete button with no listener. An empty or null author leaves deletion
        // enabled.
        if(!TextUtils.isEmpty(item.mAuthor)&&!item.mAuthor.equals(fragment.getOfdViewCtrl().getAnnotAuthor())) {
            deleteLayout.setOnClickListener(null);
            deleteLayout.setBackgroundResource(R.drawable.fb_item_panel_delete_disable_layout_selector);
            deleteText.setTextColor(context.getResources().getColor(R.color.ux_color_annotation_page_item));
        }
        else {
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LicenseManager.isAuthorized("annotation_attachment")) {
                        ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.delete_failed_no_license));
                        return;
                    }
                    // Clears this row's flag first so the panel stays closed even if the delete
                    // fails or returns early.
                    int mPosition = (int) view.getTag();
                    mListString.set(mPosition, false);
                    FileSpec mFileSpec = null;
                    try {
                        // Looks the attachment up again by its index; if none is found, nothing is
                        // changed.
                        mFileSpec = fragment.getOfdViewCtrl().getDoc().getAttachment(item.mIndex, 100);
                        if (mFileSpec == null)
                            return;
                        // When getPageIndex() is not 100, the spec is removed through an
                        // annotation on that page and the annotation view is redrawn. Otherwise
                        // the spec is deleted from the document and an auto save is requested.
                        if (mFileSpec.getPageIndex() != 100) {
                            PDFPage pdfPage = fragment.getOfdViewCtrl().getDoc().getPage(mFileSpec.getPageIndex());
                            pdfPage.removeAnnot(Annot.create(mFileSpec.getFileSpceAnnot(), 17, pdfPage));
                            AnnotUtil.refreshAnnotView(fragment.getOfdViewCtrl());
                        } else {
                            fragment.getOfdViewCtrl().getDoc().deleteAttachment(mFileSpec);
                            fragment.requestAutoSave();
                        }
                        // The row is removed, then clearItems runs and the flags are rebuilt to
                        // the size of the remaining items, so they stay aligned before the
                        // presenter reloads every attachment into the list.
                        funListAdapter.removeItem(position);
                        funListAdapter.clearItems();
                        clearSelection(funListAdapter, mListString);
                        //更新附件列表
                        fragment.getUIFragmentPresenter().getAllDocFileAttachments(fragment.getParams().getFilePath(), context, 100);


                    }catch (OFDException e) {
                        LogUtil.exception("FunAttachmentViewHolder",e);
                    }
                }
            });
            deleteLayout.setBackgroundResource(R.drawable.fb_item_panel_delete_layout_selector);
            deleteText.setTextColor(context.getResources().getColor(R.color.ux_color_white));
        }

        // Panel visibility comes only from the shared flag, so position must be within
        // mListString.
        if(mListString.get(position)){
            moreView.setVisibility(View.VISIBLE);
        }
        else{
            moreView.setVisibility(View.GONE);
        }

    }

    /**
     * 点击item直接打开文件
     * @param viewHolder
     * @param fileSpec
     * @param context
     * @param fragment
     */
    public static void openFile(FunAttachmentViewHolder viewHolder,com.mivabex.sdk.common.FileSpec fileSpec, Context context, UIFragment fragment) {
        // Static entry point that only forwards to the holder's saveAndOpen.
        viewHolder.saveAndOpen(fileSpec,context,fragment);
    }
    /**
     * Copies the attachment into the external tmp folder's FileAttachments subfolder under its own
     * file name on a worker thread. It then reports through the file attachment module's
     * FileObtainCallback: done with the path on success, or error on OFDException. Nothing is
     * written without the license. If the callback is null, the file is still saved but nothing is
     * notified.
     */
    public final void saveAndOpen(FileSpec fileSpec, Context context, UIFragment fragment) {
        if (!LicenseManager.isAuthorized("annotation_attachment")){
            ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.no_license));
            return;
        }
        FileAttachmentModule mModule = ((FileAttachmentModule) fragment.getUiExtensionsManager().getModuleByName("File attachment Module"));
        final FileAttachmentModule.FileObtainCallback propertyBar = mModule.getFileObtainCallback();
        String path = null;
        try {
            String folder = AppStorageManager.getExternalTmpFileStr(context) + "/FileAttachments/";
            path = folder + fileSpec.getFileName();
            // The canonical-path check rejects file names that resolve outside the folder, such as
            // ones containing ../ segments, and shows a failure toast instead of writing.
            if (!isInsideFolder(new File(folder), new File(path))) {
                LogUtil.d("FunAttachmentViewHolder","invalid attachment path=="+path);
                ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.save_as_failed));
                return;
            }
        } catch (OFDException e) {
            e.printStackTrace();
            ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.save_as_failed));
            return;
        }
        LogUtil.d("FunAttachmentViewHolder","tmpFile1=="+path);
        final String tmpPath = path;
        // The save runs off the UI thread. tmpPath is a final copy because path is reassigned and
        // the anonymous Runnable can only capture effectively final locals.
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    LogUtil.d("FunAttachmentViewHolder","保存文件前");
                    FileUtils.saveFile(tmpPath,fileSpec);
                    LogUtil.d("FunAttachmentViewHolder","保存文件后");
                    if(null!=propertyBar){
                        propertyBar.onAttachmentFileObtainDone(tmpPath);
                    }
                }catch (OFDException e){
                    if(null!=propertyBar){
                        propertyBar.onAttachmentFileObtainError("failed!==="+tmpPath, e);
                    }
                }
            }
        });
        // Start is reported on the calling thread after the task is queued, so the worker may
        // reach done or error before this call.
        if (null!=propertyBar){
            propertyBar.onAttachmentFileObtainStart(path);
        }
    }


    /**
     * Compares canonical paths, which resolve . and .. and symbolic links. A separator is appended
     * to the base so a sibling sharing its prefix is rejected: with base /tmp/FileAttachments,
     * /tmp/FileAttachments/a.pdf passes but /tmp/FileAttachmentsX/a.pdf fails. The folder itself
     * also fails, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            LogUtil.exception("FunAttachmentViewHolder", e);
            return false;
        }
    }

    /**
     * 设置所在页的标题
     * @param item
     * @param pageIndex
     */
    public final void setPageLabel(RD_AttachmentItem item,int pageIndex){
        // Page index 100 gets the plain attachment label with no page number. Any other index
        // shows a one-based page number; for example, index 0 displays 1.
        if(pageIndex==100){
            pageLabel.setText(R.string.rv_panel_attachment_label);
            pageCountText.setVisibility(View.GONE);
        }
        else{
            pageLabel.setText(R.string.rv_panel_annot_item_pagenum);
            pageCountText.setVisibility(View.VISIBLE);
            pageCountText.setText(String.valueOf(item.mPageIndex+1));
        }
    }

    /**
     * 清除选择的选项
     * @param funListAdapter
     * @param mListString
     */
    public void clearSelection(FunListAdapter funListAdapter, ArrayList<Boolean> mListString) {
        // Rebuilds the flags as all false, one per adapter item, so their count matches items
        // after the list changes.
        mListString.clear();
        for (int i = 0; i < funListAdapter.items.size(); i++) {
            mListString.add(false);
        }
    }



}
