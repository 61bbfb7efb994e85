/*
 * Tests CoordinateUtil: conversions among WGS-84, GCJ-02 and BD-09 that need no service, checked
 * by shift sizes and by round trips within a few metres; a point outside China left unchanged; and
 * plane and address lookups run against local stub servers and then again after those are stopped.
 */
package com.dravilix.mdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import geo.StubServers;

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
		// Equirectangular estimate: the latitude difference and the longitude difference scaled by
		// the cosine of the latitude, both in radians, times 6371000 m. Example: 0.001 degree of
		// latitude gives about 111 m.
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
			// GCJ-02 must move each point between 100 and 1000 m, and converting back must land
			// within 5 m of the start.
			assertTrue("shift " + shift, shift > 100 && shift < 1000);
			assertTrue(metres(wgs, util.GCJ02_Convert_WGS84(gcj)) < 5);
			Coordinate bd = util.WGS84_Convert_BD09(wgs);
			// BD-09 must lie more than 100 m from GCJ-02.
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
		// assertEquals on Double uses equals, so the values must be exactly unchanged.
		assertEquals(london.getLon(), gcj.getLon());
		assertEquals(london.getLat(), gcj.getLat());
	}

	@Test
	public void planeConversionsRoundTripThroughTheService() throws Exception
	{
		// The stub servers answer service calls only inside this try block.
		HttpServer server = StubServers.start();
		try
		{
			for (Coordinate wgs : new Coordinate[] { point(114.305, 30.593), point(116.397, 39.908) })
			{
				Coordinate plane = util.WGS84_Convert_CJ80(wgs);
				// lat holds the northing in metres: about 3.39 million at 30.6 degrees north and
				// 4.42 million at 39.9, both within the range.
				assertTrue(plane.getLat() > 3000000 && plane.getLat() < 4500000);
				Coordinate back = util.CJ80_Convert_WGS84(plane);
				// The plane round trip must agree within 1 cm.
				assertTrue(metres(wgs, back) < 0.01);
				Coordinate bd = util.WGS84_Convert_BD09(wgs);
				assertTrue(metres(bd, util.LYJ_Convert_BD09(util.BD09_Convert_LYJ(bd))) < 5);
			}
		}
		finally
		{
			server.stop(0);
		}
		// With the servers stopped, the conversion gives a Coordinate with null parts instead of
		// throwing.
		Coordinate none = util.WGS84_Convert_CJ80(point(114.305, 30.593));
		assertNull(none.getLon());
		assertNull(none.getLat());
	}

	@Test
	public void addressOfBaiduPointFromTheGeocoder() throws Exception
	{
		// These BD-09 points are computed before any server starts, so they need no service.
		Coordinate beijing = util.WGS84_Convert_BD09(point(116.397, 39.908));
		Coordinate shanghai = util.WGS84_Convert_BD09(point(121.4737, 31.2304));
		HttpServer server = StubServers.start();
		try
		{
			assertEquals("北京市东城区", util.getPositionDescriptionByBD09(beijing));
			assertEquals("上海市黄浦区", util.getPositionDescriptionByBD09(shanghai));
		}
		finally
		{
			server.stop(0);
		}
		// With the server stopped, the address is an empty string.
		assertEquals("", util.getPositionDescriptionByBD09(beijing));
	}
}
