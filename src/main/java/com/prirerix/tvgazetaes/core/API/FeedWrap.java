/*
 * Holds one feed in a "feed" field, so the request body nests the feed under that key.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.feed.Feed;

public class FeedWrap {
    public Feed feed;

    public FeedWrap(Feed feed) {
        this.feed = feed;
    }
}
