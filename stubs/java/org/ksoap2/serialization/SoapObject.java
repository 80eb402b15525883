// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only what c_WebService uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The request: a method element (namespace, name) with its properties in the order added. */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }
}
