// Host shim, tests only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in
// its method signatures, so on SDK 35 (android-all 15) WallpaperManager can't load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
