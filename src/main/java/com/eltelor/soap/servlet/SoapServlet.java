package com.eltelor.soap.servlet;

import com.eltelor.soap.SoapFaultMessage1_1;
import com.eltelor.soap.SoapFaultMessage1_2;
import com.eltelor.soap.SoapMessage;
import com.eltelor.soap.SoapMessageFactory;
import com.eltelor.soap.parser.SoapMessageHandler;
import com.eltelor.soap.parser.SoapMessageParser;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The SoapServlet class is an abstract class designed to assist with creating a SOAP servlet.
 * The SoapServlet is an HttpServlet specifically designed for SOAP requests.
 * Within the class there is a doPost method that handles the processing of the soap request.
 * This method extracts the SOAP message class information and the SOAP body as a String.
 * It then processes the information by calling the abstract method processSoapContents.
 * After processing the response, the method wraps the response with the SOAP start and end tags.
 * Additionally, the method along with processSoapContents will throw either a ClientException or Exception
 * that will be properly processed into a SOAP Fault. A specific soap fault element can be used with the
 * ClientException.
 */
public abstract class SoapServlet extends HttpServlet {

	/**
	 * Perform servlet initialization.   
	 *
	 * @exception ServletException if an exception has occurred that
	 *  interferes with the servlet's normal operation
	 */
	public void init() throws ServletException {
		super.init();
	}

	/*
	 * Method to return the SoapMessageParser that handles parsing the SOAP request.
	 * This method instantiates a SoapMessageParser that uses the given SoapMessageHandler
	 * for processing the SOAP message. A SoapMessageHandler is created within the doPost
	 * method and passed to the parser; the handler returned by getSoapMessageHandler is
	 * registered with the parser through the addSoapMessageHandler method.
	 *
	 * @return SoapMessageParser object for processing a SOAP message.
	 * @throws Exception thrown on error.
	 */
	private SoapMessageParser getParser(SoapMessageHandler handler) throws Exception {
		return new SoapMessageParser(handler);
	}
	 
	/*
	 * Abstract method that should be implemented so as to process a soap class.method request.
	 * The method is called after parsing the class method request and passes the appropriate information
	 * to the method that is processed according to the implementation.
	 *
	 * @param soapContents string format of the request object to process as a soap service.
	 * @param request the HttpServletRequest servlet request from the web server
	 * @return the text of the result to return as a soap service response
	 * @throws ClientException should be thrown in the case that an inappropriate value is passed
	 * @throws Exception generic problem has occurred while processing the soap service request
	 */
	public abstract String processSoapContents(String soapContents,
                                               HttpServletRequest request) throws ClientException,Exception;

  /*
   * Abstract method that should be implemented so as to return a SoapMessageHandler for
   * processing incoming SOAP requests.
   *
   * @return a SoapMessageHandler object for processing SOAP message requests.
   * @throws ClientException should be thrown in the case that an inappropriate value is passed
   * @throws Exception generic problem has occurred while processing the soap service request
   */
  public abstract SoapMessageHandler getSoapMessageHandler() throws ClientException,Exception;

	protected void doPost(HttpServletRequest request,
          				  HttpServletResponse response)
    					  throws ServletException, IOException {
    	// Set before getWriter so the writer encodes as UTF-8, which matches the XML declaration
    	// printed below.
    	response.setContentType("text/xml; charset=\"UTF-8\"");
    	MessageHandler mHandler = null;
    	PrintWriter writer = response.getWriter();
    	try {
    		// Collects the envelope start, end, body and SOAP version as the parser reports them.
    		// The catch blocks read its version to choose fault codes.
    		mHandler = new MessageHandler();
    		SoapMessageParser parser = getParser(mHandler);
			// The subclass handler is registered in addition to the internal one passed to the
			// constructor.
			parser.addSoapMessageHandler(getSoapMessageHandler());

		    // Parse the request
			// One that names no charset is read as UTF-8, the XML default.
			if (request.getCharacterEncoding() == null) request.setCharacterEncoding("UTF-8");
			parser.parseSoapMessage(request.getInputStream(),request.getCharacterEncoding().replaceAll("'",""));
			// The subclass sees only the body text. Its result is put back between the request's
			// own envelope start and end text.
			String soapResult = processSoapContents(mHandler.mBody,request);
			// The order is declaration, envelope start, result, then envelope end. Anything else
			// would not form a well-formed envelope.
			writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>");
			writer.print(mHandler.mStart);
			writer.print(soapResult);
			writer.print(mHandler.mEnd);
			writer.flush();		
    	} catch (ClientException ce) {
    		SoapMessage soapMessage;
    		// Version 1.1 gets the Client and Server codes. Any other version string, or none
    		// reported, gets the SOAP 1.2 codes Sender and Receiver. SOAP over HTTP sends a fault
    		// with status 500, except a 1.2 Sender fault, which is 400.
    		if (SoapMessage.V1_1.equals(mHandler.mVersion)) {
    			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    			soapMessage = SoapMessageFactory.createSoapFaultMessage(SoapFaultMessage1_1.CLIENT,ce.getMessage(),mHandler.mVersion);
	      	} else {
	      		response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
	      		soapMessage = SoapMessageFactory.createSoapFaultMessage(SoapFaultMessage1_2.SENDER,ce.getMessage(),mHandler.mVersion);       	
	      	}
	      	writer.print(soapMessage.toString());
    	} catch (Exception e) {
    		// Unlike client faults, the text here comes from toString, so it includes the
    		// exception class name.
    		SoapMessage soapMessage;
    		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    		if (SoapMessage.V1_1.equals(mHandler.mVersion)) {
    			soapMessage = SoapMessageFactory.createSoapFaultMessage(SoapFaultMessage1_1.RECEIVER,e.toString(),mHandler.mVersion);
	      	} else {
	      		soapMessage = SoapMessageFactory.createSoapFaultMessage(SoapFaultMessage1_2.RECEIVER,e.toString(),mHandler.mVersion);       	
	      	}
	      	writer.print(soapMessage.toString());
    	} finally {
    		// Runs on both the success and the fault paths, ending the response body.
    		writer.close();
    	}
    }

	/*
	 * Utility class that handles the saving of the appropriate information as it is processed
	 * by the SoapMessageParser into a SoapMessageHandler.
	 */
  private class MessageHandler implements SoapMessageHandler {
  	
  	String mStart;
  	String mEnd;
  	String mBody;
  	String mVersion;
  	 
	public void soapBody(String body) {
		mBody = body;
	}

	public void soapVersion(String version) {
		mVersion = version;
	}

	/**
	 * Namespace notifications are not used by doPost and are dropped.
	 */
	public void namespace(String namespace) {
	}

	public void soapMessageEnd(String soapMessageEnd) {
		mEnd = soapMessageEnd;
	}

	public void soapMessageStart(String soapMessageStart) {
		mStart = soapMessageStart;
	}
  }
}
