/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2;

/**
 * A SOAP envelope of one version; VER11 is SOAP 1.1, the only one this stand-in writes.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
