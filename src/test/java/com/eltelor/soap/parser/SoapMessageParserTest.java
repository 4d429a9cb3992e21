/*
 * Feeds raw messages through SoapMessageParser with two registered handlers and checks the exact
 * order and text of the callbacks each one receives. RecordingHandler turns every callback into a
 * "name: value" string, so a whole run can be compared as one list.
 */
package com.eltelor.soap.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SoapMessageParserTest {

    /**
     * Records each callback as "name: value".
     */
    static class RecordingHandler implements SoapMessageHandler {
        List<String> fCalls = new ArrayList<String>();

        public void soapBody(String body) {
            fCalls.add("body: " + body);
        }
        public void soapMessageStart(String soapMessageStart) {
            fCalls.add("start: " + soapMessageStart);
        }
        public void soapMessageEnd(String soapMessageEnd) {
            fCalls.add("end: " + soapMessageEnd);
        }
        public void namespace(String namespace) {
            fCalls.add("namespace: " + namespace);
        }
        public void soapVersion(String version) {
            fCalls.add("version: " + version);
        }
    }

    /**
     * The first handler is registered through the constructor and the second through
     * addSoapMessageHandler, so both ways of registering are covered; the bytes and the parser
     * both use UTF-8.
     */
    static void parse(String message, SoapMessageHandler first, SoapMessageHandler second) throws Exception {
        SoapMessageParser parser = new SoapMessageParser(first);
        parser.addSoapMessageHandler(second);
        parser.parseSoapMessage(new ByteArrayInputStream(message.getBytes("UTF-8")), "UTF-8");
    }

    @Test
    public void reportsEveryPartToEveryHandler() throws Exception {
        String start = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m='urn:math'><soapenv:Body>";
        RecordingHandler first = new RecordingHandler();
        RecordingHandler second = new RecordingHandler();
        // The leading XML declaration and newline must be dropped, since the expected start begins
        // at the Envelope tag.
        parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + start + "<m:add/></soapenv:Body></soapenv:Envelope>", first, second);
        // The order is version, then each namespace declaration as written in the envelope tag,
        // then the start up to and including the Body tag, then body, then end. The m declaration
        // checks that a single quote also ends a value.
        List<String> expected = Arrays.asList("version: 1.1",
                "namespace: xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"",
                "namespace: xmlns:m='urn:math'",
                "start: " + start,
                "body: <m:add/>",
                "end: </soapenv:Body></soapenv:Envelope>");
        assertEquals(expected, first.fCalls);
        assertEquals(expected, second.fCalls);
    }

    @Test
    public void emptyBodyKeepsStartAndEnd() throws Exception {
        String start = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>";
        RecordingHandler handler = new RecordingHandler();
        parse(start + "</SOAP-ENV:Body></SOAP-ENV:Envelope>", handler, new RecordingHandler());
        // Index 2 holds the start because the version and the one namespace come first; an empty
        // body is still reported, as an empty string.
        assertEquals("start: " + start, handler.fCalls.get(2));
        assertEquals("body: ", handler.fCalls.get(3));
        assertEquals("end: </SOAP-ENV:Body></SOAP-ENV:Envelope>", handler.fCalls.get(4));
    }
}
