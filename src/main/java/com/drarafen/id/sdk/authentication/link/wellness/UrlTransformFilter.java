/*
 * A Linkify transform filter that ignores both the matched text and the URL Linkify built, and
 * returns the URL given at construction.
 */
package com.drarafen.id.sdk.authentication.link.wellness;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class UrlTransformFilter implements Linkify.TransformFilter
{
    private final String url;

    public UrlTransformFilter(String url) {
        this.url = url;
    }

    @Override
    public final String transformUrl(final Matcher match, String url) {
        return this.url;
    }
}
