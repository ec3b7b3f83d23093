/*
 * Holds two strings: a thumbnail asset path that GalleryAdapter opens, and a second value returned
 * by getFull.
 */
package io.fennovo.demo.helpers.ui;

public class ImageItem {

    private String thumbnail, full;

    public ImageItem(String thumbnail, String full) {
        this.thumbnail = thumbnail;
        this.full = full;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFull() {
        return full;
    }

}
