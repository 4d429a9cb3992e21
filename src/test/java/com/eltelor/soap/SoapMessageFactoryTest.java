/*
 * Checks that SoapMessageFactory builds faults in the shape of each SOAP version, and that it
 * reads received messages back as either faults or plain messages. Built faults are compared as
 * whole strings or parsed with a namespace-aware DOM parser. Received messages are given as
 * literal envelopes, both with and without a prefix.
 */
package com.eltelor.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapMessageFactoryTest {

    @Test
    public void faultOfVersion1_1() {
        // Version "1.1" gives the SOAP-ENV prefix, the 1.1 envelope namespace plus two schema
        // namespaces, and a faultcode whose value puts SOAP-ENV: in front of the code given.
        SoapMessage fault = SoapMessageFactory.createSoapFaultMessage("Client", "bad", "1.1");
        assertEquals("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">"
                + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>bad</faultstring>"
                + "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>", fault.toString());
    }

    @Test
    public void faultOfVersion1_2ParsesWithNamespaces() throws Exception {
        // Any version other than 1.1, or none, gets a 1.2 fault.
        SoapMessage fault = SoapMessageFactory.createSoapFaultMessage("Sender", "bad", null);
        assertEquals(SoapMessage.V1_2, fault.getVersion());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The NS lookups below only match when the parser resolves prefixes to namespaces, so they
        // also prove that the fault declares the namespaces it uses.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(fault.toString().getBytes("UTF-8")));
        String envelope = "http://www.w3.org/2003/05/soap-envelope";
        // The code is a QName in the envelope namespace.
        assertEquals("SOAP-ENV:Sender", document.getElementsByTagNameNS(envelope, "Value").item(0).getTextContent());
        Element text = (Element) document.getElementsByTagNameNS(envelope, "Text").item(0);
        assertEquals("bad", text.getTextContent());
        // The reason text carries xml:lang set to en, read through the fixed XML namespace.
        assertEquals("en", text.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
    }

    @Test
    public void receivedFaultGivesCodeAndReason() {
        SoapMessage message = SoapMessageFactory.createSoapMessage(
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>No such method</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>");
        assertTrue(message.isFault());
        // The received code loses its prefix: soap:Client comes back as Client.
        assertEquals("Client", ((SoapFaultMessage) message).getCode());
        assertEquals("No such method", ((SoapFaultMessage) message).getReason());
        // An envelope in a default namespace has no prefix.
        message = SoapMessageFactory.createSoapMessage(
                "<Envelope xmlns=\"http://www.w3.org/2003/05/soap-envelope\"><Body><Fault><Code><Value>Receiver</Value></Code>"
                + "<Reason><Text xml:lang=\"en\">Out of memory</Text></Reason></Fault></Body></Envelope>");
        // With no prefix, the factory looks for a plain <Fault>; the code comes from Value and the
        // reason from Text.
        assertTrue(message.isFault());
        assertEquals("Receiver", ((SoapFaultMessage) message).getCode());
        assertEquals("Out of memory", ((SoapFaultMessage) message).getReason());
    }

    @Test
    public void receivedMessageGivesBodyAndVersion() {
        SoapMessage message = SoapMessageFactory.createSoapMessage(
                "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>"
                + "<addResponse><sum>42</sum></addResponse></env:Body></env:Envelope>");
        assertFalse(message.isFault());
        // The 2003/05 envelope namespace yields version 1.2, and the body content is exactly the
        // text between the Body tags.
        assertEquals(SoapMessage.V1_2, message.getVersion());
        assertEquals("<addResponse><sum>42</sum></addResponse>", message.getSoapBodyContent());
    }
}
