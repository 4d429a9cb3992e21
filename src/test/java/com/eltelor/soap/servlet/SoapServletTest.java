/*
 * Runs the example AddServlet in Jetty on a free port and posts SOAP requests to it over HTTP,
 * checking the wrapped results and the faults it sends back. The server is started once before all
 * tests and stopped after them. Each post stores the HTTP status in the shared fStatus, which a
 * test reads right after that post. Faults are read back through SoapMessageFactory.
 */
package com.eltelor.soap.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltelor.soap.SoapFaultMessage;
import com.eltelor.soap.SoapMessageFactory;
import com.eltelor.soap.example.AddServlet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Posts requests over HTTP to the example servlet running in Jetty.
 */
public class SoapServletTest {

	static final String START_1_1 = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
	static final String END_1_1 = "</soapenv:Body></soapenv:Envelope>";
	static final String START_1_2 = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>";
	static final String END_1_2 = "</env:Body></env:Envelope>";

	/**
	 * Set by startServer and used by post to find the port.
	 */
	static Server fServer;
	static int fStatus;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets Jetty pick a free port; post asks the first connector for the port it
		// actually bound.
		fServer = AddServlet.start(0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		fServer.stop();
	}

	static String post(String request) throws Exception {
		return post(request, "text/xml; charset=utf-8");
	}

	static String post(String request, String contentType) throws Exception {
		int port = ((ServerConnector) fServer.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/soap").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		OutputStream out = connection.getOutputStream();
		out.write(request.getBytes("UTF-8"));
		out.close();
		fStatus = connection.getResponseCode();
		// For a status of 400 or more, HttpURLConnection throws from getInputStream, so a fault
		// body has to be read from the error stream.
		InputStream in = fStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
		// The \A delimiter matches only at the start of input, so next returns the whole response
		// as one token.
		String response = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return response;
	}

	static SoapFaultMessage postForFault(String request) throws Exception {
		// The cast only succeeds when the response body holds a Fault element.
		return (SoapFaultMessage) SoapMessageFactory.createSoapMessage(post(request));
	}

	@Test
	public void resultIsWrappedInTheRequestsEnvelope() throws Exception {
		String declaration = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
		String result = "<addResponse><sum>42</sum></addResponse>";
		String add = "<add><a>2</a><b>40</b></add>";
		// In each case here, the response opens with the servlet's own declaration, with
		// standalone set to no, whatever declaration the request had, and it reuses the request's
		// envelope start and end.
		assertEquals(declaration + START_1_1 + result + END_1_1,
				post("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + START_1_1 + add + END_1_1));
		assertEquals(declaration + START_1_2 + result + END_1_2, post(START_1_2 + add + END_1_2));
		// A request that names no charset is read as UTF-8.
		assertEquals(declaration + START_1_2 + result + END_1_2, post(START_1_2 + add + END_1_2, "text/xml"));
		// An envelope in a default namespace has no prefix.
		String start = "<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>";
		assertEquals(declaration + start + result + "</Body></Envelope>", post(start + add + "</Body></Envelope>"));
	}

	@Test
	public void clientExceptionGivesClientOrSenderFault() throws Exception {
		SoapFaultMessage fault = postForFault(START_1_1 + "<add><a>2</a></add>" + END_1_1);
		// A 1.1 client fault comes with status 500, while the 1.2 sender fault below comes with
		// 400.
		assertEquals(500, fStatus);
		assertEquals("Client", fault.getCode());
		assertEquals("b is missing", fault.getReason());
		fault = postForFault(START_1_2 + "<add><b>2</b></add>" + END_1_2);
		assertEquals(400, fStatus);
		assertEquals("Sender", fault.getCode());
		assertEquals("a is missing", fault.getReason());
	}

	@Test
	public void otherExceptionGivesServerOrReceiverFault() throws Exception {
		// The expected reason is the toString of the same exception that Long.parseLong throws for
		// x.
		String reason = new NumberFormatException("For input string: \"x\"").toString();
		SoapFaultMessage fault = postForFault(START_1_1 + "<add><a>2</a><b>x</b></add>" + END_1_1);
		assertEquals(500, fStatus);
		assertEquals("Server", fault.getCode());
		assertEquals(reason, fault.getReason());
		// A request that is no envelope reports no version and gets the 1.2 code.
		fault = postForFault("hello");
		assertEquals("Receiver", fault.getCode());
		assertTrue(fault.getReason().startsWith("java.lang.StringIndexOutOfBoundsException"));
	}
}
