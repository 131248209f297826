/*
 * Shows one anime's details page, backed by a shared animeInfo object. A background thread
 * downloads the show's page with Jsoup and fills animeInfo with status, summary, genres and a
 * newest-first episode list. A main-thread Handler then fills the views, adds a banner ad and
 * highlights the last-watched episode from the recents table. Episode taps alternate between
 * requesting an interstitial ad and recording the episode in recents, scraping its page for video
 * sources on a second thread and offering them in a chooser dialog. A floating button toggles the
 * show's row in the favorites table, and the menu item swaps the episode list and the info views.
 */
package com.valneria.kissanime;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valneria.kissanime.a.EpisodeAdapter;
import com.valneria.kissanime.b.DatabaseHelper;
import com.valneria.kissanime.d.AnimeInfo;
import com.valneria.kissanime.d.EpisodeInfo;
import com.valneria.kissanime.d.FavoriteEntry;
import com.valneria.kissanime.d.RecentEntry;
import com.valneria.kissanime.d.VideoSource;
import com.valneria.kissanime.e.VideoLoader;
import com.vungle.warren.InitCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimeDetailsActivity extends AppCompatActivity {
    /**
     * Taken from the "URL" intent extra; it is the page fetched by loadAnimeInfo and the key for
     * this show's rows in the favorites and recents tables.
     */
    private String animeUrl;
    private String animeTitle;
    /**
     * Taken from the "Genres" intent extra; the genres view shows this value, not the genres
     * parsed into animeInfo.
     */
    private String animeGenres;
    /**
     * Written by infoThread through loadAnimeInfo and read by infoHandler. The handler only reads
     * it after infoThread's message, which is sent once loadAnimeInfo has returned.
     */
    private AnimeInfo animeInfo = new AnimeInfo();
    /**
     * Filled by the per-episode scraping thread and read by the chooser dialog. It is cleared
     * before each episode load, so sources from an earlier episode do not carry over.
     */
    private ArrayList<VideoSource> videoSources = new ArrayList<>();
    private ListView episodeList;
    private ProgressDialog progressDialog;
    private TextView titleView;
    private TextView summaryView;
    private TextView genresView;
    private TextView statusView;
    private TextView headerSummaryView;
    private TextView headerGenresView;
    private TextView headerStatusView;
    /**
     * False at start; each options-menu selection flips it and swaps which views are visible.
     */
    private boolean infoVisible = false;
    /**
     * Makes episode taps alternate: a tap with this false requests an ad and sets it, and the next
     * tap clears it and loads the episode.
     */
    private boolean episodeAdShown = false;
    /**
     * 120 * 1000 ms, that is two minutes. Both Jsoup page fetches use it.
     */
    static public int timeoutMs = 120*1000;
    /**
     * Sent as the User-Agent header on both page fetches.
     */
    static public String userAgent = "Mozilla/5.0 (Linux; Android 4.2.2; en-us; SAMSUNG GT-I9195 Build/JDQ39) AppleWebKit/535.19 (KHTML, like Gecko) Version/1.0 Chrome/18.0.1025.308 Mobile Safari/535.19";

    /**
     * Fills the animeInfo field and returns that same object, so infoThread can ignore the return
     * value. On an IOException, fields set before the failure keep their values and episodes is
     * not assigned.
     */
    public final AnimeInfo loadAnimeInfo(String animeUrl)
    {
        try {
            // This is a blocking network call, so it must run off the main thread, as
            // infoThread does.
            Document doc = Jsoup.connect(animeUrl)
                    .userAgent(userAgent)
                    .referrer("http://www.google.com")
                    .timeout(timeoutMs)
                    .get();
            // The page's base URI is kept because every episode URL below is built from it.
            animeInfo.url = doc.baseUri();
            // Only p.type paragraphs inside the anime_info_body div are scanned for labelled info
            // lines.
            Elements elements = doc.select("div[class=anime_info_body]").select("p[class=type]");
            for(int i=0; i<elements.size(); i++)
            {
                String text = elements.get(i).text();
                if(!TextUtils.isEmpty(text))
                {
                    // Each line looks like "Genre: Action, Comedy" and is split at its first colon
                    // only, so parts[1] trimmed gives "Action, Comedy". Lines without a colon are
                    // ignored.
                    String[] parts = text.split(":", 2);
                    if((parts != null) && (parts.length>1))
                    {
                        // Labels are matched with contains, so extra text around a label still
                        // matches. A label containing "Genre" is tested first and takes
                        // precedence.
                        if(parts[0].contains("Genre")) {
                            if(!TextUtils.isEmpty(parts[1]))
                                animeInfo.genres = parts[1].trim();
                        }
                        else if(parts[0].contains("Status"))
                            animeInfo.status = parts[1].trim();
                        else if(parts[0].contains("Plot Summary"))
                            animeInfo.summary = parts[1].trim();
                    }
                }
            }
            ArrayList<EpisodeInfo> episodeList = new ArrayList<>();
            // The episode pager links carry ep_start and ep_end attributes. Only the first link's
            // start and the last link's end are read.
            int start = 0, end = 0;
            elements = doc.select("ul[id=episode_page]").select("li").select("a");
            for(int i=0; i<elements.size(); i++)
            {
                Element element = elements.get(i);
                // With two pager links whose ranges are 0–100 and 100–150, start becomes 0 from
                // the first and end becomes 150 from the last. With a single link, both come from
                // it.
                if(i == 0)
                    start = Integer.parseInt(element.attr("ep_start"));
                if(i == elements.size()-1)
                    end = Integer.parseInt(element.attr("ep_end"));
            }
            // Counts down from end to 1, so the list is newest first. For end = 150 that gives 150
            // entries, "Episode 150" at position 0. If there are no pager links, end stays 0 and
            // the list is empty.
            for(int i = end; i>0; i--)
            {
                String title = "Episode " + i;
                // Drops "/category" from the show URL and appends the episode number. For example
                // ".../category/abc" becomes ".../abc-episode-3" for i = 3.
                String url = animeInfo.url.replace("/category", "") + "-episode-" + i;
                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url))
                {
                    EpisodeInfo episodeInfo = new EpisodeInfo();
                    episodeInfo.title = title;
                    episodeInfo.url = url;
                    episodeList.add(episodeInfo);
                }
            }
            // Assigned only after every episode has been built, so a failure earlier in the try
            // block leaves episodes as it was.
            animeInfo.episodes = episodeList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return animeInfo;
    }

    private DatabaseHelper dbHelper;
    private boolean isFavorite = false;
    private boolean hasRecent = false;
    private FloatingActionButton fab;
    private AdView bannerAd;
    InterstitialAd interstitialAd;
    private VideoLoader videoLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setTitle("");

        // The same helper serves the favorites and recents tables.
        dbHelper = new DatabaseHelper(this);
        // The loader's webView and loadListener are used later, when a chosen source is played.
        videoLoader = new VideoLoader(this);

        // Both ad SDKs are initialised before any ad is requested. The Vungle callbacks do
        // nothing, so readiness is only checked later through canPlayAd.
        AudienceNetworkAds.initialize(this);
        Vungle.init("YOUR_VUNGLE_APP_ID", getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });

        episodeList = findViewById(R.id.lst_ep);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        genresView = findViewById(R.id.genres);
        statusView = findViewById(R.id.status);
        headerSummaryView = findViewById(R.id.headerSummary);
        headerGenresView = findViewById(R.id.headerGenres);
        headerStatusView = findViewById(R.id.headerStatus);
        // The launching intent must carry the "URL", "Title" and "Genres" extras.
        Bundle info = getIntent().getExtras();
        animeUrl = info.getString("URL");
        animeTitle = info.getString("Title");
        animeGenres = info.getString("Genres");

        // Linear scan of the favorites table. isFavorite only becomes true on an exact URL match.
        ArrayList<FavoriteEntry> list = dbHelper.getFavorites();
        for (FavoriteEntry item : list) {
            if (item.animeUrl.equals(animeUrl)) {
                isFavorite = true;
                break;
            }
        }

        fab = findViewById(R.id.fab);
        // Button opacity shows the state: 1.0 when the show is a favorite, 0.5 when it is not.
        if (isFavorite)
            fab.setAlpha(1.0f);
        else
            fab.setAlpha(0.5f);
        // Each click opens a writable database, makes one change and closes it. The flag and the
        // opacity are updated only after the change, so the next click does the opposite.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFavorite) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("anime_url", animeUrl);
                    db.insert("favorites", null, values);
                    db.close();
                    isFavorite = true;
                    fab.setAlpha(1.0f);
                    Snackbar.make(view, "Added to Favorites!!", Snackbar.LENGTH_LONG).setAction("Saved", null).show();
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Removes every favorites row whose anime_url equals this show's URL.
                    db.delete("favorites", "anime_url = ?", new String[]{String.valueOf(animeUrl)});
                    db.close();
                    isFavorite = false;
                    fab.setAlpha(0.5f);
                    Snackbar.make(view, "Removed from Favorites!!", Snackbar.LENGTH_LONG).setAction("Removed", null).show();
                }
            }
        });

        // Shown until infoHandler runs. The same dialog is shown again while an episode's sources
        // load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        // Created on the main thread, so handleMessage runs there. Everything below depends on
        // animeInfo having been filled by infoThread.
        final Handler infoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // The banner is created and added only after the details have loaded.
                bannerAd = new AdView(AnimeDetailsActivity.this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(bannerAd);
                bannerAd.loadAd();

                titleView.setVisibility(View.VISIBLE);
                headerSummaryView.setVisibility(View.VISIBLE);
                headerGenresView.setVisibility(View.VISIBLE);
                headerStatusView.setVisibility(View.VISIBLE);
                // Title and genres come from the intent extras, while status and summary come from
                // the scraped page.
                titleView.setText(animeTitle);
                genresView.setText(animeGenres);
                statusView.setText(animeInfo.status);
                summaryView.setText(animeInfo.summary);
                // The adapter uses this same list, so a list position maps directly to an index in
                // episodes.
                final ArrayList<EpisodeInfo> episodes = animeInfo.episodes;
                final EpisodeAdapter episodeAdapter = new EpisodeAdapter(AnimeDetailsActivity.this, animeInfo.episodes);
                episodeList.setAdapter(episodeAdapter);
                ArrayList<RecentEntry> list = new ArrayList<>();
                // Rows come newest first by id. Columns 1 and 2 of each row become a RecentEntry.
                Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT  * FROM recents ORDER BY id DESC", null);
                if (cursor.moveToFirst()) {
                    do {
                        list.add(new RecentEntry(cursor.getString(1), cursor.getString(2)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The first entry found for this show is the newest. It sets hasRecent and
                // highlights the episode whose URL matches it, and the break ignores older
                // entries.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).animeUrl.equals(animeUrl)) {
                        hasRecent = true;
                        for (int j = 0; j < episodes.size(); j++) {
                            if (episodes.get(j).url.equals(list.get(i).epUrl)) {
                                episodeAdapter.setSelectedPosition(j);
                            }
                        }
                        break;
                    }
                }

                episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                        // The tapped row is highlighted even on taps that only request an ad.
                        episodeAdapter.setSelectedPosition(position);
                        // Taps 1, 3, 5… take the ad branch and taps 2, 4, 6… load sources, because
                        // each branch flips episodeAdShown.
                        if (episodeAdShown) {
                            episodeAdShown = false;
                            videoSources.clear();
                            final String epUrl = episodes.get(position).url;
                            // The show's old recents rows are deleted before the insert. That
                            // leaves one row per show, and its new id sorts it first in the DESC
                            // query above.
                            if (hasRecent) {
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                db.delete("recents", "anime_url = ?", new String[]{String.valueOf(animeUrl)});
                                db.close();
                            }
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("anime_url", animeUrl);
                            values.put("ep_url", epUrl);
                            db.insert("recents", null, values);
                            db.close();
                            hasRecent = true;
                            progressDialog.show();

                            // Created on the main thread inside the click handler, so the dialog
                            // is built there when the scraping thread sends its message.
                            final Handler sourcesHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    progressDialog.dismiss();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(AnimeDetailsActivity.this);
                                    builder.setTitle("Select One Source:-");
                                    // Names are added in videoSources order, so the dialog's which
                                    // index selects the matching VideoSource.
                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AnimeDetailsActivity.this, android.R.layout.select_dialog_singlechoice);
                                    for (VideoSource item : videoSources) {
                                        arrayAdapter.add(item.name);
                                    }

                                    builder.setNegativeButton(
                                            "Cancel",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder.setAdapter(
                                            arrayAdapter,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String videoUrl = videoSources.get(which).url;

                                                    // URLs containing this marker string are passed to
                                                    // an external ACTION_VIEW activity without a video
                                                    // MIME type and skip the web-view loader.
                                                    if (videoUrl.contains("vidstreaming")) {
                                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                                                        startActivity(viewIntent);
                                                    } else {
                                                        // A separate dialog is used so that cancelling it
                                                        // can stop only the web view's load.
                                                        final ProgressDialog videoDialog = new ProgressDialog(AnimeDetailsActivity.this);
                                                        videoDialog.setTitle("Loading...");
                                                        videoDialog.show();

                                                        // Cancelling stops the web view's page load if the
                                                        // loader has one.
                                                        videoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                            @Override
                                                            public void onCancel(DialogInterface dialog) {
                                                                Log.d("xgetter2", "----- STOP ONE XGETTER");
                                                                if (videoLoader.webView != null) {
                                                                    videoLoader.webView.stopLoading();
                                                                }
                                                            }
                                                        });

                                                        // The listener is replaced on each pick, so only the
                                                        // latest pick's dialog is dismissed by the loader's
                                                        // callbacks.
                                                        videoLoader.loadListener = new VideoLoader.LoadListener() {
                                                            @Override
                                                            public void onSuccess(String url) {
                                                                // The isShowing check means a dialog the user
                                                                // already cancelled does not start the player when a
                                                                // URL arrives late.
                                                                if (videoDialog.isShowing()) {
                                                                    videoDialog.dismiss();
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setDataAndType(Uri.parse(url), "video/mp4");
                                                                    startActivity(intent);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure() {
                                                                videoDialog.dismiss();
                                                            }
                                                        };

                                                        // Known hosts are loaded (mp4upload and vidcloud links rewritten to embed form); others report failure
                                                        String loadUrl = videoSources.get(which).url;
                                                        // Assumed supported until the host checks below
                                                        // reject it. URLs matching the first three patterns
                                                        // skip all rewriting and go straight to the web
                                                        // view.
                                                        boolean supported = true;
                                                        if (!VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(openload|oload)\\.[^\\/,^\\.]{2,}\\/(embed|f)\\/.+", loadUrl)
                                                                && !VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(streamango|fruitstreams|streamcherry|fruitadblock|fruithosts)\\.[^\\/,^\\.]{2,}\\/(f|embed)\\/.+", loadUrl)
                                                                && !VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(megaup)\\.[^\\/,^\\.]{2,}\\/.+", loadUrl)) {
                                                            // For this host, a non-embed URL is rebuilt as an
                                                            // embed page. If "com/" cannot be found in it, the
                                                            // source is rejected.
                                                            if (VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(mp4upload)\\.[^\\/,^\\.]{2,}\\/.+", loadUrl)) {
                                                                if (!loadUrl.contains("embed-")) {
                                                                    Matcher matcher = Pattern.compile("com\\/([^']*)").matcher(loadUrl);
                                                                    if (matcher.find()) {
                                                                        String videoId = matcher.group(1);
                                                                        // The part after "com/" is kept up to its last
                                                                        // slash. For ".../com/abc123/file.mp4" the id is
                                                                        // "abc123/file.mp4", the cut gives "abc123", and the
                                                                        // page loaded is the host's "embed-abc123.html".
                                                                        loadUrl = "https://www.mp4upload.com/embed-" + (videoId.contains("/")
                                                                                ? videoId.substring(0, videoId.lastIndexOf("/")) : videoId) + ".html";
                                                                    } else {
                                                                        supported = false;
                                                                    }
                                                                }
                                                            } else if (!VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(sendvid)\\.[^\\/,^\\.]{2,}\\/.+", loadUrl)) {
                                                                if (VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?(vidcloud|vcstream|loadvid)\\.[^\\/,^\\.]{2,}\\/(v|embed)\\/.+", loadUrl)) {
                                                                    if (!loadUrl.contains("/embed/") && loadUrl.contains("/v/")) {
                                                                        // A "/v/" path is turned into its "/embed/" form,
                                                                        // for example ".../v/xyz" becomes ".../embed/xyz".
                                                                        loadUrl = loadUrl.replace("/v/", "/embed/");
                                                                    }
                                                                } else if (!VideoLoader.matchesUrl("https?:\\/\\/(www\\.)?rapidvideo\\.[^\\/,^\\.]{2,}\\/(\\?v=[^&\\?]*|e\\/.+|v\\/.+)", loadUrl)) {
                                                                    supported = false;
                                                                }
                                                            }
                                                        }
                                                        // A supported URL is loaded into the loader's web
                                                        // view, and its listener reports the outcome later.
                                                        // A rejected one calls onFailure at once, which
                                                        // closes the loading dialog.
                                                        if (supported) {
                                                            videoLoader.webView.loadUrl(loadUrl);
                                                            return;
                                                        }
                                                        videoLoader.loadListener.onFailure();
                                                    }
                                                }
                                            });
                                    builder.show();
                                }
                            };

                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Like loadAnimeInfo, this blocking fetch runs on its own
                                        // thread with the same user agent, referrer and timeout.
                                        Document doc = Jsoup
                                                .connect(epUrl)
                                                .userAgent(userAgent)
                                                .referrer("http://www.google.com")
                                                .timeout(timeoutMs)
                                                .get();
                                        // Each li in the multi-link block is one mirror. Its class
                                        // names the host type and its first anchor's data-video
                                        // attribute holds the URL.
                                        Elements listElements = doc.select("div[class=anime_muti_link]").select("li");
                                        for (Element element : listElements) {
                                            String type = element.attr("class");
                                            // Throws if an li has no anchor. The catch below then
                                            // still sends the message.
                                            String video = element.select("a").first().attr("data-video");
                                            if (type.equals("anime")) {
                                                VideoSource source = new VideoSource();
                                                source.name = "GoogleStream (Open Browser)";
                                                source.url = "http:" + video;
                                                videoSources.add(source);
                                            } else if (type.equals("streamango")) {
                                                VideoSource source = new VideoSource();
                                                source.name = "Streamango";
                                                source.url = video;
                                                videoSources.add(source);
                                            }  else if (type.equals("rapidvideo")) {
                                                VideoSource source = new VideoSource();
                                                source.name = "Rapidvideo";
                                                source.url = video;
                                                videoSources.add(source);
                                            } else if (type.equals("mp4")) {
                                                VideoSource source = new VideoSource();
                                                source.name = "Mp4upload";
                                                source.url = video;
                                                videoSources.add(source);
                                            }
                                        }
                                        // The message is sent only after every source has been
                                        // added, so the dialog built in sourcesHandler sees the
                                        // complete list.
                                        sourcesHandler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The loading dialog still closes, and the sources
                                        // found before the error are listed.
                                        sourcesHandler.sendEmptyMessage(0);
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            // A new interstitial is made on each ad tap and replaces the field
                            // that onDestroy later destroys.
                            interstitialAd = new InterstitialAd(AnimeDetailsActivity.this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
                            // Set the interstitial ad's listener
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial displayed callback
                                    Log.e("KissAnime", "Interstitial ad displayed.");
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    Log.e("KissAnime", "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    Log.e("KissAnime", "Interstitial ad failed to load: " + adError.getErrorMessage());
                                    // When the interstitial fails, a Vungle ad is played only if
                                    // one is ready for the placement. Otherwise no ad is shown.
                                    if (Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID")) {
                                        Vungle.playAd("YOUR_VUNGLE_PLACEMENT_ID", null, new PlayAdCallback() {
                                            @Override
                                            public void onAdStart(String s) {

                                            }

                                            @Override
                                            public void onAdEnd(String s, boolean b, boolean b1) {

                                            }

                                            @Override
                                            public void onError(String s, Throwable throwable) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Show the ad when it's done loading.
                                    Log.d("KissAnime", "Interstitial ad is loaded and ready to be displayed!");
                                    // The interstitial is shown as soon as it finishes loading.
                                    interstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    Log.d("KissAnime", "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    Log.d("KissAnime", "Interstitial ad impression logged!");
                                }
                            });

                            interstitialAd.loadAd();
                            // Set right after the request, whether or not any ad loads, so the
                            // next tap always loads the episode.
                            episodeAdShown = true;
                        }
                    }
                });
            }
        };

        // The page is fetched off the main thread. infoHandler builds the UI once loadAnimeInfo
        // returns, including after a caught IOException.
        Thread infoThread = new Thread() {
            @Override
            public void run() {
                loadAnimeInfo(animeUrl);
                infoHandler.sendEmptyMessage(0);
            }
        };

        // Started last, after infoHandler exists, so the message always has a handler to reach.
        infoThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Both ads are created lazily, the banner after the details load and the interstitial on
        // an ad tap, so either may still be null here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first selection shows the episode list, hides the info views and relabels the item
        // "Info". The next selection reverses this and relabels it "Episodes".
        if (!infoVisible) {
            item.setTitle("Info");
            infoVisible = true;
            episodeList.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            genresView.setVisibility(View.INVISIBLE);
            summaryView.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.INVISIBLE);
            headerSummaryView.setVisibility(View.INVISIBLE);
            headerGenresView.setVisibility(View.INVISIBLE);
            headerStatusView.setVisibility(View.INVISIBLE);
        } else {
            item.setTitle("Episodes");
            infoVisible = false;
            episodeList.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
            genresView.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            headerSummaryView.setVisibility(View.VISIBLE);
            headerGenresView.setVisibility(View.VISIBLE);
            headerStatusView.setVisibility(View.VISIBLE);
        }
        return true;
    }

}
