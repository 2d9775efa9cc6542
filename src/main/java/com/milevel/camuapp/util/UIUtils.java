/*
 * Helpers for classifying screen size, converting between dp and pixels, and animating a TextView
 * from one number to another.
 */
package com.milevel.camuapp.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class UIUtils {

  public static boolean isTablet(Context context) {
    return false;
  }

  public static boolean isTabletNew(Context context) {
    // Tests the configuration's screen size bucket rather than smallest width. Large or xlarge
    // counts as a tablet, while normal and small do not.
    boolean isSw600 = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    boolean isSw720 = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    boolean isTablet = isSw600 || isSw720;
    return isTablet;
  }

  public static float convertDpToPixel(float dp, Context context){
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // 160 dpi is the baseline density. On a 320 dpi screen the factor is 2, so 10 dp becomes 20
    // px.
    float px = dp * (metrics.densityDpi / 160f);
    return px;
  }

  public static float convertPixelsToDp(float px, Context context){
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Inverse of convertDpToPixel. At 480 dpi the factor is 3, so 30 px becomes 10 dp.
    float dp = px / (metrics.densityDpi / 160f);
    return dp;
  }

    public static void runningNumberAnimator(final TextView view, double oldVal,double newVal){

        ValueAnimator runningNumberAnimator = new ValueAnimator();
        // The values are boxed as Double objects, which is why the custom evaluator below is
        // needed.
        runningNumberAnimator.setObjectValues(oldVal, newVal);
        runningNumberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's value is a Double that String.valueOf turns into text before
                // formatting, so 125 is passed on as "125.0".
                view.setText(Strings.numberFormat(String.valueOf(animation.getAnimatedValue())));
            }
        });
        runningNumberAnimator.setEvaluator(new TypeEvaluator<Double>() {
            @Override
            public Double evaluate(float fraction, Double startValue, Double endValue) {
                // Linear interpolation: going from 100 to 200, a fraction of 0.25 gives 100 + 100
                // × 0.25 = 125.0.
                return startValue + ((endValue - startValue) * fraction);
            }
        });
        // Set the duration of the animation
        // You may play with this to achieve desired results
        runningNumberAnimator.setDuration(800);
        // Runs for 800 ms with the default interpolator. start must be called on a thread that has
        // a Looper.
        runningNumberAnimator.start();

    }

}
