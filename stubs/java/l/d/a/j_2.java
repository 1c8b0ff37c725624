/*
 * Stand-in for the SOAP client library's response object (the library is not served by Maven
 * Central): the named properties of the response element of a SOAP reply.
 */
package l.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j_2 {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void addProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property of that name, or null when the reply has none. */
    public Object d(String name) {
        return properties.get(name);
    }
}
