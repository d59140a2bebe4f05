/*
 * One entry of the getTeacherList answer: an id, a name and wxpic, all read-only.
 */
package com.evnotro.yqzyapp.mvp;

public class TeachersBean {
    private String id;
    private String name;
    private String wxpic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWxpic() {
        return wxpic;
    }
}
