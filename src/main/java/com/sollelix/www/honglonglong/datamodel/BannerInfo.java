package com.sollelix.www.honglonglong.datamodel;

/**
 * One hall banner: picture, title and text, the page it opens, and how long it stays (seconds).
 */
public class BannerInfo {
    public String title;
    public String content;
    public String pic;
    public String url;
    public int show_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
