package com.belrero.cst.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrero.cst.StartUpActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceOne extends Service {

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
						if (!StartUpActivity.isServiceRunning(ServiceOne.this,
								"com.belrero.cst.service.ServiceTwo")) {
							Intent intent = new Intent(ServiceOne.this,
									ServiceTwo.class);
							startService(intent);
						}
					}
				}, 0, 1000);
			}
		}).start();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
