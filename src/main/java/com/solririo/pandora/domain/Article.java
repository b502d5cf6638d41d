/*
 * Plain bean of one article: the title and cover fill an ArticleListAdapter row, and url holds the
 * page the article opens to.
 */
package com.solririo.pandora.domain;

/**
 * One article of a tag, as the backend lists it.
 */
public class Article {
    /**
     * A long, so it serves directly as the ListView item id that getItemId returns.
     */
    private long id;
    private String title;
    private String cover;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
