package app.assets.util;

import android.content.Context;

import java.io.IOException;

/**
 * Lists the assets of an APK asset folder as paths that include the folder
 * (e.g. "models/text-dependent.ubm"), as the engines open them through the AssetManager.
 */
public class AssetUtils {

    public static String[] listAssets(Context context, String folder) throws IOException {
        String[] names = context.getAssets().list(folder);
        String[] paths = new String[names == null ? 0 : names.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = folder + "/" + names[i];
        }
        return paths;
    }
}
