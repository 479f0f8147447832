package proj.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

/**
 * The application. Its settings are the meta-data of the manifest's application element.
 */
public class GameApplication extends Application
{
    private static GameApplication instance;

    public static GameApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    public boolean getBoolean(String key)
    {
        return getMetaData().getBoolean(key);
    }

    public String getString(String key)
    {
        return getMetaData().getString(key);
    }

    /** The folder the game's resources unpack into. */
    public String getGamePath()
    {
        return new File(getFilesDir(), "game").getPath();
    }

    private Bundle getMetaData()
    {
        try
        {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
