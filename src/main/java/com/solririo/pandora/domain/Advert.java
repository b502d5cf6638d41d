package com.solririo.pandora.domain;

/**
 * An advert of the list header: its image and the page a click opens.
 */
public class Advert {
    private String cover;
    /**
     * The page a click opens, handed to WebViewActivity as the "url" extra.
     */
    private String url;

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
