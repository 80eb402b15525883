// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only what c_WebService uses.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;
}
