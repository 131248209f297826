/*
 * Callers set loadListener and then load a URL into webView. When the page finishes, FIND_VIDEO
 * runs in it; a result starting with "http" goes to onSuccess, and anything else goes to
 * onFailure. A reported load error also calls onFailure. The listener must be set before a load
 * starts, because the callbacks call it without a null check.
 */
package com.valneria.kissanime.e;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.regex.Pattern;

/**
 * Loads a host's embed page in a WebView and reads the direct video link from its video element.
 */
public class VideoLoader {
    /**
     * Receives the result of one load: either the direct video URL, or a failure with no detail.
     */
    public interface LoadListener {
        void onSuccess(String url);

        void onFailure();
    }

    /**
     * Uses the video element's own src first and falls back to its first source child. An empty
     * string means there is no video element or no src, and it later counts as a failure.
     */
    private static final String FIND_VIDEO = "(function() { var v = document.querySelector('video');"
            + " if (!v) return ''; var s = v.querySelector('source');"
            + " return v.src || (s ? s.src : ''); })()";

    /**
     * Public so that callers can load pages into it directly.
     */
    public WebView webView;
    public LoadListener loadListener;

    public VideoLoader(Context context) {
        webView = new WebView(context);
        // The hosts' embed pages build their players in script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(FIND_VIDEO, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The value is the script's result as JSON: a quoted string here.
                        String link = "";
                        try {
                            link = new JSONArray("[" + value + "]").optString(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only links starting with http count, so an empty result, a parse error
                        // or a non-URL string all end in onFailure.
                        if (link.startsWith("http"))
                            loadListener.onSuccess(link);
                        else
                            loadListener.onFailure();
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A reported load error becomes a failure for the listener.
                loadListener.onFailure();
            }
        });
    }

    public static boolean matchesUrl(String regex, String url) {
        return Pattern.compile(regex).matcher(url).matches();
    }
}
