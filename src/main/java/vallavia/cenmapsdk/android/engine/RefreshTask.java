/*
 * Task that empties the owning TileCache2, then sends MSG_DATA through the shared mapContext.
 */
package vallavia.cenmapsdk.android.engine;

class RefreshTask implements Task
{
final TileCache2 owner;

RefreshTask(TileCache2 owner)
{
	this.owner = owner;
}

@Override
public int execute()
{
	owner.clearAll();
	TileCache2.mapContext.sendMessage(MapEngine.MSG_DATA, TileCache2.mapContext);
	return 0;
}
}
