// Stand-in for the photo filters library (not served here): a named change of every pixel's
// colour; the no-argument filter changes nothing.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Filter {
    /** Maps one pixel's red, green and blue to a new opaque colour. */
    public interface PixelOp {
        int apply(int red, int green, int blue);
    }

    public String name;
    private final PixelOp op;

    public Filter() {
        this(null, null);
    }

    /**
     * Takes one pixel function in place of the library's list of sub-filters.
     */
    public Filter(String name, PixelOp op) {
        this.name = name;
        this.op = op;
    }

    /** Filters a mutable bitmap in place and returns it; an immutable one is filtered in a copy. */
    public Bitmap processFilter(Bitmap bitmap) {
        if (op == null || bitmap == null) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int rgb = op.apply(Color.red(p), Color.green(p), Color.blue(p));
            pixels[i] = (p & 0xff000000) | (rgb & 0x00ffffff);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
