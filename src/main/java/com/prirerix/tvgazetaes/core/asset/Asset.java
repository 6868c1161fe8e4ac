package com.prirerix.tvgazetaes.core.asset;

/**
 * The names of an uploaded file and of its thumbnail, as a feed lists them.
 */
public class Asset {
    private String original;
    private String thumbnail;

    public Asset(String original, String thumbnail) {
        this.original = original;
        this.thumbnail = thumbnail;
    }
}
