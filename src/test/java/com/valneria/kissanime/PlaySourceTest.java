/*
 * Covers what happens after a source is picked in episode 3's sources dialog. The vidstreaming
 * link opens in another app at once. The streamango and mp4upload links are loaded into the
 * WebView of the VideoLoader as embed pages. The unsupported rapidvideo link only closes the
 * loading dialog. The @Before method opens the dialog, and pageGives plays the page finishing and
 * the script's JSON result, so the VideoLoader callbacks run without a real browser engine.
 */
package com.valneria.kissanime;

import static com.valneria.kissanime.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.valneria.kissanime.e.VideoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Sources of episode 3, in the dialog's order: vidstreaming, streamango, an unsupported rapidvideo link, mp4upload. */
@RunWith(RobolectricTestRunner.class)
public class PlaySourceTest {
    private AnimeDetailsActivity activity;
    private AlertDialog sources;
    private WebView webView;

    @Before
    public void openTheSources() throws Exception {
        activity = open(siteUrl(PAGE)).get();
        sources = openEpisode(episodes(activity), 0);
        // The activity's private videoLoader field is read by reflection to reach the WebView
        // whose loads and callbacks are inspected.
        webView = ((VideoLoader) ReflectionHelpers.getField(activity, "videoLoader")).webView;
    }

    private Dialog pick(int which) {
        // Taps a dialog row. If the pick showed a loading dialog, it is the latest dialog
        // afterwards.
        sources.getListView().performItemClick(null, which, which);
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the WebView finish the page, whose script gives the value. */
    private void pageGives(String value) {
        ShadowWebView shadow = shadowOf(webView);
        // The finish callback must run first, because it is what evaluates FIND_VIDEO and
        // registers the callback that the value is then fed to.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    @Test
    public void vidstreamingLinkGoesToAnotherApp() {
        pick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://vidstreaming.io/streaming.php?id=mg3", intent.getDataString());
        // No page was loaded into the WebView, so this link is handed off without looking for a
        // video element.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mp4uploadLinkIsLoadedInEmbedFormAndItsVideoPlayed() {
        Dialog loading = pick(3);
        // The link is loaded in the host's embed-page form, and the loading dialog stays up until
        // the script result arrives.
        assertEquals("https://www.mp4upload.com/embed-mg3.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(loading.isShowing());

        pageGives("\"https://www.mp4upload.com/files/mg3/video.mp4\"");
        assertFalse(loading.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.mp4upload.com/files/mg3/video.mp4", intent.getDataString());
        // The type video/mp4 is set together with the URL, so apps that handle that type can play
        // it.
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void pageWithoutAVideoOnlyClosesTheLoadingDialog() {
        Dialog loading = pick(1);
        assertEquals("https://streamango.com/embed/mg3", shadowOf(webView).getLastLoadedUrl());
        // An empty JSON string gives an empty link, which fails the http check and starts nothing.
        pageGives("\"\"");
        assertFalse(loading.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledLoadingStartsNoPlayer() {
        Dialog loading = pick(3);
        // Cancelling before the result arrives must keep the success path from starting a player,
        // even though the link is valid.
        loading.cancel();
        pageGives("\"https://www.mp4upload.com/files/mg3/video.mp4\"");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unsupportedLinkOnlyClosesTheLoadingDialog() {
        Dialog loading = pick(2);
        // The loading dialog is already closed right after the pick, and nothing was loaded or
        // started.
        assertFalse(loading.isShowing());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
