package proj.net;

/** The downloads running, so that leaving the app can stop them. */
public class DownloadChecker
{
    public static void finishAll()
    {
        // This client runs no download yet, so there is none to stop.
    }
}
