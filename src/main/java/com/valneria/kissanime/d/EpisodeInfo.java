/*
 * One episode: the title that EpisodeAdapter shows, and the URL of its page.
 */
package com.valneria.kissanime.d;

public class EpisodeInfo {
    public String title;
    public String url;
}
