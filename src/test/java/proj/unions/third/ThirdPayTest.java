package proj.unions.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.downjoy.Downjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import proj.syjt.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest
{
    private ActivityController<GameActivity> game;

    @Before
    public void startGame()
    {
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void endGame()
    {
        // Downjoy is a process-wide singleton, so the paid answer must be reset here or it would
        // carry into the next test.
        Downjoy.getInstance().setAnswerPaid(false);
        game.destroy();
    }

    /** Pays as the engine does, then gives the alert shown. */
    private String pay(String price)
    {
        Bundle order = new Bundle();
        order.putString("KEY_ROLEID", "1001");
        order.putString("KEY_ROLENAME", "hero");
        order.putString("KEY_ROLELV", "10");
        order.putString("KEY_SERVERID", "3");
        order.putString("KEY_ORDER_ID", "order-1");
        order.putString("KEY_GOODS_NAME", "gold");
        order.putString("KEY_GOODS_PRICE", price);
        order.putString("KEY_EXTRA_MSG", "");
        new ThirdPay().onCreate(game.get(), order);
        // Runs work queued on the main thread, so the payment callback and its alert exist before
        // the alert is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unpaidPaymentAlertsFailure()
    {
        assertEquals("交易失败！", pay("6.00"));
        assertEquals("payment order-1 gold 6.0", ShadowLog.getLogsForTag("Downjoy").get(0).msg);
    }

    @Test
    public void paidPaymentAlertsSuccess()
    {
        Downjoy.getInstance().setAnswerPaid(true);
        assertEquals("交易成功！", pay("6.00"));
    }

    @Test
    public void malformedPriceStillOpensPaymentWithAmountZero()
    {
        assertEquals("交易失败！", pay("six"));
        // The price "six" is not a number, yet the payment is still logged, with amount 0.0.
        assertEquals("payment order-1 gold 0.0", ShadowLog.getLogsForTag("Downjoy").get(0).msg);
    }
}
