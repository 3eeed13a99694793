// Stand-in for Google Places SDK (com.google.android.libraries.places.api.net.PlacesClient): the client Places.createClient returns.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
