package com.belrero.cst.util;

/** The messages RegisterCodeTimerService sends to the screen waiting for a verification code. */
public class CodeTimerMessages {

    /** A second has passed; obj is the button's text ("59秒后重发"). */
    public static final int TIMER_TICK = 1001;
    /** The wait is over; obj is the button's text again. */
    public static final int TIMER_FINISHED = 1002;
}
