/*
 * Stand-in for the reverse-geocoding HTTP service: for location=lat,lon it answers JSON whose
 * result.formatted_address is the address of the nearest city in the small table below; a request without a
 * usable location gets an answer with no result. Given callback=NAME, it wraps the JSON as NAME(...), as JSONP.
 */
package geo;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ReverseGeocoder implements HttpHandler
{
	/** address, latitude, longitude */
	private static final Object[][] CITIES = {
		{ "北京市东城区", 39.915, 116.404 },
		{ "上海市黄浦区", 31.232, 121.476 },
		{ "广东省广州市越秀区", 23.130, 113.264 },
		{ "湖北省武汉市江岸区", 30.593, 114.305 },
		{ "四川省成都市青羊区", 30.659, 104.066 },
		{ "陕西省西安市新城区", 34.265, 108.954 },
	};

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		JsonObject answer = new JsonObject();
		Double lat = null, lon = null;
		String callback = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			String[] parts = URLDecoder.decode(pair, StandardCharsets.UTF_8).split("=", 2);
			if (parts[0].equals("callback") && parts.length == 2)
			{
				callback = parts[1];
			}
			if (parts[0].equals("location") && parts.length == 2)
			{
				String[] latLon = parts[1].split(",");
				try
				{
					lat = Double.valueOf(latLon[0]);
					lon = Double.valueOf(latLon[1]);
				}
				catch (RuntimeException e)
				{
					lat = null;
				}
			}
		}
		if (lat == null || lon == null)
		{
			answer.addProperty("status", 1);
		}
		else
		{
			Object[] nearest = CITIES[0];
			for (Object[] city : CITIES)
			{
				if (distance(city, lat, lon) < distance(nearest, lat, lon))
				{
					nearest = city;
				}
			}
			JsonObject result = new JsonObject();
			result.addProperty("formatted_address", (String) nearest[0]);
			answer.addProperty("status", 0);
			answer.add("result", result);
		}
		String text = callback == null ? answer.toString() : callback + "(" + answer + ")";
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static double distance(Object[] city, double lat, double lon)
	{
		double dLat = (Double) city[1] - lat;
		double dLon = ((Double) city[2] - lon) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLon * dLon;
	}
}
