package com.eltelor.soap.example;

import com.eltelor.soap.parser.SoapMessageHandler;
import com.eltelor.soap.servlet.ClientException;
import com.eltelor.soap.servlet.SoapServlet;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Example service: adds the numbers a and b of an add request,
 * <add><a>2</a><b>40</b></add> gives <addResponse><sum>42</sum></addResponse>.
 * Run main to serve it with Jetty at /soap, on port 8080 or the port given as first argument.
 */
public class AddServlet extends SoapServlet {

	public String processSoapContents(String soapContents,
	                                  HttpServletRequest request) throws ClientException,Exception {
		// A value that is not a number throws NumberFormatException, which becomes a server fault.
		long sum = Long.parseLong(getValue(soapContents, "a")) + Long.parseLong(getValue(soapContents, "b"));
		return "<addResponse><sum>" + sum + "</sum></addResponse>";
	}

	/*
	 * Returns the text of the named element; a missing element is the client's fault.
	 */
	private String getValue(String xml, String name) throws ClientException {
		int start = xml.indexOf("<" + name + ">");
		if (start < 0) {
			throw new ClientException(name + " is missing");
		}
		start = start + name.length() + 2;
		return xml.substring(start, xml.indexOf("</" + name + ">", start)).trim();
	}

	/*
	 * Logs each part of the request as the parser reports it.
	 */
	public SoapMessageHandler getSoapMessageHandler() {
		return new SoapMessageHandler() {
			public void soapBody(String body) {
				log("body: " + body);
			}
			public void soapMessageStart(String start) {
				log("start: " + start);
			}
			public void soapMessageEnd(String end) {
				log("end: " + end);
			}
			public void namespace(String namespace) {
				log("namespace: " + namespace);
			}
			public void soapVersion(String version) {
				log("version: " + version);
			}
		};
	}

	/*
	 * Starts Jetty with the servlet at /soap; port 0 takes a free port.
	 */
	public static Server start(int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(AddServlet.class, "/soap");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
	}
}
