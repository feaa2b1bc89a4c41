package vallavia.cenmapsdk.android.location;

/**
 * 定位结果。
 */
public class LocationData {
	private double altitude;
	private double latitude;
	private double longitude;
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
        // Planar distance over the latitude and longitude fields in their stored units, truncated to
        // int, with no earth-curvature correction. A null location throws NullPointerException.
        int distance = 0;

        double slatitude = this.latitude-location.getLatitude();
        double slongitude =  this.longitude-location.getLongitude();
        distance = (int)Math.sqrt(slatitude*slatitude+slongitude*slongitude);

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

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getBearing() {
		return bearing;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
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
