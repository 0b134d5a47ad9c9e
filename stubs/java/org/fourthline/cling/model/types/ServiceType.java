// Stand-in for Cling ServiceType: a service's type name, such as "AVTransport".
package org.fourthline.cling.model.types;

public class ServiceType {

    private final String type;

    public ServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by type name alone, while Cling also compares namespace and version.
        return o instanceof ServiceType && type.equals(((ServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
