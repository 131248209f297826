/*
 * Runs AnimeDetailsActivity under Robolectric against the local page server from Screens. The
 * tests check the parsed page, the screen left after a failed fetch, the alternating episode taps,
 * the sources dialog and the Episodes/Info menu toggle. Each test opens the screen through
 * Screens.open, which waits until the episode list has an adapter, so page parsing is done before
 * any assertion runs.
 */
package com.valneria.kissanime;

import static com.valneria.kissanime.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.valneria.kissanime.d.EpisodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimeDetailsActivityTest {
    /**
     * The views that the menu toggle hides while the episode list is shown, and shows again when
     * the list is hidden.
     */
    private static final int[] INFO_VIEWS = {R.id.title, R.id.summary, R.id.genres, R.id.status, R.id.headerSummary};

    @Test
    public void showsThePageWithItsEpisodesNewestFirst() throws Exception {
        AnimeDetailsActivity activity = open(siteUrl(PAGE)).get();

        // The loading dialog shown during the page fetch is dismissed once parsing ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertEquals(TITLE, text(activity, R.id.title));
        assertEquals(GENRES, text(activity, R.id.genres));
        assertEquals("Completed", text(activity, R.id.status));
        assertEquals("A gardener tends flowers that only open under the full moon: one night a year.", text(activity, R.id.summary));
        ListView list = episodes(activity);
        ListAdapter adapter = list.getAdapter();
        // The page lists three episodes and the adapter holds them newest first. So index i holds
        // episode 3 - i: index 0 is Episode 3 and index 2 is Episode 1.
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            EpisodeInfo episode = (EpisodeInfo) adapter.getItem(i);
            assertEquals("Episode " + (3 - i), episode.title);
            assertEquals(siteUrl("/moon-garden-episode-" + (3 - i)), episode.url);
        }
        // The row text comes from EpisodeAdapter.getView, which sets the episode title rather than
        // relying on toString.
        assertEquals("Episode 3", ((TextView) adapter.getView(0, null, list)).getText().toString());
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // The first child of the banner container must be the ad banner view added when the screen
        // is created.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aPageThatCannotBeFetchedStillGivesTheScreen() throws Exception {
        // Binding a port and releasing it at once gives a port that is almost surely closed when
        // the screen fetches from it. The fetch then fails to connect, rather than getting an HTTP
        // error.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AnimeDetailsActivity activity = open("http://127.0.0.1:" + closedPort + PAGE).get();

        // The title comes from the intent extra, so it shows even when the fetch fails. The list
        // is empty but still gets an adapter, which is what lets Screens.open stop waiting.
        assertEquals(TITLE, text(activity, R.id.title));
        assertEquals(0, episodes(activity).getAdapter().getCount());
    }

    @Test
    public void tapsOnEpisodesAlternateBetweenAnAdAndTheSourcesDialog() throws Exception {
        ActivityController<AnimeDetailsActivity> controller = open(siteUrl(PAGE));
        ListView list = episodes(controller.get());
        Dialog loading = ShadowDialog.getLatestDialog();

        // The first tap opens no new dialog: the latest dialog is still the loading one.
        list.performItemClick(null, 0, 0);
        assertSame(loading, ShadowDialog.getLatestDialog());
        // A second tap on the same row fetches the episode page, and once the page is read, the
        // sources dialog is shown.
        list.performItemClick(null, 0, 0);
        AlertDialog sources = waitForSources();

        assertTrue(sources.isShowing());
        assertEquals("Select One Source:-", ((TextView) sources.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < sources.getListView().getAdapter().getCount(); i++)
            names.add(sources.getListView().getAdapter().getItem(i));
        // The source names appear in the dialog's order, one for each of the four links on the
        // episode 3 page.
        assertEquals(Arrays.asList("GoogleStream (Open Browser)", "Streamango", "Rapidvideo", "Mp4upload"), names);
        assertEquals("Cancel", sources.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        sources.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissal goes through the main looper, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> !sources.isShowing());

        // Taking the activity through destroy checks that teardown runs without error after a
        // dialog has been shown.
        controller.pause().stop().destroy();
    }

    @Test
    public void anEpisodePageThatCannotBeFetchedClosesTheLoadingDialog() throws Exception {
        ListView list = episodes(open(siteUrl(PAGE)).get());
        Dialog loading = ShadowDialog.getLatestDialog();
        ((EpisodeInfo) list.getAdapter().getItem(0)).url = siteUrl("/moon-garden-episode-4");
        AlertDialog sources = openEpisode(list, 0);

        // The failed fetch still dismisses the loading dialog, and the sources dialog opens with
        // no entries.
        assertFalse(loading.isShowing());
        assertEquals(0, sources.getListView().getAdapter().getCount());
    }

    @Test
    public void menuItemSwitchesBetweenTheEpisodesAndTheInfo() throws Exception {
        AnimeDetailsActivity activity = open(siteUrl(PAGE)).get();
        // A PopupMenu supplies a Menu instance for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, episodes(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Episodes", item.getTitle().toString());

        // Each selection swaps the two groups' visibility and renames the item after the view it
        // would switch to next.
        activity.onOptionsItemSelected(item);
        assertEquals("Info", item.getTitle().toString());
        assertEquals(View.VISIBLE, episodes(activity).getVisibility());
        for (int id : INFO_VIEWS)
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());

        activity.onOptionsItemSelected(item);
        assertEquals("Episodes", item.getTitle().toString());
        assertEquals(View.INVISIBLE, episodes(activity).getVisibility());
        for (int id : INFO_VIEWS)
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
