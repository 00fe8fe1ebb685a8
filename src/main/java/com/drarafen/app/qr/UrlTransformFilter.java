package com.drarafen.app.qr;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Replaces every matched link text with a fixed URL.
 * */
public final class UrlTransformFilter implements Linkify.TransformFilter {

    /**
     * The link target that every match is rewritten to.
     */
    private final String url;

    public UrlTransformFilter(String url) {
        this.url = url;
    }

    @Override
    public final String transformUrl(Matcher match, String matchedText) {
        return this.url;
    }
}
