// Stand-in for Realm (io.realm): case sensitivity of string conditions.
package io.realm;

public enum Case {
    SENSITIVE(true),
    INSENSITIVE(false);

    private final boolean sensivel;

    Case(boolean sensivel) {
        this.sensivel = sensivel;
    }

    public boolean getValue() {
        return sensivel;
    }
}
