/*
 * Stand-in for ksoap2-android, which no registry reachable here serves: only the members this app
 * calls, written for it. See README.md, "stubs/".
 */
package org.ksoap2.serialization;

/**
 * One named parameter of a request.
 */
public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
