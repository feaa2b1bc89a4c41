package com.belrero.cst.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.belrero.cst.util.CodeTimerMessages;

/**
 * Counts down the minute before another verification code may be asked for, telling the screen's
 * handler each second (CodeTimerMessages). Started when a code has been sent; stopped with the
 * screen.
 */
public class RegisterCodeTimerService extends Service {

    private static final long WAIT_MILLIS = 60 * 1000;

    private static Handler handler;

    private CountDownTimer timer;

    /** The handler of the screen now waiting; set before the service is started. */
    public static void setHandler(Handler screenHandler) {
        handler = screenHandler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send(CodeTimerMessages.TIMER_TICK, (millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                send(CodeTimerMessages.TIMER_FINISHED, "重新获取");
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void send(int what, String text) {
        if (handler != null) {
            handler.obtainMessage(what, text).sendToTarget();
        }
    }
}
