package proj.core;

import android.app.Dialog;
import android.os.Message;

/**
 * A step of an activity's flow. The activity passes its life cycle, its dialogs and its
 * messages on to the state it runs.
 */
public interface State
{
    void onEntry();

    void onPause();

    void onResume();

    void onExit();

    /** The dialog for this id, or null when the state shows none. */
    Dialog showDialog(int id);

    /** True when the state took the message, so the activity does nothing more with it. */
    boolean handle(Message msg);
}
