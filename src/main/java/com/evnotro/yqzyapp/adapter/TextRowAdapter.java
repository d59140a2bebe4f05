/*
 * Base adapter for single-line lists. It inflates the platform simple_list_item_1 row, sets the
 * text from getText and sends taps to onRowClick. Subclasses supply only those two methods.
 */
package com.evnotro.yqzyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of one line of text a row, with a tap on each row.
 */
public abstract class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.ViewHolder> {
    protected final Context context;
    /**
     * The caller's list is kept and not copied; callers change it and then notify this adapter.
     */
    protected final List<T> list;

    protected TextRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract String getText(T item);

    protected abstract void onRowClick(int position, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform layout's TextView has the id text1, which is what ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = list.get(position);
        holder.text.setText(getText(item));
        // The item is the one captured at bind time, while the position is read when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
