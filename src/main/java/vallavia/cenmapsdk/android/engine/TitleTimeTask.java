/*
 * Timer callback that posts a new TitleTimeCheck for the same TileCache onto the engine's request
 * queue, so the check runs from that queue, not inside run().
 */
package vallavia.cenmapsdk.android.engine;

import java.util.TimerTask;

class TitleTimeTask extends TimerTask
{
    final TileCache owner;

    TitleTimeTask(TileCache owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        TileCache.engine.getRequestQueue().post(new TitleTimeCheck(this.owner));
    }
}
