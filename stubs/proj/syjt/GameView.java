/*
 * Stand-in for the game engine's view. The engine is native code that is not part of this
 * project; this plain view only logs what the client hands it.
 */
package proj.syjt;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

public class GameView extends View
{
    public GameView(Context context)
    {
        super(context);
    }

    public void nativeOnUI(int what, String[] args)
    {
        Log.i("GameView", "nativeOnUI " + what + " " + Arrays.toString(args));
    }
}
