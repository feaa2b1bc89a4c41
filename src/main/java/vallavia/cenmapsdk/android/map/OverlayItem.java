/*
 * Holds one map point with a title, a snippet and an optional marker Drawable. It can report which
 * image the marker shows for a set of state flags without leaving the marker's own state changed.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.drawable.Drawable;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * 最小的Overlay单位，一个Overlay可以包含多个OverlayItem
 */
public class OverlayItem {
	/**
	 * 地理坐标
	 */
	protected final GeoPoint location;
	
	/**
	 * 显示标题
	 */
	protected final String title;
	protected final String snippet;
	protected Drawable marker;

	/**
	 * 构造函数
	 * 
	 * @param aLocation 地里坐标
	 * @param aTitle 标题
	 * @param aSnippet 备注
	 */
	public OverlayItem(GeoPoint aLocation, String aTitle, String aSnippet) {
		location = aLocation;
		title = aTitle;
		snippet = aSnippet;
		marker = null;
	}

	/**
	 * Bits 0x1, 0x2 and 0x4 each append one fixed state value, in that order, and the array is
	 * trimmed to the count found. Example: flags 0x5 give two entries.
	 */
	private static int[] stateSetFromFlags(int flags) {
		int[] states = new int[3];
		int i = 0;
		if ((flags & 0x1) != 0)
			states[(i++)] = 16842919;
		if ((flags & 0x2) != 0)
			states[(i++)] = 16842913;
		if ((flags & 0x4) != 0)
			states[(i++)] = 16842908;
		int[] result = new int[i];
		for (int j = 0; j < i; ++j)
			result[j] = states[j];
		return result;
	}

	/**
	 * 获取当前的气泡图标
	 * 
	 * @param stateBitset 状态标志位
	 * @return 返回当前的Drawable对象，可能为空
	 */
	public Drawable getDrawableForState(int stateBitset)
	{
		if (marker == null)
			return null;
		// The marker's state is saved and restored around the lookup so the query has no lasting
		// effect.
		int[] previousState = marker.getState();
		int[] newState = stateSetFromFlags(stateBitset);
		marker.setState(newState);
		Drawable current = marker.getCurrent();
		marker.setState(previousState);
		return current;
	}

	/**
	 * 获取绑定的地理坐标
	 * 
	 * @return 返回绑定的地理坐标
	 */
	public GeoPoint getLocation() {
		return location;
	}
}
