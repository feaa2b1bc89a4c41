/*
 * Holds a public, changeable static base URL for city weather info requests.
 */
package com.belrero.common;

public class WeatherConstants {
	
	public static String cityInfoUrl = "http://www.weather.com.cn/data/cityinfo/";

}
