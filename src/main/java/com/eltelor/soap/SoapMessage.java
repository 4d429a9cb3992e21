/*
 * Holds a SOAP message as three strings, which toString joins: the envelope start through the
 * opening Body tag, the body content, and the closing tags. A built message gets its start and end
 * from setParts, with the SOAP-ENV prefix and 1.1 namespaces by default. setVersion can switch to
 * the 1.2 namespaces and rebuilds both, so namespaces added to the start must come after it. A
 * received message is split from its raw text by string search, which also sets its version and
 * prefix.
 */
package com.eltelor.soap;

public class SoapMessage {
    protected String fSoapStart;
    protected String fSoapEnd;
    protected String fSoapBodyContent;
    protected String fEnvelopePrefix;
    protected String fVersion;
    protected String fEnvelopeSchema;
    protected String fNamespaceSchema;
    protected String fSchemaInstance;

    public static final String V1_1 = "1.1";
    public static final String V1_2 = "1.2";

    /**
     * Constructor for building a new soapmessage.
     * The v1.1 is the default;
     */
    protected SoapMessage() {
        // These are set before setParts, which builds the start tag from them.
        fEnvelopeSchema = "http://schemas.xmlsoap.org/soap/envelope/";
        fNamespaceSchema = "http://www.w3.org/1999/XMLSchema";
        fSchemaInstance = "http://www.w3.org/1999/XMLSchema-instance";

        fVersion = V1_1; // default
        setParts();
    }
    /**
     * Fault subclasses override this to return true.
     */
    public boolean isFault() {
        return false;
    }
    /**
     * fEnvelopeSchema, fNamespaceSchema and fSchemaInstance need
     * to be set before this method is called.
     */
    private void setParts() {
        // The prefix is fixed here, whatever it was before.
        fEnvelopePrefix = "SOAP-ENV";
        fSoapStart = "<" + fEnvelopePrefix + ":Envelope xmlns:" + fEnvelopePrefix + "=\"" + fEnvelopeSchema + "\" " +
                        "xmlns:xsi=\"" +  fSchemaInstance + "\" " +
                        "xmlns:xsd=\"" + fNamespaceSchema + "\"><" + fEnvelopePrefix  + ":Body>";
        fSoapEnd = "</" + fEnvelopePrefix  + ":Body></" + fEnvelopePrefix  + ":Envelope>";
    }
    /**
     * Constructor for building a soap message from a received raw message.
     * The soap body content is extracted from it.
     * @param soapmessage  the raw soap message
     */
    protected SoapMessage(String soapmessage) {
        // The schema fields stay unset here; version, prefix, start and end come from the raw
        // text.
        extractSoapBodyContent(soapmessage);
    }
    public String getSoapBodyContent() {
        return fSoapBodyContent;
    }
    public void resetBodyContent(String soapBodyContent) {
        fSoapBodyContent = soapBodyContent;
    }
    public String toString() {
        return fSoapStart + fSoapBodyContent + fSoapEnd;
    }
    protected void addNameSpaceToEnvelope(String name, String schema) {
        int i = fSoapStart.indexOf("Envelope ");
        // 9 is the length of "Envelope ", and the declaration goes right after it. The schema is
        // inserted verbatim, so it must carry its own quotes.
        fSoapStart = fSoapStart.substring(0, i + 9) + " xmlns:" + name + "=" +
          schema + " " + fSoapStart.substring(i + 9);
    }
    public String getVersion() {
        return fVersion;
    }
    protected void setVersion(String version) {
        fVersion = version;
        // Only 1.2 changes the schemas; for 1.1 the current ones are kept.
        if (fVersion.equalsIgnoreCase(V1_2)) {
            fEnvelopeSchema = "http://www.w3.org/2003/05/soap-envelope";
            fNamespaceSchema = "http://www.w3.org/2001/XMLSchema";
            fSchemaInstance = "http://www.w3.org/2001/XMLSchema-instance";
        }
        setParts();
    }

    private void extractSoapBodyContent(String soapMsg) {
        // Any message without the SOAP 1.1 envelope namespace is taken as 1.2.
        if (soapMsg.indexOf("http://schemas.xmlsoap.org/soap/envelope/") > -1) {fVersion = V1_1;}
        else {fVersion = V1_2;}
        int bodyStart = soapMsg.indexOf("Body>");
        bodyStart = bodyStart + 5;
        // The second "Body>" lies in the closing tag, and the loop below moves bodyEnd back to
        // that tag's "<".
        int bodyEnd = soapMsg.indexOf("Body>", bodyStart);
        char[] cmsg = soapMsg.toCharArray();
        for (int i = cmsg.length - 1; i > -1; i--) {
            if (cmsg[i] == '<') {
                if (i < bodyEnd ) {
                    bodyEnd = i;
                    break;
                }
            }
        }
        String bodyContent = soapMsg.substring(bodyStart, bodyEnd);
        // Start and end keep the raw text around the body, so toString gives back the original
        // message until the body is reset.
        fSoapStart = soapMsg.substring(0,bodyStart);
        fSoapEnd = soapMsg.substring(bodyEnd);
        int slashIndex = fSoapEnd.indexOf("/");
        int bodyIndex = fSoapEnd.indexOf("Body");
        // For example, "</SOAP-ENV:Body></SOAP-ENV:Envelope>" gives substring(2, 10), which is
        // "SOAP-ENV". An envelope in a default namespace, "</Body></Envelope>", has no prefix.
        fEnvelopePrefix = bodyIndex > slashIndex+1 ? fSoapEnd.substring(slashIndex+1,bodyIndex-1) : "";
        fSoapBodyContent = bodyContent;
    }

} /* end class SoapMessage */
