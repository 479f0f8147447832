/*
 * Robolectric tests of the sign-in flow. VerifyActivity opens a login dialog, and the name typed
 * decides the outcome: the game opens, an error is shown, or the account reaches a running game's
 * engine. A further test checks that an account switch goes back to sign-in.
 */
package proj.unions.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.downjoy.Downjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import proj.MainThread;
import proj.syjt.GameActivity;
import proj.syjt.VerifyActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest
{
    /** Types name into the open login dialog of the SDK stand-in and presses OK. */
    private static void signIn(String name)
    {
        // The login dialog's view is a single EditText, so setting its text and pressing OK
        // submits the name.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(name);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void nameEnteredSignsInAndEntersTheGame() throws Exception
    {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        signIn("player");
        // The result arrives later than the click, so the looper is pumped until VerifyActivity
        // finishes.
        MainThread.idleUntil(() -> verify.isFinishing());

        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // nameP must be a 36-character id of hex digits and dashes, then #, then the name's hash
        // with the sign bit cleared so it is never negative. The password must be 123.
        assertTrue(GameActivity.nameP, GameActivity.nameP.matches("[0-9a-f-]{36}#" + ("player".hashCode() & 0x7fffffff)));
        assertEquals("123", GameActivity.pwP);
    }

    @Test
    public void emptyNameShowsErrorDialogWhoseCancelOpensLoginAgain()
    {
        Robolectric.buildActivity(VerifyActivity.class).setup();
        signIn("");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog carries two labelled buttons, and pressing the positive one must show a
        // new login dialog.
        assertEquals("取消", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login != error && login.isShowing());
        assertTrue(shadowOf(login).getView() instanceof EditText);
    }

    @Test
    public void loginWhileTheGameRunsHandsTheAccountToTheEngine() throws Exception
    {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // qu is set before sign-in, so it appears as the third value handed to the engine.
        GameActivity.qu = "7";
        try
        {
            Robolectric.buildActivity(VerifyActivity.class).setup();
            signIn("player");
            // The engine call is seen through the GameView log. Its first entry lists the name,
            // password and zone.
            MainThread.idleUntil(() -> !ShadowLog.getLogsForTag("GameView").isEmpty());
            assertEquals("nativeOnUI 10009 [" + GameActivity.nameP + ", 123, 7]", ShadowLog.getLogsForTag("GameView").get(0).msg);
        } finally
        {
            // Destroying the game screen clears GameActivity's static instance, so later tests do
            // not find it running.
            game.destroy();
        }
    }

    @Test
    public void accountSwitchEndsTheGameAndGoesBackToSignIn()
    {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        try
        {
            Robolectric.buildActivity(VerifyActivity.class).setup();
            // The SDK's switch callback is fired directly. The game screen must then finish and
            // VerifyActivity be started from the application, as KK.resetGameToLogin does.
            Downjoy.getInstance().getLoginListener().onSwitchAccountAndRestart();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(game.get().isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
        } finally
        {
            game.destroy();
        }
    }
}
