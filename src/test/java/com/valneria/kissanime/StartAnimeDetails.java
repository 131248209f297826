package com.valneria.kissanime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import com.valneria.kissanime.d.EpisodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts AnimeDetailsActivity as its host would, with the extras from -Durl, -Dtitle and -Dgenres,
 * prints what the screen shows once the page is read, and draws it to target/anime-details.png.
 * Only the README's start command runs it (the test command leaves it out by its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAnimeDetails {
    @Test
    public void start() throws Exception {
        AnimeDetailsActivity activity = Screens.open(
                System.getProperty("url", "http://127.0.0.1:8080/category/moon-garden"),
                System.getProperty("title", "Moon Garden"),
                System.getProperty("genres", "Fantasy, Slice of Life")).get();

        System.out.println("Title:    " + Screens.text(activity, R.id.title));
        System.out.println("Genres:   " + Screens.text(activity, R.id.genres));
        System.out.println("Status:   " + Screens.text(activity, R.id.status));
        System.out.println("Summary:  " + Screens.text(activity, R.id.summary));
        ListAdapter episodes = Screens.episodes(activity).getAdapter();
        for (int i = 0; i < episodes.getCount(); i++)
            System.out.println("Episode:  " + ((EpisodeInfo) episodes.getItem(i)).title);
        System.out.println("Favorite: " + (activity.findViewById(R.id.fab).getAlpha() == 1.0f));

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/anime-details.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture:  target/anime-details.png");
    }
}
