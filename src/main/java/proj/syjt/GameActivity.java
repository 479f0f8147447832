package proj.syjt;

import android.app.Activity;
import android.os.Bundle;

/** The game screen: its content is the engine's view. */
public class GameActivity extends Activity
{
    /** The account, its password and the server zone, handed to the engine. */
    public static String nameP;
    public static String pwP;
    public static String qu;

    private static GameActivity instance;

    public GameView view;

    /** The running game screen, null when none runs. */
    public static GameActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = new GameView(this);
        setContentView(view);
        instance = this;
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }
}
