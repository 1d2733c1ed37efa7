/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs an envelope to the service's URL over HTTP and reads the answer into the envelope. A
 * connection that fails throws IOException.
 */
public class HttpTransportSE {

    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        byte[] request = soapEnvelope.write().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);

        OutputStream os = connection.getOutputStream();
        os.write(request);
        os.close();

        // A SOAP Fault comes with status 500; its body is read all the same.
        InputStream is = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
        if (is == null) {
            throw new IOException("HTTP " + connection.getResponseCode() + " de " + url);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            soapEnvelope.parse(parser);
        } finally {
            is.close();
            connection.disconnect();
        }
    }
}
