/*
 * Keeps the installed library version and file paths in the private preferences file library,
 * behind one lazily made instance.
 */
package proj.entry;

import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import proj.core.GameApplication;

/** The installed libraries' version and files, kept in SharedPreferences. */
public class LibraryHelper
{
    private static LibraryHelper instance;

    public static synchronized LibraryHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LibraryHelper();
        }
        return instance;
    }

    private SharedPreferences preferences()
    {
        return GameApplication.getInstance().getSharedPreferences("library", 0);
    }

    /** The installed version, -1 when none is. */
    public int getVersion()
    {
        return preferences().getInt("version", -1);
    }

    public void saveVersion(int version)
    {
        // commit writes synchronously, so the version is on disk once this returns. Before the
        // first save, getVersion reports -1.
        preferences().edit().putInt("version", version).commit();
    }

    public void saveLibraries(ArrayList<File> libraries)
    {
        // Paths go into a set, so duplicate files collapse and their order is not kept.
        Set<String> paths = new HashSet<String>();
        for (File file : libraries)
        {
            paths.add(file.getPath());
        }
        preferences().edit().putStringSet("libraries", paths).commit();
    }
}
