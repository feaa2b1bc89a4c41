/*
 * Global switches read by coordinate conversion and by tile bitmap scaling.
 */
package vallavia.cenmapsdk.android;

public class MapConfig {
	public static boolean enableScaling = false;
	// 地图缩放比例配置参数
	public static double scale=1;

}
