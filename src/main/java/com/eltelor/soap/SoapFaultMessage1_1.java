/*
 * Builds or parses a SOAP 1.1 fault and renders it as an envelope. Each constructor calls
 * setVersion, so the start and end use the SOAP-ENV prefix and 1.1 namespaces. Parsing reads the
 * faultcode and faultstring text from another message's body by string search. toString rebuilds
 * the body from the code and reason, then lets the superclass wrap it.
 */
package com.eltelor.soap;

public class SoapFaultMessage1_1 extends SoapMessage implements SoapFaultMessage {
    public static final String VERSION_MISMATCH = "VersionMismatch";
    public static final String MUST_UNDERSTAND = "MustUnderstand";
    public static final String CLIENT = "Client";
    public static final String RECEIVER = "Server";
    private String fCode;
    private String fReason;

    protected SoapFaultMessage1_1(SoapMessage message)
    {
        setVersion(V1_1);
        fCode = extractCode(message.getSoapBodyContent());
        fReason = extractReason(message.getSoapBodyContent());
    }
    public String getReason()
    {
        return fReason;
    }
    public String getCode()
    {
        return fCode;
    }
    private String extractCode(String xml)
    {
        // 10 is the length of "faultcode>", and the value runs to the next "</", so
        // "<faultcode>SOAP-ENV:Client</faultcode>" gives "SOAP-ENV:Client".
        int i = xml.indexOf("faultcode>") + 10;
        String code = xml.substring(i, xml.indexOf("</", i));
        // strip a namespace prefix such as "SOAP-ENV:"
        int start = code.indexOf(":");
        if(start > -1)
            start++;
        else
            start = 0;
        return code.substring(start);
    }
    private String extractReason(String xml)
    {
        // 12 is the length of "faultstring>", and the reason is the text up to the next "</".
        int i = xml.indexOf("faultstring>") + 12;
        return xml.substring(i, xml.indexOf("</", i));
    }
    protected SoapFaultMessage1_1(String code, String reason)
    {
        setVersion(V1_1);
        fCode = code;
        fReason = reason;
    }
    public boolean isFault()
    {
        return true;
    }
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<" + fEnvelopePrefix + ":Fault>" + "<faultcode>");
        // The stored code has no prefix, so it is qualified here, and the body content is replaced
        // on each call.
        buf.append(fEnvelopePrefix + ":" + fCode);
        buf.append("</faultcode>");
        buf.append("<faultstring>");
        buf.append(fReason);
        buf.append("</faultstring>");
        buf.append("</" + fEnvelopePrefix + ":Fault>");
        fSoapBodyContent = buf.toString();
        return super.toString();
    }
}
