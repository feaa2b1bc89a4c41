/*
 * Timer callback that posts a RefreshTask to the request queue instead of clearing on the timer's
 * thread.
 */
package vallavia.cenmapsdk.android.engine;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask
{
final TileCache2 owner;

RefreshTimerTask(TileCache2 owner)
{
	super();
	this.owner = owner;
}

@Override
public void run()
{
	TileCache2.mapContext.getRequestQueue().post(new RefreshTask(owner));
}
}
