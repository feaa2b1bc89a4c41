package vallavia.cenmapsdk.android.map;

/**
 * SelectionListener is notified by MarkerOverlay when its selected item
 * changes.
 * 
 * @see MarkerOverlay
 * 
 */
public interface SelectionListener {
	/**
	 * 选中渲染层点击渲染对象
	 * @param itemOverlay 渲染层对象
	 * @param item 点击对象
	 */
	void onSelectionChanged(MarkerOverlay itemOverlay, OverlayItem item);
}
