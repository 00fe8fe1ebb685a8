/*
 * Full-screen dialog that builds a file URL from a fixed base and the toc_filename string
 * resource, then loads that bundled raw resource into its WebView when the view is created.
 */
package com.drarafen.app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;
import com.drarafen.app.R;

/**
 * Loads a bundled raw resource file into a WebView.
 */
public class WebViewFragment extends FullScreenDialogFragment {

    private static String baseUrl = "file:///android_res/raw";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        webView = view.findViewById(R.id.webview);
        String fileName = getString(R.string.toc_filename);
        // The file name is used as given, so it must include any extension the raw resource file
        // has.
        String url = baseUrl + "/" + fileName;
        webView.loadUrl(url);
        return view;
    }
}
