// Host shim for the tests only: Robolectric 4.18.1's WallpaperManager shadow keeps fields of this
// SDK 36 type, which the SDK 35 runtime lacks, so WallpaperManager could not load without it.
package android.app.wallpaper;

/**
 * No members are needed: the type only has to exist under this package and name.
 */
public final class WallpaperDescription {
}
