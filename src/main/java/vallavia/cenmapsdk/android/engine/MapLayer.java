package vallavia.cenmapsdk.android.engine;

/**
 * One region page of a MapCache: 8x8 tile headers, read from and written to loc.info row by row.
 */
class MapLayer {
	final TileHeader[][] tiles = new TileHeader[8][8];

	MapLayer(MapCache owner) {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				tiles[i][j] = new TileHeader(owner);
			}
		}
	}
}
