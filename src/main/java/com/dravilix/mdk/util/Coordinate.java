/*
 * Longitude and latitude as boxed Doubles, so an unset part is null.
 */
package com.dravilix.mdk.util;

/**
 * 经纬度坐标
 */
public class Coordinate
{
	private Double lon;

	private Double lat;

	public Coordinate()
	{
	}

	/**
	 * 由转换服务返回的"lon,lat"构建坐标；为null时得到空坐标
	 */
	public Coordinate(String lonLat)
	{
		if (lonLat != null)
		{
			// "114.3, 30.5" gives lon 114.3 and lat 30.5; fewer than two parts throws, and extra
			// parts are ignored.
			String[] parts = lonLat.split(",");
			this.lon = Double.valueOf(parts[0].trim());
			this.lat = Double.valueOf(parts[1].trim());
		}
	}

	public Double getLon()
	{
		return lon;
	}

	public void setLon(Double lon)
	{
		this.lon = lon;
	}

	public Double getLat()
	{
		return lat;
	}

	public void setLat(Double lat)
	{
		this.lat = lat;
	}
}
