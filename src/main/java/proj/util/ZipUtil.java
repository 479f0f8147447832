/*
 * Streams a zip into a folder entry by entry, using static settings that every caller shares:
 * setHandler, setUpdateMsg and setRange must be called before unZipFolder. The running thread is
 * registered in UnzipChecker for the whole call, so finishAll can interrupt it. The interrupt is
 * noticed between entries.
 */
package proj.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks archives (.zip and .smf are both zip) and reports to a handler: elementWhat with
 * "element", the entry's name, and progressWhat with "progress", a value within the range that
 * grows with the bytes read.
 */
public class ZipUtil
{
    private static Handler handler;
    private static int progressWhat;
    private static int elementWhat;
    private static long rangeFrom;
    private static long rangeTo;

    public static void setUpdateMsg(int progress, int element)
    {
        progressWhat = progress;
        elementWhat = element;
    }

    public static void setHandler(Handler h)
    {
        handler = h;
    }

    public static void setRange(long from, long to)
    {
        rangeFrom = from;
        rangeTo = to;
    }

    /** Unpacks in into the folder dest and adds each file written to extracted. */
    public static void unZipFolder(InputStream in, String dest, ArrayList<File> extracted) throws IOException, InterruptedException
    {
        UnzipChecker.threads.add(Thread.currentThread());
        // available() at the start stands for the archive size. It is at least 1, so the progress
        // division never divides by zero.
        final long total = Math.max(1, in.available());
        final long[] read = { 0 };
        // Wrapping the source counts the compressed bytes the zip reader consumes. A -1 at the end
        // of the stream adds nothing.
        ZipInputStream zip = new ZipInputStream(new FilterInputStream(in)
        {
            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                int n = super.read(b, off, len);
                read[0] += Math.max(n, 0);
                return n;
            }
        });
        try
        {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                // Thread.interrupted clears the flag as it reads it, so the stop shows up only as
                // this exception.
                if (Thread.interrupted())
                {
                    throw new InterruptedException("unzip stopped");
                }
                Message element = handler.obtainMessage(elementWhat);
                element.getData().putString("element", entry.getName());
                handler.sendMessage(element);
                File file = new File(dest, entry.getName());
                // Directory entries are only created. They are not added to extracted and do not
                // trigger a progress message.
                if (entry.isDirectory())
                {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try
                {
                    int n;
                    while ((n = zip.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, n);
                    }
                } finally
                {
                    out.close();
                }
                extracted.add(file);
                Message progress = handler.obtainMessage(progressWhat);
                // With range 0 to 100, total 2000 and 500 bytes read, progress is 0 + 100 * 500 /
                // 2000 = 25. read is capped at total because available may be below the real size.
                progress.getData().putInt("progress", (int) (rangeFrom + (rangeTo - rangeFrom) * Math.min(read[0], total) / total));
                handler.sendMessage(progress);
            }
        } finally
        {
            // Closing the zip also closes in. The thread is unregistered whether the unpack ended,
            // failed or was stopped.
            zip.close();
            UnzipChecker.threads.remove(Thread.currentThread());
        }
    }
}
