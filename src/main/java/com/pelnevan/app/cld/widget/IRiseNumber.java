/*
 * Declares the calls for a view that animates a number upward over a set duration.
 */
package com.pelnevan.app.cld.widget;

import java.math.BigDecimal;

public interface IRiseNumber {
    void withNumber(BigDecimal number);

    void withNumber(int number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);

    void start();
}
