package com.eltelor.soap.parser;

/**
 * Implement this interface to get a method callback.
 */
public interface SoapMessageHandler {
    /**
     * Every callback takes one String and returns nothing.
     */
    public void soapBody(String request);
    public void soapMessageStart(String request);
    public void soapMessageEnd(String request);
    public void namespace(String request);
    public void soapVersion(String request);
}
