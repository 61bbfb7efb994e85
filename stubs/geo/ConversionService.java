/*
 * Stand-in for the coordinate conversion SOAP service: operation w2c turns WGS-84 longitude and latitude into
 * Xi'an 1980 Gauss-Krueger plane coordinates (central meridian 114E), c2w turns them back, through proj4j.
 * It reads the rpc request that Axis sends (<ns1:w2c xmlns:ns1="http://tempuri.org/"><lon/><lat/></ns1:w2c>)
 * and answers <w2cResponse xmlns="http://tempuri.org/"><w2cResult>lon,lat</w2cResult></w2cResponse>.
 */
package geo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConversionService implements HttpHandler
{
	private static final CRSFactory crs = new CRSFactory();
	private static final CoordinateReferenceSystem WGS84 = crs.createFromParameters("WGS84",
			"+proj=longlat +datum=WGS84 +no_defs");
	private static final CoordinateReferenceSystem XIAN80 = crs.createFromParameters("Xian80",
			"+proj=tmerc +lat_0=0 +lon_0=114 +k=1 +x_0=500000 +y_0=0 +a=6378140 +b=6356755.288157528 +units=m +no_defs");
	private static final CoordinateTransformFactory transforms = new CoordinateTransformFactory();

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String answer;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element body = (Element) request.getElementsByTagNameNS("*", "Body").item(0);
			Element operation = firstElement(body);
			String name = operation.getLocalName();
			double lon = Double.parseDouble(operation.getElementsByTagName("lon").item(0).getTextContent().trim());
			double lat = Double.parseDouble(operation.getElementsByTagName("lat").item(0).getTextContent().trim());
			CoordinateTransform transform;
			if (name.equals("w2c"))
			{
				transform = transforms.createTransform(WGS84, XIAN80);
			}
			else if (name.equals("c2w"))
			{
				transform = transforms.createTransform(XIAN80, WGS84);
			}
			else
			{
				throw new IllegalArgumentException("no operation " + name);
			}
			ProjCoordinate result = transform.transform(new ProjCoordinate(lon, lat), new ProjCoordinate());
			answer = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result.x + ","
					+ result.y + "</" + name + "Result></" + name + "Response>";
		}
		catch (Exception e)
		{
			status = 500;
			answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + answer
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static Element firstElement(Element parent)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				return (Element) node;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}
}
