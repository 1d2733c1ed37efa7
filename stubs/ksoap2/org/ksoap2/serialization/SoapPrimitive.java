/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2.serialization;

/**
 * A simple value of a response: the text of one element.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
