/*
 * AlertDialog builder whose positive and negative buttons, once given a label here, call the
 * subclass's onClickPositive and onClickNegative.
 */
package proj.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog builder whose buttons call onClickPositive() and onClickNegative(). Title, message,
 * cancelable and create() are the builder's own.
 */
public abstract class ConfirmDialog extends AlertDialog.Builder
{
    public ConfirmDialog(Context context)
    {
        super(context);
    }

    public abstract boolean onClickPositive();

    public abstract boolean onClickNegative();

    /**
     * The button has to be labelled through this method for onClickPositive to be called. The
     * dialog closes after the click, as AlertDialog buttons do.
     */
    public void setPositiveString(String text)
    {
        setPositiveButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onClickPositive();
            }
        });
    }

    /**
     * The same holds for the negative button and onClickNegative.
     */
    public void setNegativeString(String text)
    {
        setNegativeButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onClickNegative();
            }
        });
    }
}
