package com.valneria.kissanime.d;

import java.util.ArrayList;

public class AnimeInfo {
    public String url;
    public String genres;
    public String status;
    public String summary;
    /**
     * Empty until a page has been read, so a page that fails to load still gives an empty list.
     */
    public ArrayList<EpisodeInfo> episodes = new ArrayList<>();
}
