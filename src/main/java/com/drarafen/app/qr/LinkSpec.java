package com.drarafen.app.qr;

/**
 * Text to be linked and the URL it points to.
 * */
public class LinkSpec {
    private String url;
    private String text;

    public LinkSpec(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
