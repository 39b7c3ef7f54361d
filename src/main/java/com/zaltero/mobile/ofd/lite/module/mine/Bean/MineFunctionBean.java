/*
 * Mutable row model with a getter and a setter for each of its three fields. Neither int field is
 * range-checked, so whatever the caller sets is passed on as it is.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * One row of the Mine page: icon, title, divider thickness.
 */
public class MineFunctionBean {

    public int srcId;
    public String title;
    public int thickness;

    public int getSrcId() {
        return srcId;
    }

    public String getTitle() {
        return title;
    }

    public int getThickness() {
        return thickness;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }
}
