package proj.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The threads that are unzipping, so that leaving the app can stop them. */
public class UnzipChecker
{
    static final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());

    public static void finishAll()
    {
        synchronized (threads)
        {
            for (Thread thread : threads)
            {
                thread.interrupt();
            }
        }
    }
}
