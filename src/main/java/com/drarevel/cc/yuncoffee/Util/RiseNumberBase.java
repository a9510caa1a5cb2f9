/*
 * Declares how a rising-number text view is set up: the number, the duration and an end callback,
 * and then start is called. The setters return a RiseNumberTextView so calls can be chained, as in
 * withNumber(money).start().
 */
package com.drarevel.cc.yuncoffee.Util;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView withNumber(float number, boolean isInt);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
