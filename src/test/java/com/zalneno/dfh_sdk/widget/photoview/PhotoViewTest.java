/*
 * Checks PhotoView double-tap zoom by reading the x-scale of its image matrix. A 100x50 bitmap is
 * laid out in a 200x200 view. tap sends a down/up pair 50 ms apart at one point, and two taps 150
 * ms apart make a double tap.
 */
package com.zalneno.dfh_sdk.widget.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PhotoViewTest {

    private PhotoView view;

    /**
     * With uniform scaling, MSCALE_X of the image matrix is the current zoom.
     */
    private float scale() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void tap(long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void doubleTapZoomsAndASecondReturns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PhotoView(activity);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // Fitting gives 200/100 = 2.0: the 100-pixel width fills 200, and the height grows to 100,
        // which still fits in 200.
        assertEquals(2.0f, scale(), 0.001f);

        long t = SystemClock.uptimeMillis();
        tap(t);
        // The second down comes 150 ms after the first, close enough to count as a double tap,
        // which doubles the fitted scale to 4.
        tap(t + 150);
        assertEquals(4.0f, scale(), 0.001f);

        // Starts 1000 ms after the first pair, so it begins a new double tap rather than extending
        // the old one, and the zoom goes back to the fitted 2.
        tap(t + 1000);
        tap(t + 1150);
        assertEquals(2.0f, scale(), 0.001f);
    }
}
