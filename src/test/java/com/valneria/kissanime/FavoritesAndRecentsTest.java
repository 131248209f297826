/*
 * Checks that the favorite state and the last opened episode persist across screen openings. The
 * test reads the same database the activity writes, through a DatabaseHelper on the test
 * application. The fab's alpha shows the favorite state: 0.5 when the anime is not a favorite and
 * 1.0 when it is.
 */
package com.valneria.kissanime;

import static com.valneria.kissanime.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valneria.kissanime.b.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAndRecentsTest {
    /**
     * Opens the same anime.db file that the activity uses, so the rows it writes can be read here.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static String snackbarText(View fab) {
        // The snackbar is shown through the main looper, so pending work is run before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) fab.getRootView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static int background(ListView list, int position) {
        // Each row is built fresh with no convertView, so its background reflects only the
        // selected position.
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void fabAddsAndRemovesTheFavorite() throws Exception {
        String url = siteUrl(PAGE);
        View fab = open(url).get().findViewById(R.id.fab);
        assertEquals(0.5f, fab.getAlpha(), 0);

        fab.performClick();
        assertEquals(1.0f, fab.getAlpha(), 0);
        assertEquals("Added to Favorites!!", snackbarText(fab));
        assertEquals(url, db.getFavorites().get(0).animeUrl);

        // A second screen for the same URL reads the favorite back from the database and starts at
        // full alpha.
        View reopened = open(url).get().findViewById(R.id.fab);
        assertEquals(1.0f, reopened.getAlpha(), 0);
        reopened.performClick();
        assertEquals(0.5f, reopened.getAlpha(), 0);
        assertEquals("Removed from Favorites!!", snackbarText(reopened));
        assertTrue(db.getFavorites().isEmpty());
    }

    @Test
    public void lastOpenedEpisodeIsRecordedAndHighlightedOnReopening() throws Exception {
        String url = siteUrl(PAGE);
        // Opening the episode at index 1 records it as recent. The next screen for the same anime
        // then highlights row 1 and leaves row 0 transparent.
        openEpisode(episodes(open(url).get()), 1);

        ListView list = episodes(open(url).get());
        int highlight = RuntimeEnvironment.getApplication().getResources().getColor(R.color.episodeSelected);
        assertEquals(highlight, background(list, 1));
        assertEquals(Color.TRANSPARENT, background(list, 0));

        // The screen found a recents row, so opening another episode replaces it.
        openEpisode(list, 0);
        // Reads recents with raw SQL. The single row must hold the URL of episode 3, which is
        // index 0 in the newest-first list.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT anime_url, ep_url FROM recents", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(url, cursor.getString(0));
        assertEquals(siteUrl("/moon-garden-episode-3"), cursor.getString(1));
        cursor.close();
    }
}
