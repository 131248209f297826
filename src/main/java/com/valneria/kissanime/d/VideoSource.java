/*
 * Pairs a source's display name with its link URL.
 */
package com.valneria.kissanime.d;

public class VideoSource {
    public String name;
    public String url;
}
