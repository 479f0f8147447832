/*
 * Sign-in screen that starts ThirdLogin's login on creation. When its handler gets what 103, it
 * opens GameActivity and finishes itself.
 */
package proj.syjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import proj.unions.third.ThirdLogin;

/** The sign-in screen: opens the SDK's login; 103 enters the game. */
public class VerifyActivity extends Activity
{
    private static VerifyActivity instance;

    public static VerifyActivity getInstance()
    {
        return instance;
    }

    /**
     * The handler runs on the main looper, so a message sent from any thread starts the game on
     * the main thread. Any other what is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 103)
            {
                startActivity(new Intent(VerifyActivity.this, GameActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // instance is set before login starts, so getInstance already returns this screen while
        // the login runs.
        instance = this;
        new ThirdLogin().login(this);
    }
}
