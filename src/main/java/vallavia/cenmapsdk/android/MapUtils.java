/*
 * Static helpers shared by the map code: coordinate conversion, Douglas-Peucker simplification of
 * a GeoPoint route, asset and external storage access, and little-endian packing of ints and
 * shorts. simplifyRoute clears the output and derives a threshold. collectKeptPoints then marks
 * every point as kept, lets markDeviations recursively unmark points lying close to their chord,
 * and copies the survivors in order. markDeviations measures that closeness with
 * distanceToSegment, which uses the static epsilon through the sign helpers.
 */
package vallavia.cenmapsdk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;

import vallavia.cenmapsdk.android.engine.OverlayManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class MapUtils {

	public static final int NO_VALUE = 0;
	private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Tolerance for the sign helpers; distanceToSegment uses it to treat tiny lengths and
	 * projections as zero.
	 */
	private static double epsilon = 0.01;
	public static double screenArea = 460800.0;
	public static double densityFactor = 1.5;
	private static Constructor cachedConstructor = null;
	public static int toMicroDegrees(double value) {
		return (int) (value * 1e6*MapConfig.scale);
	}

	public static int toScaledCoord(int coord) {
		// Example with scale 1: 460800 maps to 1000000, and 230400 maps to 500000.
		return (int) ((coord / screenArea) * 1e6*MapConfig.scale);
	}

	
	public static boolean intersectsBounds(Point p1, Point p2, int boundX, int boundY) {
		boolean overlapX, overlapY;
		// Each axis only checks that the two endpoints are not both past the same edge of the
		// 0..bound range, so this works like a bounding-box test on the segment.
		overlapX = (p1.x > 0 || p2.x > 0) && (p1.x < boundX || p2.x < boundX);
		overlapY = (p1.y > 0 || p2.y > 0) && (p1.y < boundY || p2.y < boundY);
		return overlapX && overlapY;
	}
	//  Douglas-Peucker算法
	public static int simplifyRoute(ArrayList<GeoPoint> points, int tolerance, ArrayList<GeoPoint> output) {
		// Null input or output returns -1 and leaves output untouched. Otherwise output is cleared
		// and 0 is returned, even when a route of fewer than two points leaves it empty.
		if(points == null || output == null)
			return -1;

		output.clear();

		long threshold = scaleDown(tolerance);

		collectKeptPoints(points, output, threshold);

		return 0;
	}

	/**
	 * Returns the number of kept points, or -1 with nothing added when the route has fewer than
	 * two points.
	 */
	private static int collectKeptPoints(ArrayList<GeoPoint> points, ArrayList<GeoPoint> output, long tolerance) {
		int index = 0;

		int size = points.size();
		if (size >= 2) {
			int[] marks = new int[size];

			for (index = 0; index < size; ++index) {//初始化，都设为要保留点
				marks[index] = 1;
			}

			markDeviations(points, marks, 0, size - 1, tolerance);// 开始递归标记偏差点（不保留的点）

			int count = 0;

			for (index = 0; index < size; ++index) {
				if (marks[index] > 0) {
					output.add(points.get(index));
					++count;
				}
			}

			return count;
		} else {
			return -1;
		}
	}

	/**
	 * Start and end stay marked because only indices strictly between them are ever cleared. Here
	 * epsilon is the threshold parameter, not the static 0.01 field.
	 */
	private static int markDeviations(ArrayList<GeoPoint> points, int[] marks, int start, int end, long epsilon) {
		if (end > start + 1) {// 开始、结束点之间存在其他点时，才有弓高
			// Starting at -1 makes sure the first interior point is chosen even when every
			// distance is 0.
			long maxDistance = -1L;
			int maxIndex = 0;

			GeoPoint startPoint = points.get(start);
			GeoPoint endPoint = points.get(end);

			for (int index = start + 1; index < end; ++index) {
				GeoPoint point = points.get(index);
				long distance = distanceToSegment(point, startPoint, endPoint);// 到直线的垂直距离，即为弓高
				if (distance > maxDistance) { // 如果弓高大于最大值，记下该编号
					maxDistance = distance;
					maxIndex = index;
				}
			}

			// With a threshold of 0 every span recurses, so all points are kept. Example: with
			// threshold 5, a farthest point at distance 7 splits the span and stays kept, since it
			// is an endpoint of both halves.
			if (maxDistance >= epsilon) {// 如果最大弓高大于误差阀值，以弓高点为中心，进行递归。
				markDeviations(points, marks, start, maxIndex, epsilon);
				markDeviations(points, marks, maxIndex, end, epsilon);
			} else {// 否则弓高点之间所有点都删除
				for (int index = start + 1; index < end; ++index) {
					marks[index] = 0;
				}
			}
		}

		return 0;
	}

	private static long scaleDown(int tolerance) {//缩放的阀值影响绘制线抽稀点数
		return (long) (OverlayManager.toScale(tolerance) / 100L);
	}

	public static boolean isSignificantlyPositive(double value) {
		return value > epsilon;
	}

	public static boolean isSignificantlyNegative(double value) {
		return value < -epsilon;
	}

	private static boolean isNearZero(double value) {
		return value < epsilon && value > -epsilon;
	}

	private static long distanceToSegment(GeoPoint point, GeoPoint start, GeoPoint end) {
		// Each coordinate is divided by 10 as an int before widening, so the remainder is dropped
		// and distances come out in tenths of the input units.
		double startX = (double) (start.getLongitude() / 10);
		double startY = (double) (start.getLatitude() / 10);
		double endX = (double) (end.getLongitude() / 10);
		double endY = (double) (end.getLatitude() / 10);
		double pointX = (double) (point.getLongitude() / 10);
		double pointY = (double) (point.getLatitude() / 10);
		double segmentDx = endX - startX;
		double segmentDy = endY - startY;
		double segmentLength = Math.sqrt(segmentDx * segmentDx + segmentDy * segmentDy);
		double toPointDx = pointX - startX;
		double toPointDy = pointY - startY;
		double startDistance = Math.sqrt(toPointDx * toPointDx + toPointDy * toPointDy);
		double projection;
		double footX;
		double footY;
		double dx;
		double dy;
		// A segment shorter than epsilon is treated as a point: the result is the distance to
		// start, or 0 when that distance is also below epsilon.
		if (isNearZero(segmentLength)) {
			if (isNearZero(startDistance)) {
				return 0L;
			} else {
				return (long) startDistance;
			}
		} else {
			// After normalising, projection is the signed distance of the point's foot along the
			// segment, measured from start.
			segmentDx /= segmentLength;
			segmentDy /= segmentLength;
			projection = toPointDx * segmentDx + toPointDy * segmentDy;
			//垂足在延长线上时，直接计算到端点的距离
			if (!isSignificantlyPositive(projection)) {
				return (long) startDistance;
			} else if (!isSignificantlyNegative(projection - segmentLength)) {
				dx = pointX - endX;
				dy = pointY - endY;
				return (long) Math.sqrt(dx * dx + dy * dy);
			} else {
				footX = startX + projection * segmentDx;
				footY = startY + projection * segmentDy;
				dx = pointX - footX;
				dy = pointY - footY;
				return (long) Math.sqrt(dx * dx + dy * dy);
			}
		}
	}

	/**
	 * Returns null when the asset cannot be opened or decoded; exceptions are printed, not thrown.
	 */
	public static Bitmap loadAssetBitmap(Context context, String fileName) {
		Object result = null;

		try {
			InputStream stream = context.getAssets().open(fileName);
			result = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (Bitmap) result;
	}
	
	/**
	 * Returns null when external storage is not mounted; MapSessionManager then falls back to
	 * internal storage.
	 */
	public static String getExternalStoragePath(){
		String sdcardPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			File sdcardDir = Environment.getExternalStorageDirectory();  
			System.out.println(sdcardDir.toString());
			sdcardPath = sdcardDir.toString();
		}
		return sdcardPath;
	}

	/**
	 * Little-endian, with b0 as the lowest byte. b3 needs no mask because its sign-extended bits
	 * shift out past bit 31. Example: 0x01, 0x00, 0x00, 0x00 gives 1.
	 */
	public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
		int value = 0;
		value |= b0 & 255;
		value |= (b1 & 255) << 8;
		value |= (b2 & 255) << 16;
		value |= b3 << 24;
		return value;
	}

	public static short bytesToShort(byte b0, byte b1) {
		short value = 0;
		value = (short) (value | b0 & 255);
		value = (short) (value | (b1 & 255) << 8);
		return value;
	}

	/**
	 * Inverse of bytesToInt: writes offset through offset+3, which must lie inside buffer.
	 */
	public static void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value & 255);
		buffer[offset + 1] = (byte) (value >> 8 & 255);
		buffer[offset + 2] = (byte) (value >> 16 & 255);
		buffer[offset + 3] = (byte) (value >> 24 & 255);
	}

	public static void writeShort(short value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value & 255);
		buffer[offset + 1] = (byte) (value >> 8 & 255);
	}

}
