/*
 * The member returned by login, which LoginActivity saves through ToolsUtil; membertoken is sent
 * later as the request header.
 */
package com.evnotro.yqzyapp.model;

public class UserBean {
    private String userid;
    private String nickname;
    private String membertoken;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMembertoken() {
        return membertoken;
    }
}
