/*
 * Timer task that, each time it runs, sends a Message carrying messageCode and payload to handler.
 * handler must be set before the run, otherwise nothing is sent.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class TileTimerTask extends TimerTask {
	public int messageCode;
	public Handler handler = null;
	public Object payload = null;
	public int sequence;
	final OverlayManager layer;

	TileTimerTask(OverlayManager layer) {
		this.layer=layer;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = messageCode;
		message.obj = payload;
		if (handler != null)
			handler.sendMessage(message);
	}

}
