package vallavia.cenmapsdk.android.location;

/**
 * 定位结果。
 */
public class LocationData {
	private double altitude;
	private double longitude;
	private double course;
	private float speed;
	private boolean valid;
	private String provider;
	private float bearing;

	public float getSpeed() {
		return speed;
	}

	/**
	 * 计算两个位置的距离
	 * 
	 * @param location
	 *            比较的点
	 * @return 距离
	 */
	public int distanceTo(LocationData location) {
        // Planar distance over the longitude and course fields in their stored units, truncated to
        // int, with no earth-curvature correction. A null location throws NullPointerException.
        int distance = 0;

        double slongitude = this.longitude-location.getLongitude();
        double slatitude =  this.course-location.getCourse();
        distance = (int)Math.sqrt(slongitude*slongitude+slatitude*slatitude);

        return distance;

	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getBearing() {
		return bearing;
	}

	public void setCourse(double course) {
		this.course = course;
	}

	public double getCourse() {
		return course;
	}

	/**
	 * 返回位置是否定位成功。
	 * 
	 * @return true：找到定位源；false：未定位到有效定位数据。
	 */
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}


}
