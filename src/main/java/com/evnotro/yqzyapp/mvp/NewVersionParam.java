/*
 * Body of checkNewVersion: the app version and a type string, fixed at construction.
 */
package com.evnotro.yqzyapp.mvp;

public class NewVersionParam {
    private String version;
    private String type;

    public NewVersionParam(String version, String type) {
        this.version = version;
        this.type = type;
    }
}
