/*
 * Static fields hold what the update screen shows, so a worker thread can change them without a
 * view reference. Each setter then asks the last view constructed to redraw through
 * postInvalidate, which may be called from any thread.
 */
package proj.syjt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The update screen: the notice (the archive being unpacked), the current file and, while
 * unpacking, the bar. The static setters may be called from any thread.
 */
public class ResUpdateView extends View
{
    public static String noticString = "";
    public static String updateBarString = "";

    private static ResUpdateView shown;
    /** 0 preparing, 1 unpacking. */
    private static int state;
    private static int loadBar;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ResUpdateView(Context context)
    {
        super(context);
        shown = this;
        paint.setTextSize(32);
    }

    public static void setState(int s)
    {
        state = s;
        redraw();
    }

    public static void setLoadBar(int percent)
    {
        loadBar = percent;
        redraw();
    }

    private static void redraw()
    {
        if (shown != null)
        {
            shown.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        int w = getWidth();
        // Text and bar are laid out around a line at three quarters of the height: the notice 60
        // px above, the file name 80 px below, and a bar 30 px tall with 40 px margins.
        int y = getHeight() * 3 / 4;
        paint.setColor(Color.WHITE);
        canvas.drawText(noticString, 40, y - 60, paint);
        canvas.drawText(updateBarString, 40, y + 80, paint);
        if (state == 1)
        {
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(40, y, w - 40, y + 30, paint);
            paint.setColor(Color.GREEN);
            // The fill is capped at 100. With width 1080 and loadBar 50 it spans (1080 - 80) * 50
            // / 100 = 500 px, ending at x 540.
            canvas.drawRect(40, y, 40 + (w - 80) * Math.min(loadBar, 100) / 100, y + 30, paint);
        }
    }
}
