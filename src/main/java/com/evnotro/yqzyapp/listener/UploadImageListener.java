/*
 * Callbacks for an image list whose items are either LocalMedia entries or local path strings;
 * they cover clicks, deletions with position, upload success with a network path, and upload
 * failure.
 */
package com.evnotro.yqzyapp.listener;

import com.luck.picture.lib.entity.LocalMedia;

public interface UploadImageListener {
    /**
     * 单击事件
     */
    void onItemClick(LocalMedia medias, int position);

    /**
     * 单击事件
     */
    void onItemClick(String localPath, int position);

    /**
     * 删除事件
     */
    void onItemDelClick(LocalMedia medias, int position);

    /**
     * 删除事件
     */
    void onItemDelClick(String localPath, int position);

    /**
     * 上传完成
     */
    void onUploadOk(String netPath);
    /**
     * 上传失败
     */
    void onUploadFailure();

}
