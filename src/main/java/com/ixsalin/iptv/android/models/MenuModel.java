/*
 * Plain holder of one menu's id, name, title and shown flag, with accessors only.
 */
package com.ixsalin.iptv.android.models;

/** One dashboard menu: its key, its title and whether the dashboard shows it. */
public class MenuModel extends BaseModel {
    private int id;
    private String name;
    /**
     * MenuLoadTask formats this title into each row's label.
     */
    private String title;
    /**
     * MenuLoadTask flips this on a click and picks the shown or hidden label from it.
     */
    private boolean shown;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
