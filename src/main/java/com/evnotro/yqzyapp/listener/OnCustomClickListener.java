/*
 * Nests two generic click-callback interfaces, each with four overloads. Implementers must write
 * all four, as the fragment's anonymous callback does, and leave the unneeded ones empty.
 */
package com.evnotro.yqzyapp.listener;

public interface OnCustomClickListener {
    interface OnItemClickCallback<T>{
        void onItemClick(int position,T item);
        void onItemClick(int position, T item, int bindId);
        void onItemClick(int position, T item, boolean isUtil);
        void onItemClick(int position, T item, int type, boolean isPlay);
    }

    interface OnItemClick<T>{
        /**
         * Here bindId comes before the item, the reverse of OnItemClickCallback.
         */
        void onItemClick(int position,  int bindId, T item);
        void onItemClick(int position,  int bindId,T item, boolean isUtil);
        void onItemClick(int position, T item);
        void onItemClick(int position, T item, boolean isUtil);
    }

}
