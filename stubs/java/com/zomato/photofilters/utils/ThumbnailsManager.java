// Stand-in for the photo filters library (not served here): collects previews and applies each
// one's filter to its own copy of the image.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    private ThumbnailsManager() {}

    public static synchronized void clearThumbs() {
        thumbs.clear();
    }

    public static synchronized void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    /** Returns the collected previews with their filters applied, and starts a new collection. */
    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>(thumbs);
        for (ThumbnailItem item : processed) {
            // Keeps each preview at full size, while the library first scales it to its thumbnail
            // size.
            item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
        }
        thumbs.clear();
        return processed;
    }
}
