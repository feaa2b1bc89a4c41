package com.belrero.cst.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrero.cst.StartUpActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceTwo extends Service {

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// restart the partner service whenever it is not running
						if (!StartUpActivity.isServiceRunning(ServiceTwo.this,
								"com.belrero.cst.service.ServiceOne")) {
							Intent intent = new Intent(ServiceTwo.this,
									ServiceOne.class);
							startService(intent);
						}
					}
				}, 0, 1000);
			}
		}).start();
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
