package com.eltelor.soap;

public class SoapFaultMessage1_2 extends SoapMessage implements SoapFaultMessage {

    public static final String VERSION_MISMATCH = "VersionMismatch";
    public static final String MUST_UNDERSTAND = "MustUnderstand";
    public static final String ENCODING = "DataEncodingUnknown";
    public static final String SENDER = "Sender";
    public static final String RECEIVER = "Receiver";

    private String fCode;
    private String fReason;

    protected SoapFaultMessage1_2(String code, String reason) {
        setVersion(V1_2);
        fCode = code;
        fReason = reason;
        // The Text element uses xml:lang, so the envelope declares xml. The value carries its
        // own quotes because it is inserted verbatim. This must follow setVersion, which rebuilds
        // the envelope start.
        addNameSpaceToEnvelope("xml", "\"http://www.w3.org/XML/1998/namespace\"");
    }
    protected SoapFaultMessage1_2(SoapMessage message) {
        setVersion(V1_2);
        fCode = extractCode(message.getSoapBodyContent());
        fReason = extractReason(message.getSoapBodyContent());
        addNameSpaceToEnvelope("xml", "\"http://www.w3.org/XML/1998/namespace\"");
    }
    public String getReason() {
        return fReason;
    }
    public String getCode() {
        return fCode;
    }
    private String extractCode(String xml) {
        // 6 is the length of "Value>". The first Value is the top-level Code value. As in 1.1,
        // a prefix such as "env:" is stripped; toString qualifies the code again.
        int i = xml.indexOf("Value>") + 6;
        String extr = xml.substring(i, xml.indexOf("</",i));
        return extr.substring(extr.indexOf(":") + 1);
    }
    private String extractReason(String xml) {
        // Skips "Reason>" (7 characters) and then the whole Text start tag, whose attributes vary
        // in length.
        int i = xml.indexOf("Reason>") + 7;
        i = xml.indexOf(">",i) + 1;
        return xml.substring(i, xml.indexOf("</",i));
    }
    public boolean isFault() {
        return true;
    }
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<" + fEnvelopePrefix + ":Fault>" +
                   "<" + fEnvelopePrefix + ":Code>" +
                   "<" + fEnvelopePrefix + ":Value>");
        // The code is stored without a prefix and qualified here, as SOAP 1.2 fault codes are
        // QNames in the envelope namespace.
        buf.append(fEnvelopePrefix + ":" + fCode);
        buf.append("</" + fEnvelopePrefix + ":Value>");
        buf.append("</" + fEnvelopePrefix + ":Code>");
        buf.append("<" + fEnvelopePrefix + ":Reason>");
        buf.append("<" + fEnvelopePrefix + ":Text xml:lang=\"en\">");
        buf.append(fReason);
        buf.append("</" + fEnvelopePrefix + ":Text></" + fEnvelopePrefix +":Reason>");
        buf.append("</" + fEnvelopePrefix +":Fault>");
        fSoapBodyContent = buf.toString();

        return super.toString();
    }
}
