// Stand-in for Cling's DIDL-Lite person with a role (artist, performer).
package org.teleal.cling.support.model;

public class PersonWithRole {
    private final String name;
    private final String role;

    public PersonWithRole(String name, String role) {
        this.name = name;
        this.role = role;
    }
}
