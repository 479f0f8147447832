package proj.util;

import java.io.File;

import proj.entry.Constant;

public class Util
{
    /**
     * The texture folder for the compressed-texture formats in mask (the Constant.TEXTURE_* bits).
     * ETC1, "pkm", is what every GLES 2 device reads, so it is the answer when no other is named.
     */
    public static String getCompress(long mask)
    {
        if ((mask & Constant.TEXTURE_PVRTC) != 0)
        {
            return "pvr";
        }
        if ((mask & Constant.TEXTURE_ATC) != 0)
        {
            return "atc";
        }
        if ((mask & Constant.TEXTURE_DXT) != 0)
        {
            return "dxt";
        }
        return "pkm";
    }

    /** The names in the folder dir, or null when it is no folder. */
    public static String[] fileList(String dir)
    {
        return new File(dir).list();
    }

    /** Deletes file, with all it holds; true when it is gone. */
    public static boolean deleteDir(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}
