package com.evnotro.yqzyapp.face;

import android.content.Context;

import com.evnotro.yqzyapp.utils.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the face quality thresholds of one level from assets/quality_config.json, an array with
 * one object a level: 0 normal, 1 loose, 2 strict.
 */
public class QualityConfigManager {
    private static final QualityConfigManager instance = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return instance;
    }

    /**
     * Leaves the config null when the file can't be read or has no such level.
     */
    public void readQualityFile(Context context, int qualityLevel) {
        config = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open("quality_config.json"), "UTF-8")) {
            QualityConfig[] levels = new Gson().fromJson(reader, QualityConfig[].class);
            if (qualityLevel >= 0 && qualityLevel < levels.length) {
                config = levels[qualityLevel];
            }
        } catch (IOException e) {
            Logger.e("QualityConfigManager", "quality file: " + e.getMessage());
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
