/*
 * Checks the tile timestamp and clears the tile cache with clear2 when the stamp changed, or
 * always when not in offlineMode. Either way it sends MSG_ABORT at the end.
 */
package vallavia.cenmapsdk.android.engine;

import android.util.Log;

class TitleTimeCheck implements Task {

	final TileCache owner;

	TitleTimeCheck(TileCache owner) {

		this.owner = owner;
	}

	@Override
	public int execute() {

		if (TileCache.offlineMode) {
			HttpSession session = new HttpSession();
			String url = new StringBuilder(String.valueOf(TileCache.baseUrl))
					.append(TileCache.serverPath).append("/timestamp.txt")
					.toString();

			boolean ok = session.open(url);

			if (ok)
				ok = session.connect(10000);

			if (ok) {
				session.readResponse();
				byte[] data = session.getBuffer();
				// Only the first 12 characters are compared; a shorter response makes substring
				// throw StringIndexOutOfBoundsException, which is not caught here.
				String stamp = new String(data).substring(0, 12);
				// A changed stamp clears the cache, stores the new stamp and sends MSG_CLEAR.
				if (!TileCache.tileStamp.equals(stamp) || !TileCache.offlineMode) {
					this.owner.clear2();
					TileCache.tileStamp = new String(data).substring(0, 12);
					TileCache.engine.sendMessage(MapEngine.MSG_CLEAR,
							TileCache.engine);
				}
			}

			session.disconnect();
			Log.e("dtmTitleTime", "dtmTitleTimeDownloadFailed=" + url);
		} else {
			this.owner.clear2();
			TileCache.engine.sendMessage(MapEngine.MSG_CLEAR, TileCache.engine);
		}

		// Sent after whichever branch ran.
		TileCache.engine.sendMessage(MapEngine.MSG_ABORT, TileCache.engine);

		return 0;
	}
}
