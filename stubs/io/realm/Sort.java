// Stand-in for Realm (io.realm): sort direction of queries and results.
package io.realm;

public enum Sort {
    ASCENDING(true),
    DESCENDING(false);

    private final boolean ascendente;

    Sort(boolean ascendente) {
        this.ascendente = ascendente;
    }

    public boolean getValue() {
        return ascendente;
    }
}
