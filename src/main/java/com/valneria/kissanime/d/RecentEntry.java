/*
 * Pairs an anime page URL with an episode URL, the two columns of a recents row.
 */
package com.valneria.kissanime.d;

public class RecentEntry {
    public String animeUrl;
    public String epUrl;

    public RecentEntry(String animeUrl, String epUrl) {
        this.animeUrl = animeUrl;
        this.epUrl = epUrl;
    }
}
