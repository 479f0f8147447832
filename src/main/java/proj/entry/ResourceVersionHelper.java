package proj.entry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import proj.core.GameApplication;

/**
 * The installed resources' version file in the game path: the version on its first line, then
 * the unpacked files, one a line, relative to the game path.
 */
public class ResourceVersionHelper
{
    private static ResourceVersionHelper instance;

    public static synchronized ResourceVersionHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceVersionHelper();
        }
        return instance;
    }

    private File versionFile()
    {
        return new File(GameApplication.getInstance().getGamePath(), "res.ver");
    }

    /** The installed version, -1 when none is. */
    public int getResourceVersion()
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(versionFile()));
            try
            {
                return Integer.parseInt(reader.readLine().trim());
            } finally
            {
                reader.close();
            }
        } catch (Exception e)
        {
            return -1;
        }
    }

    /** Writes version and, when given, files; replace writes the file anew, else appends. */
    public void writeDataToVer(int version, ArrayList<File> files, boolean replace) throws IOException
    {
        File file = versionFile();
        file.getParentFile().mkdirs();
        String base = GameApplication.getInstance().getGamePath() + File.separator;
        Writer writer = new FileWriter(file, !replace);
        try
        {
            writer.write(version + "\n");
            if (files != null)
            {
                for (File f : files)
                {
                    writer.write(f.getPath().substring(base.length()) + "\n");
                }
            }
        } finally
        {
            writer.close();
        }
    }
}
