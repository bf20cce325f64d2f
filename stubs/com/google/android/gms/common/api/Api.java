// Stand-in for Play services' Api (Google Play services is absent here): names a service a
// GoogleApiClient connects to. Only LocationServices.API exists.
package com.google.android.gms.common.api;

public final class Api {
}
