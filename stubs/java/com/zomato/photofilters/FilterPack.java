// Stand-in for the photo filters library (not served here, and its native library can't load on a
// JVM): a handful of named filters written in plain code.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.Color;
import com.zomato.photofilters.imageprocessors.Filter;
import java.util.Arrays;
import java.util.List;

public final class FilterPack {
    private FilterPack() {}

    /**
     * Ignores the context and returns six fixed filters computed in Java, not the library's native
     * filter pack.
     */
    public static List<Filter> getFilterPack(Context context) {
        return Arrays.asList(
                new Filter("Mono", (r, g, b) -> {
                    int y = (r * 299 + g * 587 + b * 114) / 1000;
                    return Color.rgb(y, y, y);
                }),
                new Filter("Sepia", (r, g, b) -> Color.rgb(
                        clamp((r * 393 + g * 769 + b * 189) / 1000),
                        clamp((r * 349 + g * 686 + b * 168) / 1000),
                        clamp((r * 272 + g * 534 + b * 131) / 1000))),
                new Filter("Invert", (r, g, b) -> Color.rgb(255 - r, 255 - g, 255 - b)),
                new Filter("Bright", (r, g, b) -> Color.rgb(clamp(r + 40), clamp(g + 40), clamp(b + 40))),
                new Filter("Warm", (r, g, b) -> Color.rgb(clamp(r + 30), g, clamp(b - 30))),
                new Filter("Cool", (r, g, b) -> Color.rgb(clamp(r - 30), g, clamp(b + 30))));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
