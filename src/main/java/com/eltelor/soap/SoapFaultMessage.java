/*
 * Exposes a SOAP fault's code and reason text for reading.
 */
package com.eltelor.soap;

public interface SoapFaultMessage {
    public String getReason();
    public String getCode();
}
