/*
 * Holds a single img_url String, null until set. It has the same shape as HotZoneListImg.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * The picture of a goods entry.
 */
public class GoodsMallListImg {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
