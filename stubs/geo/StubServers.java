/*
 * Stand-in: starts the two stand-in servers (ConversionService, ReverseGeocoder) on 127.0.0.1, at the port and
 * paths that Coordinate.properties names, for CoordinateUtil to call in place of the real services.
 */
package geo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;

public class StubServers
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start();
		System.out.println("stand-in servers on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start() throws IOException
	{
		Properties settings = new Properties();
		try (InputStream in = StubServers.class.getResourceAsStream("/Coordinate.properties"))
		{
			settings.load(in);
		}
		URL conversion = new URL(settings.getProperty("CoordinateUtil.Conversion.serviceUrl"));
		URL geocoder = new URL(settings.getProperty("CoordinateUtil.Geocoder.serviceUrl"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", conversion.getPort()), 0);
		server.createContext(conversion.getPath(), new ConversionService());
		server.createContext(geocoder.getPath(), new ReverseGeocoder());
		server.start();
		return server;
	}
}
