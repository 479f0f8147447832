package proj.util;

import java.io.IOException;
import java.io.InputStream;

import proj.core.GameApplication;

/** The assets packaged with the app. */
public class Resources
{
    /** The names in the assets folder at path. */
    public static String[] openPath(String path) throws IOException
    {
        return GameApplication.getInstance().getAssets().list(path);
    }

    /** A new stream of the asset at path. */
    public static InputStream getNotCacheResourceAsStream(String path) throws IOException
    {
        return GameApplication.getInstance().getAssets().open(path);
    }
}
