/*
 * Bean of one video. VideoActivity shows title as the screen title and plays url.
 * VideoFragmentTest reads title, duration and id from the rows.
 */
package com.solririo.pandora.domain;

import java.io.Serializable;

/**
 * One video of a tag; Serializable so that it travels to VideoActivity as an Intent extra.
 */
public class Video implements Serializable {
    /**
     * Compared by value in VideoFragmentTest, which waits for the first row to have id 2.
     */
    private long id;
    private String title;
    private String cover;
    /**
     * Kept as text, such as the "03:15" that VideoFragmentTest expects in a row, not as a number
     * of seconds.
     */
    private String duration;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
