/*
 * Gives empty bodies for five of UploadImageListener's six methods; onUploadFailure stays
 * abstract, so every concrete subclass must implement it.
 */
package com.evnotro.yqzyapp.listener;

import com.luck.picture.lib.entity.LocalMedia;

public abstract class UploadImageSubListener implements UploadImageListener {

    @Override
    public void onItemClick(LocalMedia medias, int position) {

    }

    @Override
    public void onItemClick(String localPath, int position) {

    }

    @Override
    public void onItemDelClick(LocalMedia medias, int position) {

    }

    @Override
    public void onItemDelClick(String localPath, int position) {

    }

    @Override
    public void onUploadOk(String netPath) {

    }
}
