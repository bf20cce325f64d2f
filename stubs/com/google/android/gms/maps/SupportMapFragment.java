// Stand-in for Google Maps' SupportMapFragment (Google Play services, the maps host, is absent
// here): a fragment with a plain view whose getMapAsync hands its GoogleMap to the callback on the
// main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A fragment that left its activity meanwhile hands out no map.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                if (map == null) {
                    map = new GoogleMap(context);
                }
                callback.onMapReady(map);
            }
        });
    }
}
