/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Writes the request as a SOAP 1.1 envelope and reads the response's result element. With dotNet
 * the parameters are qualified in the method's namespace, as an .asmx service expects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String method = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.getNamespace())).append("\">");
        for (PropertyInfo property : bodyOut.getProperties()) {
            xml.append('<').append(property.getName()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getName()).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /**
     * Reads Envelope/Body/methodResponse/methodResult; a Fault in the body throws.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        int depthBody = -1;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (depthBody < 0) {
                if ("Body".equals(parser.getName())) {
                    depthBody = parser.getDepth();
                }
            } else if (parser.getDepth() == depthBody + 1 && "Fault".equals(parser.getName())) {
                // A Fault throws IOException here, during parse. ksoap2 instead keeps the fault as
                // the body and throws it as a SoapFault, itself an IOException, only from
                // getResponse.
                throw new IOException("SOAP Fault: " + faultString(parser));
            } else if (parser.getDepth() == depthBody + 2) {
                response = new SoapPrimitive(parser.nextText());
                return;
            }
        }
        throw new XmlPullParserException("Resposta SOAP sem resultado");
    }

    private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depthFault = parser.getDepth();
        while (parser.next() != XmlPullParser.END_DOCUMENT && parser.getDepth() >= depthFault) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return "";
    }

    public Object getResponse() throws IOException {
        return response;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
