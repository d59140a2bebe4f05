/*
 * Shows the picked photos through Glide, each with a delete action, plus an add slot at the end
 * while fewer than max photos are picked. Taps go to UploadImageListener: onItemDelClick with the
 * photo's path, or onItemClick for the add slot. The owner replaces the list with setData whenever
 * the picks change.
 */
package com.evnotro.yqzyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.listener.UploadImageListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked photos, each with "删除" (onItemDelClick(path, position)), and while fewer than max
 * are picked an add slot ("添加", onItemClick("1", position)).
 */
public class UploadInfoImageAdapter extends RecyclerView.Adapter<UploadInfoImageAdapter.ViewHolder> {
    private final Context context;
    private final UploadImageListener listener;
    /**
     * The photo limit; once the list reaches it the add slot is no longer shown.
     */
    private final int max;
    /**
     * Starts empty, so before setData the adapter shows just the add slot.
     */
    private List<LocalMedia> list = new ArrayList<>();

    public UploadInfoImageAdapter(Context context, UploadImageListener listener, int max) {
        this.context = context;
        this.listener = listener;
        this.max = max;
    }

    public void setData(List<LocalMedia> list) {
        // The given list is kept by reference, and every row is rebound.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_upload_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position just past the last photo can only exist while under max, and it is the add
        // slot.
        if (position == list.size()) {
            // Hidden because a recycled holder may still show an earlier photo.
            holder.img_upload.setVisibility(View.GONE);
            holder.tv_upload_action.setText("添加");
            // The fixed "1" is what the listener receives for the add slot.
            holder.tv_upload_action.setOnClickListener(v -> listener.onItemClick("1", holder.getAdapterPosition()));
            return;
        }
        LocalMedia media = list.get(position);
        // Made visible again, since this holder may have been the add slot before.
        holder.img_upload.setVisibility(View.VISIBLE);
        Glide.with(context).load(media.getAvailablePath()).into(holder.img_upload);
        holder.tv_upload_action.setText("删除");
        holder.tv_upload_action.setOnClickListener(v -> listener.onItemDelClick(media.getAvailablePath(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // With max 3: two photos give 3 rows (the last is the add slot), and three photos give 3
        // rows with no add slot.
        return list.size() < max ? list.size() + 1 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_upload;
        final TextView tv_upload_action;

        ViewHolder(View itemView) {
            super(itemView);
            img_upload = itemView.findViewById(R.id.img_upload);
            tv_upload_action = itemView.findViewById(R.id.tv_upload_action);
        }
    }
}
