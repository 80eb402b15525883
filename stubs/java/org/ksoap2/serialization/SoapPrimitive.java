// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only what c_WebService uses.
package org.ksoap2.serialization;

/** A text result of a SOAP call; toString() gives the text. */
public class SoapPrimitive {
    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
