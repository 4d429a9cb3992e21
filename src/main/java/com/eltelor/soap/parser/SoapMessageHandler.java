package com.eltelor.soap.parser;

/**
 * Implement this interface to get a method callback.
 */
public interface SoapMessageHandler {
    /**
     * Every callback takes one String and returns nothing.
     */
    public void soapBody(String body);
    public void soapMessageStart(String soapMessageStart);
    public void soapMessageEnd(String soapMessageEnd);
    public void namespace(String namespace);
    public void soapVersion(String version);
}
