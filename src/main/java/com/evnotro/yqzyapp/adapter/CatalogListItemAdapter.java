/*
 * Binds chapter rows from a CourseCatalogBean list. The playing flag decides both the blue title
 * colour and whether the collect icon is shown, and isfav picks that icon's image. The row and the
 * icon report taps through the two OnItemSubClick overloads.
 */
package com.evnotro.yqzyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.listener.OnItemSubClick;
import com.evnotro.yqzyapp.mvp.CourseCatalogBean;

import java.util.List;

/**
 * One row a chapter, the playing one in blue with its collect icon. A row tap calls
 * onItemClick(position), the collect icon onItemClick(item, position).
 */
public class CatalogListItemAdapter extends RecyclerView.Adapter<CatalogListItemAdapter.ViewHolder> {
    /**
     * The context is used only to inflate item_catalog_list.
     */
    private final Context context;
    /**
     * The caller's list is kept and not copied, so the caller must notify the adapter after
     * changing it.
     */
    private final List<CourseCatalogBean> list;
    private final OnItemSubClick callback;

    public CatalogListItemAdapter(Context context, List<CourseCatalogBean> list, OnItemSubClick callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseCatalogBean bean = list.get(position);
        // The title and name are joined by two spaces, for example "第1章  Intro".
        holder.tv_catalog_name.setText(bean.getTitle() + "  " + bean.getName());
        // Rows that are not playing are reset to black, so a recycled view never keeps the blue
        // colour.
        holder.tv_catalog_name.setTextColor(bean.isPlaying() ? Color.parseColor("#1E92F9") : Color.BLACK);
        // Collecting acts on the chapter being played, so only its row shows the control.
        holder.img_catalog_collect.setVisibility(bean.isPlaying() ? View.VISIBLE : View.GONE);
        // isfav 0 shows the empty icon; any other value shows it as collected.
        holder.img_catalog_collect.setImageResource(bean.getIsfav() == 0 ? R.drawable.icon_no_collect : R.drawable.icon_collected);
        // The position is read when the tap happens, so it stays right after items move without a
        // rebind.
        holder.itemView.setOnClickListener(v -> callback.onItemClick(holder.getAdapterPosition()));
        // The bean is the one captured at bind time and is passed with the current position.
        holder.img_catalog_collect.setOnClickListener(v -> callback.onItemClick(bean, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_catalog_name;
        final ImageView img_catalog_collect;

        ViewHolder(View itemView) {
            super(itemView);
            tv_catalog_name = itemView.findViewById(R.id.tv_catalog_name);
            img_catalog_collect = itemView.findViewById(R.id.img_catalog_collect);
        }
    }
}
