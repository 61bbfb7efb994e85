/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09 locally with closed-form formulas, and to
 * or from LYJ and CJ80 through a SOAP web service. That endpoint, like the reverse-geocoding
 * endpoint, is read from Coordinate.properties when an instance is built. The private inner
 * classes hold the local math: WGS84_GCJ02 adds a position-dependent offset, GCJ02_BD09 perturbs
 * the point in polar form, and WGS84_BD09 chains the two through GCJ-02. Conversions involving LYJ
 * or CJ80 pivot through WGS-84, so a BD-09 point passes through both local steps before the remote
 * call. Errors are printed; getDataByWebService then returns null and the geocoder returns its
 * initial empty result.
 */
package com.dravilix.mdk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.codehaus.jettison.json.JSONObject;

public class CoordinateUtil {

	/**
	 * Endpoint of the LYJ/CJ80 conversion service. The constructor sets it from the properties
	 * file; it becomes null if the key is absent and keeps its initial value if loading fails.
	 */
	private String c_serviceUrl = new String();

	/**
	 * Base URL for reverse geocoding, read from the properties file in the same way.
	 */
	private String c_geocoderUrl = new String();

	/**
	 * 初始化服务调用实例
	 * 
	 */
	public CoordinateUtil() {
		Properties property = new Properties();
		try {
			// The properties file is opened as a plain file inside the directory that the
			// classpath root resolves to.
			String realPath = this.getClass().getResource("/").getPath();
			try (FileInputStream in = new FileInputStream(realPath
					+ "/Coordinate.properties")) {
				property.load(in);
			}
			c_serviceUrl = property.getProperty("CoordinateUtil.Conversion.serviceUrl");
			c_geocoderUrl = property.getProperty("CoordinateUtil.Geocoder.serviceUrl");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 根据百度坐标系的经纬度获取省市区描述
	 * 
	 * @param c
	 * @return
	 */
	public String getPositionDescriptionByBD09(Coordinate c) {
		String result = "";

		try {
			// The query puts latitude before longitude and asks for JSON output.
			URL url = new URL(c_geocoderUrl
					+ "?ak=YOUR_BAIDU_AK&location="
							+ c.getLat() + "," + c.getLon() + "&output=json");
			String urlSource = HttpUtil.getURLSource(url);
			JSONObject json = new JSONObject(urlSource);
			// The address is read from result.formatted_address. A missing key, a failed cast or a
			// network error lands in the catch and leaves the result at its initial value.
			JSONObject jsonResult = (JSONObject) json.get("result");
			String formattedAddress = (String) jsonResult
					.get("formatted_address");
			if (formattedAddress != null
					&& !formattedAddress.equalsIgnoreCase("")) {
				result = formattedAddress;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 百度 到 LYJ 的转换函数
	 * 
	 * @param c
	 */
	public Coordinate BD09_Convert_LYJ(Coordinate c) {
		// Takes two hops: BD-09 to WGS-84 locally, then WGS-84 to LYJ through the remote service.
		return WGS84_Convert_LYJ(BD09_Convert_WGS84(c));
	}

	/**
	 * 坐标转换接口
	 * 
	 * @param c
	 *            坐标
	 */
	public Coordinate WGS84_Convert_LYJ(Coordinate c) {
		// Calls the remote operation w2c with lon and then lat as strings and hands the string
		// reply to the Coordinate constructor. It sends exactly the same request as
		// WGS84_Convert_CJ80.
		return new Coordinate(this.getDataByWebService(c_serviceUrl,
				"http://tempuri.org/", "w2c", "http://tempuri.org/w2c",
				new String[] { "lon", "lat" }, new Object[] {
						c.getLon().toString(), c.getLat().toString() }));
	}

	/**
	 * 坐标转换接口
	 * 
	 * @param c
	 *            坐标
	 */
	public Coordinate LYJ_Convert_WGS84(Coordinate c) {
		// Uses the remote c2w operation, which is the same request CJ80_Convert_WGS84 sends.
		return new Coordinate(this.getDataByWebService(c_serviceUrl,
				"http://tempuri.org/", "c2w", "http://tempuri.org/c2w",
				new String[] { "lon", "lat" }, new Object[] {
						c.getLon().toString(), c.getLat().toString() }));
	}

	public Coordinate LYJ_Convert_BD09(Coordinate c) {
		return WGS84_Convert_BD09(LYJ_Convert_WGS84(c));
	}

	public Coordinate GCJ02_Convert_LYJ(Coordinate c) {
		return WGS84_Convert_LYJ(GCJ02_Convert_WGS84(c));
	}

	public Coordinate LYJ_Convert_GCJ02(Coordinate c) {
		return WGS84_Convert_GCJ02(LYJ_Convert_WGS84(c));
	}

	// 火星与百度坐标系转换

	private class GCJ02_BD09 {
		public Coordinate g2b(Coordinate gg) {
			Coordinate bd = new Coordinate();
			// g2b turns the GCJ-02 point into polar form, nudges the radius and angle by small
			// sine and cosine terms, then shifts the result by fixed offsets.
			double x = gg.getLon(), y = gg.getLat();
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
					* 52.35987755982988);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x
					* 52.35987755982988);
			double bd_lon = z * Math.cos(theta) + 0.0065;
			double bd_lat = z * Math.sin(theta) + 0.006;
			bd.setLon(bd_lon);
			bd.setLat(bd_lat);
			return bd;
		}

		public Coordinate b2g(Coordinate bd) {
			Coordinate gg = new Coordinate();
			// b2g removes the fixed offsets first and applies the perturbations with opposite
			// signs. It reverses g2b only approximately, because the terms are evaluated at the
			// shifted point.
			double x = bd.getLon() - 0.0065, y = bd.getLat() - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y
					* 52.35987755982988);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x
					* 52.35987755982988);
			double gg_lon = z * Math.cos(theta);
			double gg_lat = z * Math.sin(theta);
			gg.setLon(gg_lon);
			gg.setLat(gg_lat);
			return gg;
		}
	}

	// WGS84与百度坐标系的转换（经由火星坐标系）

	private class WGS84_BD09 {
		private CoordinateUtil.WGS84_GCJ02 wg;
		private CoordinateUtil.GCJ02_BD09 gb;

		/**
		 * Each instance builds its own helpers. The public converters create a new WGS84_BD09 on
		 * every call, so no state is shared between calls.
		 */
		private WGS84_BD09() {
			wg = new CoordinateUtil.WGS84_GCJ02();
			gb = new CoordinateUtil.GCJ02_BD09();
		}

		public Coordinate w2b(Coordinate ww) {
			// BD-09 is reached only through GCJ-02.
			return gb.g2b(wg.w2g(ww));
		}

		public Coordinate b2w(Coordinate bb) {
			// Runs w2b in reverse order: BD-09 to GCJ-02, then GCJ-02 to WGS-84.
			return wg.g2w(gb.b2g(bb));
		}
	}

	/**
	 * WGS-84 到 CJ80 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate WGS84_Convert_CJ80(Coordinate c) {
		return new Coordinate(this.getDataByWebService(c_serviceUrl,
				"http://tempuri.org/", "w2c", "http://tempuri.org/w2c",
				new String[] { "lon", "lat" }, new Object[] {
						c.getLon().toString(), c.getLat().toString() }));
	}

	/**
	 * CJ80 到 WGS-84 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate CJ80_Convert_WGS84(Coordinate c) {
		return new Coordinate(this.getDataByWebService(c_serviceUrl,
				"http://tempuri.org/", "c2w", "http://tempuri.org/c2w",
				new String[] { "lon", "lat" }, new Object[] {
						c.getLon().toString(), c.getLat().toString() }));
	}

	/**
	 * WGS-84 到 百度 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate WGS84_Convert_BD09(Coordinate c) {
		return new WGS84_BD09().w2b(c);
	}

	/**
	 * 百度 到 WGS-84 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate BD09_Convert_WGS84(Coordinate c) {
		return new WGS84_BD09().b2w(c);
	}

	/**
	 * WGS-84 到 火星 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate WGS84_Convert_GCJ02(Coordinate c) {
		return new WGS84_GCJ02().w2g(c);
	}

	/**
	 * 火星 到 WGS-84 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate GCJ02_Convert_WGS84(Coordinate c) {
		return new WGS84_GCJ02().g2w(c);
	}

	/**
	 * 百度 到 CJ80 的转换函数
	 * 
	 * 百度先转wgs84,再从wgs84转CJ80
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate BD09_Convert_CJ80(Coordinate c) {
		return WGS84_Convert_CJ80(BD09_Convert_WGS84(c));
	}

	/**
	 * CJ80 到 百度 的转换函数
	 * 
	 * CJ80先转wgs84,再从wgs84转百度
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate CJ80_Convert_BD09(Coordinate c) {
		return WGS84_Convert_BD09(CJ80_Convert_WGS84(c));
	}

	/**
	 * 火星 到 百度 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate GCJ02_Convert_BD09(Coordinate c) {
		return new GCJ02_BD09().g2b(c);
	}

	/**
	 * 百度 到 火星 的转换函数
	 * 
	 * @param c
	 * @return
	 */
	public Coordinate BD09_Convert_GCJ02(Coordinate c) {
		return new GCJ02_BD09().b2g(c);
	}

	// WGS-84 与 火星 坐标系的转换
	private class WGS84_GCJ02 {
		public static final double semiMajorAxis = 6378245.0;
		public static final double ee = 0.00669342162296594323;

		public Coordinate w2g(Coordinate wg) {
			Coordinate mg = new Coordinate();
			double wgLat = wg.getLat();
			double wgLon = wg.getLon();
			// Points outside the box tested by outOfChina are copied unchanged. For example, lat
			// 48.85, lon 2.35 fails the longitude test (2.35 < 72.004) and is returned as given.
			if (outOfChina(wgLat, wgLon)) {
				mg.setLat(wgLat);
				mg.setLon(wgLon);
				return mg;
			}
			// The offset functions take the position relative to lon 105, lat 35, so a point at
			// lon 116, lat 40 gives them x = 11 and y = 5.
			double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
			double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
			double radLat = wgLat / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			magic = 1 - ee * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// The raw offsets are scaled to degrees. The latitude term is divided by
			// semiMajorAxis*(1-ee)/(magic*sqrtMagic) times π/180. The longitude term uses
			// semiMajorAxis/sqrtMagic times cos(latitude), so the longitude shift grows as
			// cos(latitude) shrinks.
			dLat = (dLat * 180.0)
					/ ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
			double mgLat = wgLat + dLat;
			double mgLon = wgLon + dLon;
			mg.setLat(mgLat);
			mg.setLon(mgLon);
			return mg;
		}

		public Coordinate g2w(Coordinate mg) {
			double mgLat = mg.getLat();
			double mgLon = mg.getLon();
			// g2w inverts w2g in one step: it computes the offset w2g would add at the GCJ-02
			// point itself and subtracts it. For example, if that offset is +0.002 in latitude, a
			// GCJ-02 latitude of 40.000 becomes 39.998. The result is approximate because the
			// offset is taken at the shifted point, and points outside the box come back
			// unchanged.
			Coordinate wg = w2g(mg);
			double dLat = wg.getLat() - mgLat;
			double dLon = wg.getLon() - mgLon;
			double wgLat = mgLat - dLat;
			double wgLon = mgLon - dLon;
			wg.setLat(wgLat);
			wg.setLon(wgLon);
			return wg;
		}

		private boolean outOfChina(double lat, double lon) {
			// A point counts as outside when its longitude lies outside 72.004–137.8347 or its
			// latitude outside 0.8293–55.8271. The bounds themselves count as inside.
			if (lon < 72.004 || lon > 137.8347) {
				return true;
			}
			if (lat < 0.8293 || lat > 55.8271) {
				return true;
			}
			return false;
		}

		private double transformLat(double x, double y) {
			// A polynomial base plus three pairs of sine terms. The sqrt(|x|) keeps the expression
			// defined west of lon 105, where x is negative.
			double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
					+ 0.2 * Math.sqrt(Math.abs(x));
			ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
					.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
			ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
					* Math.PI)) * 2.0 / 3.0;
			ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
					* Math.PI / 30.0)) * 2.0 / 3.0;
			return ret;
		}

		private double transformLon(double x, double y) {
			// Same shape as transformLat with different coefficients, except that every periodic
			// term here depends only on x, while in transformLat only the first pair does.
			double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
					* Math.sqrt(Math.abs(x));
			ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
					.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
			ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
					* Math.PI)) * 2.0 / 3.0;
			ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math
					.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
			return ret;
		}
	}

	protected String getDataByWebService(String serviceUrl, String nameSpace,
			String shellMethod, String shellAction, String[] shellParameterName,
			Object[] shellParameterValue) {

		try {
			Service service = new Service();
			// A new Apache Axis dynamic call is built on every invocation; nothing is cached
			// between calls.
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(new java.net.URL(serviceUrl));

			call.setOperationName(new QName(nameSpace, shellMethod));

			// Every parameter is declared as an input xsd:string. Values are matched by position,
			// so shellParameterValue must follow the order of shellParameterName.
			for (int i = 0; i < shellParameterName.length; i++) {
				call.addParameter(shellParameterName[i], XMLType.XSD_STRING,
						ParameterMode.IN);

			}
			call.setReturnType(XMLType.XSD_STRING);
			// The SOAPAction header is sent, with shellAction as its URI.
			call.setUseSOAPAction(true);
			call.setSOAPActionURI(shellAction);

			Object res = call.invoke(shellParameterValue);

			// A null reply makes toString throw, and the catch turns that into a null return, just
			// as with any transport error or SOAP fault.
			return res.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
