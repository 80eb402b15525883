// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only what c_WebService uses.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/** Writes the SOAP 1.1 request for a SoapObject and reads the reply's result text. */
public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** true: the method element declares its namespace as the default one, as .NET services expect. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapPrimitive response;

    /** @param version SoapEnvelope.VER11, the only version written here. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The result of the last call: the text of the first child of the reply's body element. */
    public Object getResponse() {
        return response;
    }

    /** The request body; called by HttpTransportSE. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
        String prefix = dotNet ? "" : "n0:";
        xml.append('<').append(prefix).append(bodyOut.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(bodyOut.namespace)
                .append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
            String name = bodyOut.propertyNames.get(i);
            Object value = bodyOut.propertyValues.get(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:null=\"true\" />");
                continue;
            }
            // ksoap2 types Integer and Long as d:int and d:long; this stub writes everything
            // except Boolean as d:string.
            xml.append(" i:type=\"d:").append(value instanceof Boolean ? "boolean" : "string").append("\">")
                    .append(escape(value.toString())).append("</").append(name).append('>');
        }
        return xml.append("</").append(prefix).append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
    }

    /**
     * Reads a reply; called by HttpTransportSE. A SOAP Fault becomes an IOException with the
     * fault text, malformed XML an XmlPullParserException.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        response = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                    && "Body".equals(parser.getName())) {
                if (parser.nextTag() != XmlPullParser.START_TAG)
                    return;                                   // empty body: no result
                if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName()))
                    throw new IOException(readFault(parser));
                if (parser.nextTag() == XmlPullParser.START_TAG)
                    response = new SoapPrimitive(parser.nextText());
                return;
            }
        }
        throw new XmlPullParserException("No SOAP Body in the reply");
    }

    private static String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = "", text = "";
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            if ("faultcode".equals(parser.getName())) code = parser.nextText();
            else if ("faultstring".equals(parser.getName())) text = parser.nextText();
        }
        return code + ": " + text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
