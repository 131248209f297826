package com.valneria.kissanime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import site.SiteServer;

/** Starts AnimeDetailsActivity as its host does, on the pages of the stand-in site. */
final class Screens {
    static final String PAGE = "/category/moon-garden";
    static final String TITLE = "Moon Garden";
    static final String GENRES = "Fantasy, Drama";
    private static HttpServer site;

    /** The URL of a page of the stand-in site, which starts on first use. */
    static String siteUrl(String path) throws IOException {
        if (site == null)
            site = SiteServer.start(0, new File("stubs/site/pages"));
        return "http://127.0.0.1:" + site.getAddress().getPort() + path;
    }

    static ActivityController<AnimeDetailsActivity> open(String url) {
        return open(url, TITLE, GENRES);
    }

    /** Starts the screen for the anime at url and waits until its page has been read. */
    static ActivityController<AnimeDetailsActivity> open(String url, String title, String genres) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeDetailsActivity.class)
                .putExtra("URL", url).putExtra("Title", title).putExtra("Genres", genres);
        ActivityController<AnimeDetailsActivity> controller =
                Robolectric.buildActivity(AnimeDetailsActivity.class, intent).setup();
        ListView list = episodes(controller.get());
        waitFor(() -> list.getAdapter() != null);
        return controller;
    }

    static String text(AnimeDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView episodes(AnimeDetailsActivity activity) {
        return activity.findViewById(R.id.lst_ep);
    }

    /** Taps the episode twice (the first tap only loads an ad) and returns the sources dialog. */
    static AlertDialog openEpisode(ListView list, int position) {
        list.performItemClick(null, position, position);
        list.performItemClick(null, position, position);
        return waitForSources();
    }

    static AlertDialog waitForSources() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, while the page fetches run. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
