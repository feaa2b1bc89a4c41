package vallavia.cenmapsdk.android.map;

/**
 * MapView视图的缩放监听接口
 */
public interface ZoomListener {
	/**
	 * 缩放回调
	 */
	void onZoom(int level, int x, int y);
}
