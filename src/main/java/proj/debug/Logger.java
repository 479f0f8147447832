/*
 * Wraps android.util.Log so debug, warning and error messages all go out under the tag given at
 * construction.
 */
package proj.debug;

import android.util.Log;

public class Logger
{
    private final String tag;

    public Logger(String tag)
    {
        this.tag = tag;
    }

    public void debug(String msg)
    {
        Log.d(tag, msg);
    }

    public void warn(String msg)
    {
        Log.w(tag, msg);
    }

    public void error(String msg)
    {
        Log.e(tag, msg);
    }
}
