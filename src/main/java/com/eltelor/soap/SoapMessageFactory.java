package com.eltelor.soap;

/**
 * Creates the SoapMessage instances, whose constructors are protected.
 */
public class SoapMessageFactory {
    /**
     * Builds a new fault. Version 1.1 gets a 1.1 fault; any other version, or none, a 1.2 fault.
     */
    public static SoapMessage createSoapFaultMessage(String code, String reason, String version) {
        if (SoapMessage.V1_1.equals(version)) {
            return new SoapFaultMessage1_1(code, reason);
        }
        return new SoapFaultMessage1_2(code, reason);
    }
    /**
     * Reads a received raw message. One whose body holds a Fault element comes back as the fault
     * of its version, with code and reason read out of the body.
     */
    public static SoapMessage createSoapMessage(String soapMessage) {
        SoapMessage message = new SoapMessage(soapMessage);
        // An envelope in a default namespace has no prefix, and its fault is a plain <Fault>.
        String prefix = message.fEnvelopePrefix.length() > 0 ? message.fEnvelopePrefix + ":" : "";
        if (message.getSoapBodyContent().indexOf("<" + prefix + "Fault>") < 0) {
            return message;
        }
        if (SoapMessage.V1_1.equals(message.getVersion())) {
            return new SoapFaultMessage1_1(message);
        }
        return new SoapFaultMessage1_2(message);
    }
}
