/*
 * Stand-in for the Downjoy SDK's alert helper (the sign-in and payment SDK is not part of this
 * project).
 */
package com.downjoy.util;

import android.app.AlertDialog;
import android.content.Context;

public class Util
{
    public static void alert(Context context, String message)
    {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
