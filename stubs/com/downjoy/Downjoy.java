/*
 * Stand-in for the Downjoy sign-in and payment SDK, which is not part of this project and is not
 * rebuilt. Login asks for an account name in a plain dialog: a name signs in, an empty name or
 * cancel is a login error. Payment is a billing stand-in: it answers unpaid unless a test's own
 * call to setAnswerPaid(true) says otherwise. The open login's listener is kept, so that a test
 * can play the SDK's own events (account switch, logout error, error).
 */
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

public class Downjoy
{
    private static Downjoy instance;

    private CallbackListener loginListener;
    private boolean answerPaid;

    public static synchronized Downjoy getInstance()
    {
        if (instance == null)
        {
            instance = new Downjoy();
        }
        return instance;
    }

    /** The floating icon, its place and the restart on an account switch are not drawn or done here. */
    public void showDownjoyIconAfterLogined(boolean show)
    {
    }

    public void setInitLocation(int location)
    {
    }

    public void setRestartOnSwitchAccount(boolean restart)
    {
    }

    public void openLoginDialog(Activity activity, final CallbackListener listener)
    {
        loginListener = listener;
        final EditText name = new EditText(activity);
        name.setHint("account");
        new AlertDialog.Builder(activity).setTitle("Downjoy login").setView(name).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String account = name.getText().toString().trim();
                        if (account.isEmpty())
                        {
                            listener.onLoginError(new DownjoyError(101, "empty account name"));
                            return;
                        }
                        Bundle info = new Bundle();
                        info.putString("dj_mid", String.valueOf(account.hashCode() & 0x7fffffff));
                        info.putString("dj_username", account);
                        info.putString("dj_nickname", account);
                        info.putString("dj_token", UUID.randomUUID().toString());
                        listener.onLoginSuccess(info);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onLoginError(new DownjoyError(102, "login cancelled"));
                    }
                }).show();
    }

    /** The listener of the last login opened. */
    public CallbackListener getLoginListener()
    {
        return loginListener;
    }

    public void openPaymentDialog(Activity activity, float money, String goodsName, final String orderId, final CallbackListener listener)
    {
        Log.i("Downjoy", "payment " + orderId + " " + goodsName + " " + money);
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (answerPaid)
                {
                    listener.onPaymentSuccess(orderId);
                } else
                {
                    listener.onPaymentError(new DownjoyError(201, "not paid"), orderId);
                }
            }
        });
    }

    /** For a test only: whether payment answers paid. */
    public void setAnswerPaid(boolean paid)
    {
        answerPaid = paid;
    }

    public void destroy()
    {
        loginListener = null;
    }
}
