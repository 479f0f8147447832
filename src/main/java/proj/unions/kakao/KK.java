package proj.unions.kakao;

import android.content.Intent;

import proj.core.GameApplication;
import proj.syjt.GameActivity;
import proj.syjt.VerifyActivity;

/** Ends the game and takes the player back to the sign-in screen. */
public class KK
{
    private static KK instance;

    public static synchronized KK getInstance()
    {
        if (instance == null)
        {
            instance = new KK();
        }
        return instance;
    }

    /** Finishes the running game screen, if any. */
    public void releaseGameRes()
    {
        GameActivity game = GameActivity.getInstance();
        if (game != null)
        {
            game.finish();
        }
    }

    public void resetGameToLogin()
    {
        releaseGameRes();
        GameApplication app = GameApplication.getInstance();
        app.startActivity(new Intent(app, VerifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
