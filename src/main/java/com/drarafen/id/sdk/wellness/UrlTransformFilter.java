package com.drarafen.id.sdk.wellness;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Linkify filter that ignores the matched text and always links to the one URL given at
 * construction.
 */
public final class UrlTransformFilter implements Linkify.TransformFilter {
    private final String url;
    public UrlTransformFilter(String url) {
        this.url = url;
    }

    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return this.url;
    }
}
