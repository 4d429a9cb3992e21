package com.eltelor.soap.parser;

import com.eltelor.soap.SoapMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a SOAP message from a stream and reports its version, the namespace declarations of the
 * envelope, the envelope start, the body content and the envelope end to every registered handler.
 */
public class SoapMessageParser {
    private List<SoapMessageHandler> fHandlers = new ArrayList<SoapMessageHandler>();

    public SoapMessageParser(SoapMessageHandler handler) {
        addSoapMessageHandler(handler);
    }
    public void addSoapMessageHandler(SoapMessageHandler handler) {
        fHandlers.add(handler);
    }
    /**
     * Reads the whole stream in the given encoding. A message that is no SOAP envelope ends in an
     * exception before any handler is called.
     */
    public void parseSoapMessage(InputStream in, String encoding) throws IOException {
        Reader reader = new InputStreamReader(in, encoding);
        StringBuffer buf = new StringBuffer();
        char[] chars = new char[4096];
        int n;
        while ((n = reader.read(chars)) > -1) {
            buf.append(chars, 0, n);
        }
        String text = buf.toString().trim();
        // An XML declaration at the head is not part of the envelope start.
        if (text.startsWith("<?xml")) {
            text = text.substring(text.indexOf("?>") + 2).trim();
        }
        ReceivedMessage message = new ReceivedMessage(text);
        for (SoapMessageHandler handler : fHandlers) {
            message.report(handler);
        }
    }

    /**
     * The message as SoapMessage splits it; reports its parts from the protected fields.
     */
    private static class ReceivedMessage extends SoapMessage {
        private List<String> fNamespaces = new ArrayList<String>();

        ReceivedMessage(String soapMessage) {
            super(soapMessage);
            // Each declaration runs from "xmlns" to the closing quote of its value.
            String envelope = fSoapStart.substring(0, fSoapStart.indexOf(">", fSoapStart.indexOf("Envelope")));
            int i = envelope.indexOf("xmlns");
            while (i > -1) {
                int open = envelope.indexOf("=", i) + 1;
                while (envelope.charAt(open) != '"' && envelope.charAt(open) != '\'') {
                    open++;
                }
                int close = envelope.indexOf(envelope.charAt(open), open + 1);
                fNamespaces.add(envelope.substring(i, close + 1));
                i = envelope.indexOf("xmlns", close);
            }
        }
        void report(SoapMessageHandler handler) {
            handler.soapVersion(fVersion);
            for (String namespace : fNamespaces) {
                handler.namespace(namespace);
            }
            handler.soapMessageStart(fSoapStart);
            handler.soapBody(fSoapBodyContent);
            handler.soapMessageEnd(fSoapEnd);
        }
    }
}
