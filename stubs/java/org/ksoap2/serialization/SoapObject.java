/*
 * Stand-in for ksoap2's SoapObject (ksoap2-android is not served by Maven Central): the named
 * properties of the response element of a SOAP reply.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void addProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property of that name, or null when the reply has none. */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
