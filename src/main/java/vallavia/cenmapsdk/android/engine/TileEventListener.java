/*
 * Two callbacks, onTileAdded and onTileRemoved, each receiving an int status.
 */
package vallavia.cenmapsdk.android.engine;

public interface TileEventListener {
	void onTileAdded(int status);

	void onTileRemoved(int status);
}
