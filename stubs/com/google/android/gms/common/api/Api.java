/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api, the token naming an API
 * (LocationServices.API) handed to GoogleApiClient.Builder.addApi. Play services is a client library of
 * the Play services app, which does not run here. It carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
    public Api() {
    }
}
