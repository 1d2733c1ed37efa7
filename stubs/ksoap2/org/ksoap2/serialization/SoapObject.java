/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A request: the method's name, its namespace and its parameters, in order.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public List<PropertyInfo> getProperties() {
        return properties;
    }
}
