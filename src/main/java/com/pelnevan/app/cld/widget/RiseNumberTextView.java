/*
 * Shows a number by counting it up from zero in the text, driven by a ValueAnimator over
 * BigDecimal values. withNumber stores the target, setDuration and setOnEndListener tune the run,
 * and start() calls runObject. runObject picks the DecimalFormat fnum from the view id and the
 * target's length, then animates. PointEvaluator formats every frame with that fnum, and the
 * update listener writes each frame as text. On the last frame the listener marks the view stopped
 * and notifies the EndListener.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.lib.util.AppUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView implements IRiseNumber {
    /**
     * start() sets RUNNING and the final animation frame resets it to STOPPED. While RUNNING,
     * further start() calls are ignored.
     */
    private static final int RUNNING = 1;
    private static final int STOPPED = 0;
    /**
     * Assigned in runObject before the animator is built, and read by PointEvaluator on every
     * frame.
     */
    private java.text.DecimalFormat fnum;
    private BigDecimal number;
    /**
     * Both withNumber overloads reset this to zero, so every run counts up from 0.
     */
    private BigDecimal fromNumber;
    private int mPlayingState = STOPPED;
    /**
     * Animation length in milliseconds, used unchanged by each later start().
     */
    private long duration = 1000L;
    private EndListener mEndListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }


    /**
     * Styles by view id. The balance id gets orange text and every other id gets white. The two
     * amount ids get size 20 and every other id gets 16, in scaled pixels for setTextSize(float).
     */
    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (getId() == R.id.tv_withdrawal_current_balance) {
            setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            setTextColor(context.getResources().getColor(R.color.white));
        }
        if (getId() == R.id.tv_personal_amount || getId() == R.id.tv_withdrawal_current_balance) {
            setTextSize(20);
        } else {
            setTextSize(16);
        }
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRunning() {
        return (this.mPlayingState == RUNNING);
    }

    static final int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE};

    /**
     * Counts the decimal digits of a non-negative int by returning the index of the first bound it
     * does not exceed, plus one. For example, 12345 stops at 99999 (index 4) and returns 5. The
     * last bound, Integer.MAX_VALUE, ends the loop for every input, and negative values return 1.
     */
    static int sizeOfInt(int x) {
        for (int i = 0; ; i++)
            if (x <= sizeTable[i])
                return i + 1;
    }

    private void runObject() {
        // Measures the final value at two decimals, including any minus sign. For example, 1234.5
        // becomes "1234.50", which has length 7.
        DecimalFormat df = new DecimalFormat("##0.00");
        String formatted = df.format(number);
        int length = formatted.length();
        if (getId() == R.id.tv_personal_amount || getId() == R.id.tv_withdrawal_current_balance) {
            // The count of 0s before the point fixes the minimum integer digits at the final
            // width, so frames keep that width. A target of 1234.5 selects "##0,000.00", a frame
            // at 12.3 shows "0,012.30", and the end shows "1,234.50". Lengths below 5 or above 13
            // use the unpadded default.
            switch (length) {
                case 5:
                    fnum = new DecimalFormat("##00.00");
                    break;
                case 6:
                    fnum = new DecimalFormat("##000.00");
                    break;
                case 7:
                    fnum = new DecimalFormat("##0,000.00");
                    break;
                case 8:
                    fnum = new DecimalFormat("##00,000.00");
                    break;
                case 9:
                    fnum = new DecimalFormat("##000,000.00");
                    break;
                case 10:
                    fnum = new DecimalFormat("##0,000,000.00");
                    break;
                case 11:
                    fnum = new DecimalFormat("##00,000,000.00");
                    break;
                case 12:
                    fnum = new DecimalFormat("##000,000,000.00");
                    break;
                case 13:
                    fnum = new DecimalFormat("##0,000,000,000.00");
                    break;
                default:
                    fnum = new DecimalFormat("##0.00");
                    break;
            }
        } else if (getId() == R.id.tv_personal_rating) {
            fnum = new DecimalFormat("##0.0");
        } else {
            // These patterns use the same length, measured at two decimals, but have no fraction
            // part. A length of 5 (such as "12.00") gives two integer digits, and fractional
            // frames are rounded by DecimalFormat.
            switch (length) {
                case 5:
                    fnum = new DecimalFormat("##00");
                    break;
                case 6:
                    fnum = new DecimalFormat("##000");
                    break;
                case 7:
                    fnum = new DecimalFormat("##0,000");
                    break;
                case 8:
                    fnum = new DecimalFormat("##00,000");
                    break;
                case 9:
                    fnum = new DecimalFormat("##000,000");
                    break;
                case 10:
                    fnum = new DecimalFormat("##0,000,000");
                    break;
                case 11:
                    fnum = new DecimalFormat("##00,000,000");
                    break;
                case 12:
                    fnum = new DecimalFormat("##000,000,000");
                    break;
                case 13:
                    fnum = new DecimalFormat("##0,000,000,000");
                    break;
                default:
                    fnum = new DecimalFormat("##0");
                    break;
            }
        }
        // The evaluator returns an already formatted String, so getAnimatedValue().toString() is
        // the display text.
        ValueAnimator anim = ValueAnimator
                .ofObject(new PointEvaluator(), fromNumber, number);

        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setText(valueAnimator.getAnimatedValue().toString());
                // The state resets before the callback runs, so the callback may call start()
                // again for a new run.
                if (valueAnimator.getAnimatedFraction() >= 1) {
                    mPlayingState = STOPPED;
                    if (mEndListener != null)
                        mEndListener.onEndFinish();
                }
            }
        });
        anim.start();
    }

    @Override
    public void start() {
        // withNumber must come first: runObject formats number, and it is null until set.
        if (isRunning())
            return;
        mPlayingState = RUNNING;
        runObject();
    }

    @Override
    public void withNumber(BigDecimal number) {
        this.number = number;
        this.fromNumber = BigDecimal.ZERO;
    }

    @Override
    public void withNumber(int number) {
        // The int converts exactly with scale 0.
        this.number = new BigDecimal(number);
        this.fromNumber = BigDecimal.ZERO;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        this.mEndListener = callback;
    }

    public class PointEvaluator implements TypeEvaluator {


        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            // Passes end, start and the fraction, converted exactly from float, through AppUtil's
            // minus, multiply and add. The result is then formatted with the current fnum.
            BigDecimal value = AppUtil.add(AppUtil.multiply(AppUtil.minus(end, start), new BigDecimal(fraction)), start);
            return fnum.format(value);
        }
    }

    public static interface EndListener {
        public void onEndFinish();
    }

}
