// Stand-in for Play services' GoogleApiClient (Google Play services is absent here): connect()
// succeeds and calls each ConnectionCallbacks.onConnected on the main thread, after the caller
// returns, as the host does; disconnect() cancels a connection that has not been reported yet.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in connection never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every service is offered on the stand-in connection. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context.getMainLooper(), new ArrayList<>(connectionCallbacks));
        }
    }

    private final Handler mainHandler;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;
    private final Runnable reportConnected = new Runnable() {
        @Override
        public void run() {
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Looper mainLooper, List<ConnectionCallbacks> connectionCallbacks) {
        this.mainHandler = new Handler(mainLooper);
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (!connected) {
            mainHandler.removeCallbacks(reportConnected);
            mainHandler.post(reportConnected);
        }
    }

    public void disconnect() {
        mainHandler.removeCallbacks(reportConnected);
        connected = false;
    }
}
