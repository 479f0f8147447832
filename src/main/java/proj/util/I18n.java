package proj.util;

import android.content.Context;

import proj.core.GameApplication;

/** The app's texts, from its string resources. */
public class I18n
{
    /** The string resource named key, formatted with args. */
    public static String getString(String key, Object... args)
    {
        Context context = GameApplication.getInstance();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getString(id, args);
    }
}
