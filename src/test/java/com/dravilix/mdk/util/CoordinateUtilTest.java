package com.dravilix.mdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordinateUtilTest
{
	private final CoordinateUtil util = new CoordinateUtil();

	static Coordinate point(double lon, double lat)
	{
		Coordinate c = new Coordinate();
		c.setLon(lon);
		c.setLat(lat);
		return c;
	}

	/** Distance in metres on a sphere, enough for offsets of a few hundred metres. */
	static double metres(Coordinate a, Coordinate b)
	{
		double r = 6371000, rad = Math.PI / 180;
		double dLat = (b.getLat() - a.getLat()) * rad;
		double dLon = (b.getLon() - a.getLon()) * rad * Math.cos(a.getLat() * rad);
		return r * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	@Test
	public void localConversionsShiftAndReturnInChina()
	{
		Coordinate[] points = { point(116.397, 39.908), point(121.4737, 31.2304) };
		for (Coordinate wgs : points)
		{
			Coordinate gcj = util.WGS84_Convert_GCJ02(wgs);
			double shift = metres(wgs, gcj);
			assertTrue("shift " + shift, shift > 100 && shift < 1000);
			assertTrue(metres(wgs, util.GCJ02_Convert_WGS84(gcj)) < 5);
			Coordinate bd = util.WGS84_Convert_BD09(wgs);
			assertTrue(metres(gcj, bd) > 100);
			assertTrue(metres(wgs, util.BD09_Convert_WGS84(bd)) < 5);
			assertTrue(metres(gcj, util.BD09_Convert_GCJ02(util.GCJ02_Convert_BD09(gcj))) < 5);
		}
	}

	@Test
	public void pointOutsideChinaIsUnchanged()
	{
		Coordinate london = point(-0.1276, 51.5072);
		Coordinate gcj = util.WGS84_Convert_GCJ02(london);
		assertEquals(london.getLon(), gcj.getLon());
		assertEquals(london.getLat(), gcj.getLat());
	}
}
