/*
 * Holds three strings set only in the constructor; VideoAdapter shows the title and link as text
 * and opens the thumb value as an asset path.
 */
package io.fennovo.demo.helpers.ui;

public class VideoItem {

    private String Title, Link, VideoThumb;
    public VideoItem(String Title, String Link, String VideoThumb) {

        this.Title = Title;
        this.Link = Link;
        this.VideoThumb = VideoThumb;
    }

    public String getTitle() {
        return Title;
    }

    public String getLink() {
        return Link;
    }

    public String getVideoThumb() {
        return VideoThumb;
    }

}
