// Stand-in for the wallpaper-setter library, which is not served here: sets an image file as the
// system wallpaper through WallpaperManager.
package wallpaper.setter.util;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Wallpaper {
    private Wallpaper() {
    }

    /** Sets the image at path as the wallpaper; authority (for a content uri) is not needed here. */
    public static void apply(Context context, String path, String authority) {
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
