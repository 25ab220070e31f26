// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). The map as a fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support-library fragment (usable in a layout's fragment tag) whose view is the map's view.
 * getMap() gives the fragment's one GoogleMap, also before the view exists; the map keeps what was
 * added to it when the view is made again. Subclasses that override onCreateView call super's and
 * use the view it returns.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private View mapView;

    public SupportMapFragment() {
    }

    /**
     * Never null in this stub; the real getMap gives null before onCreateView has run.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapRenderView(inflater.getContext(), getMap());
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            getMap().detach(mapView);
            mapView = null;
        }
    }
}
