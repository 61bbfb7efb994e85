package com.dravilix.mdk.example;

import com.softwarementors.extjs.djn.servlet.DirectJNgineServlet;

import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.component.LifeCycle;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动示例：Spring上下文，以及在127.0.0.1上由Jetty运行的DirectJNgine Servlet（/djn/directprovider）
 */
public class ExampleServer
{
	public static void main(String[] args) throws Exception
	{
		// The optional first argument is the port; a non-numeric one throws NumberFormatException,
		// and 0 lets the system choose a free port.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Server server = start(port);
		System.out.println("mdk example: http://127.0.0.1:" + port + "/djn/directprovider");
		server.join();
	}

	/**
	 * 启动上下文与服务器；服务器停止时关闭上下文
	 */
	public static Server start(int port) throws Exception
	{
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler handler = new ServletContextHandler();
		// DirectJNgine writes the generated mdk/Api.js under the resource base
		handler.setResourceBase(Files.createTempDirectory("mdk-example").toString());
		ServletHolder djn = handler.addServlet(DirectJNgineServlet.class, "/djn/directprovider/*");
		djn.setInitParameter("providersUrl", "djn/directprovider");
		djn.setInitParameter("apis", "mdk");
		djn.setInitParameter("mdk.apiFile", "mdk/Api.js");
		djn.setInitParameter("mdk.apiNamespace", "Ext.mdk");
		djn.setInitParameter("mdk.classes", ItemAction.class.getName());
		djn.setInitParameter("minify", "false");
		djn.setInitParameter("debug", "false");
		// A non-negative init order makes Jetty start the servlet together with the handler
		// instead of on the first request.
		djn.setInitOrder(1);
		server.setHandler(handler);
		server.addLifeCycleListener(new AbstractLifeCycle.AbstractLifeCycleListener()
		{
			@Override
			public void lifeCycleStopped(LifeCycle event)
			{
				context.close();
			}
		});
		server.start();
		return server;
	}
}
