/*
 * One favorites row, filled by DatabaseHelper.getFavorites from the anime_url column.
 */
package com.valneria.kissanime.d;

public class FavoriteEntry {
    public String animeUrl;
}
