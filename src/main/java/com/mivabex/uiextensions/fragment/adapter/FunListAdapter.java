/*
 * Feeds a RecyclerView of mixed panel items, choosing a view holder per item class and delegating
 * binding to it. getItemViewType maps each item class to a numeric code and onCreateViewHolder
 * inflates the layout for that code, so the two must stay in step. Unmatched items fall through to
 * FunListViewHolder. The selection flag list passed to the constructor is kept and handed to each
 * attachment holder, which edits it in place.
 */
package com.mivabex.uiextensions.fragment.adapter;

import app.files.model.FileItem2;
import app.files.model.FolderItem;
import app.files.model.PageThumbnail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;

import java.util.ArrayList;

public class FunListAdapter extends BaseAdapter {

    public UIFragment fragment;
    /**
     * Field initialisers run after the superclass constructor returns, so this copies the
     * inherited context field as BaseAdapter left it.
     */
    public Context context2 = context;

    /**
     * One open or closed flag per row, shared by reference with the caller and with
     * FunAttachmentViewHolder.
     */
    public final ArrayList<Boolean> selectionList;
    public FunListAdapter(int spanCount, Context context,UIFragment fragment,ArrayList<Boolean> mListString) {
        super(spanCount,context);
        this.fragment = fragment;
        this.selectionList = mListString;
    }


    @Override
    public int getItemViewType(int position) {
        // Every item must be a FileItem2 or the cast throws. The checks run in order, so the first
        // matching class wins and anything unmatched gets 0.
        FileItem2 item = (FileItem2) items.get(position);
        if (item instanceof PageThumbnailItem) {
            return 15;
        } else if (item instanceof FolderItem) {
            return 10;
        } else if (item instanceof ReadBookmarkItem) {
            return 11;
        } else if (item instanceof RD_AttachmentItem) {
            return 14;
        }else if (item instanceof PageThumbnail){
            return 16;
        }else if (item instanceof ThreeDNoteItem){
            return 17;
        }
        else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first; the type-specific bind below then fills in the holder.
        super.onBindViewHolder(holder, position);
        if (holder instanceof FunThumbnailViewHolder) {
            ((FunThumbnailViewHolder) holder).bind((PageThumbnailItem) items.get(position));
        }
        if(holder instanceof Fun3DThumbnailViewHolder){
            ((Fun3DThumbnailViewHolder) holder).bind((PageThumbnail) items.get(position));
        }
        else if (holder instanceof FunListViewHolder) {
            // The generic holder is bound only for attachment items; other item types get no extra
            // binding here.
            if (items.get(position) instanceof RD_AttachmentItem) {
                ((FunListViewHolder) holder).bind((RD_AttachmentItem) items.get(position));
            }
        }else if (holder instanceof FunOutLineViewHolder) {
            ((FunOutLineViewHolder) holder).bind((FolderItem) items.get(position));
        }
        else if (holder instanceof FunReadBookmarkViewHolder) {
            ((FunReadBookmarkViewHolder) holder).bind((ReadBookmarkItem) items.get(position),context2);
        }
        else if (holder instanceof FunAttachmentViewHolder) {
            ((FunAttachmentViewHolder) holder).bind((RD_AttachmentItem) items.get(position),position,context2,this,fragment,selectionList);
        } else if (holder instanceof Fun3DNoteViewHolder) {
            ((Fun3DNoteViewHolder) holder).bind((ThreeDNoteItem) items.get(position));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each code here must match the one getItemViewType returns for the same item class.
        if (viewType == 15) {
            return new FunThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item_thumbnail, parent, false));
        } else if (viewType == 10) {
            return new FunOutLineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item_outline, parent, false));
        }
        else if (viewType == 11) {
            return new FunReadBookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item_bookmark, parent, false));
        }

        else if (viewType == 14) {
            return new FunAttachmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_attachment_item, parent, false));
        }
        else if (viewType == 16) {
            // The two 3D holders also receive the adapter's context.
            return new Fun3DThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item_3d_thumbnail, parent, false),context);
        }
        else if (viewType == 17) {
            return new Fun3DNoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item_3d_note, parent, false),context);
        }

        // Fallback for code 0 and any code not listed above.
        return new FunListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_list_item, parent, false));
    }




}
