/*
 * Stand-in for the Downjoy SDK's listener base (the sign-in and payment SDK is not part of this
 * project). Each callback does nothing unless overridden.
 */
package com.downjoy;

import android.os.Bundle;

public class CallbackListener
{
    public void onLoginSuccess(Bundle info)
    {
    }

    public void onLoginError(DownjoyError error)
    {
    }

    public void onError(Error error)
    {
    }

    public void onLogoutSuccess()
    {
    }

    public void onLogoutError(DownjoyError error)
    {
    }

    public void onSwitchAccountAndRestart()
    {
    }

    public void onPaymentSuccess(String extInfo)
    {
    }

    public void onPaymentError(DownjoyError error, String extInfo)
    {
    }
}
