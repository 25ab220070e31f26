/*
 * Static helpers that draw trips on a GoogleMap and move its camera. Track strings hold "lat,lon"
 * pairs separated by ';', and parseTrack and getTripStartingPoint turn them into LatLng values.
 * The drawing methods plot these as a polyline, start and stop markers, per-trip markers or
 * clustered markers. addClusteredPoints and addStartingPoints return the plotted positions, so the
 * same list can be passed to centerAndZoom. Marker icons are decoded from drawables and scaled to
 * 44 dp or 11 dp before use.
 */
package no.privotra.turapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripMarker;
import no.privotra.turapp.map.TurKompisenCachingTileProvider;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;
import no.privotra.turapp.ui.listener.MyOnMarkerClickListener;
import no.privotra.turapp.ui.listener.OnTripMarkerClicked;

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap;

public class MapUtil {
    /**
     * Splits on ';' into points, then splits each point on ',' into latitude and longitude,
     * keeping their order, so "60.1,10.2;60.3,10.4" yields two LatLng. String.split drops trailing
     * empty strings, so a final ';' adds no point. An empty string still leaves one empty piece,
     * and Double.valueOf("") throws NumberFormatException. A piece with no comma throws
     * ArrayIndexOutOfBoundsException, and any fields after the second are ignored.
     */
    public static List<LatLng> parseTrack(String trackString) {
        List<LatLng> track = new ArrayList<LatLng>();
        String[] points = trackString.split(";");
        for (String point : points) {
            // 68.48791,18.30676
            String[] latlon = point.split(",");
            track.add(new LatLng(Double.valueOf(latlon[0]), Double.valueOf(latlon[1])));
        }
        return track;
    }

    /**
     * Draws the whole track as one polyline, 4 px wide in a fixed colour. Its z-index of 50 is
     * above the 45 that initMapView gives the tile overlay, so the line is drawn over those tiles.
     */
    public static void addPath(GoogleMap mapView, List<LatLng> track) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.zIndex(50);
        polylineOptions.color(Color.rgb(0x12, 0x62, 0x9e));
        polylineOptions.width(4);

        polylineOptions.addAll(track);

        mapView.addPolyline(polylineOptions);
    }

    public static void centerAndZoom(GoogleMap mapView, List<LatLng> points) {
        CameraUpdate cameraUpdate;
        // A single point has no extent to fit, so the camera centres on it at zoom 14.
        if (points.size() == 1) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(points.get(0), 14);
        } else {
            // Fits all points with 50 px padding; newLatLngBounds needs the map to have been laid
            // out. An empty list also lands here, and LatLngBounds.Builder.build then throws
            // IllegalStateException because no point was included.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(getBoundingBox(points), 50);
        }

        mapView.animateCamera(cameraUpdate);
    }

    private static LatLngBounds getBoundingBox(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }

        return builder.build();
    }

    /**
     * Puts a 44 dp flag on the first point, anchored at its bottom centre so it stands on the
     * point. It also adds 11 dp dots centred on the first and last points, decoding the dot bitmap
     * once and sharing it between both markers. An empty track makes get(0) throw, and with a
     * one-point track the two dots overlap.
     */
    public static void addStartingAndStoppingPoint(TurAppBaseActivity context, GoogleMap mapView, List<LatLng> track) {
        LatLng start = track.get(0);
        LatLng stop = track.get(track.size() - 1);

        Bitmap startBitmap = getScaledIconResource(context, R.drawable.start_i_kart);
        Bitmap dotBitmap = getSmallScaledIconResource(context, R.drawable.kart_start_stop_dot);

        // Start flag
        mapView.addMarker(new MarkerOptions().position(start).icon(fromBitmap(startBitmap)).anchor(0.5f, 1));

        // Start dot
        mapView.addMarker(new MarkerOptions().position(start).icon(fromBitmap(dotBitmap)).anchor(0.5f, 0.5f));

        // Stop dot
        mapView.addMarker(new MarkerOptions().position(stop).icon(fromBitmap(dotBitmap)).anchor(0.5f, 0.5f));
    }

    /**
     * Registers every displayable trip with a ClusterManager that renders them, and returns their
     * start positions in trip order. The manager only reclusters and dispatches taps once it
     * receives the map's camera-change and marker-click callbacks, which are set further down.
     * Those calls replace any listener of that kind already on the map, such as the one set by
     * addStartingPoints.
     */
    public static List<LatLng> addClusteredPoints(final TurAppBaseActivity context, final GoogleMap mapView,
                                                  List<Trip> trips) {
        // Couples a trip to its precomputed start point. The renderer and the click listener can
        // then reach the trip, while clustering itself only reads getPosition.
        class MyItem implements ClusterItem {
            private final Trip trip;
            private final LatLng position;

            public MyItem(Trip trip, LatLng position) {
                this.trip = trip;
                this.position = position;
            }

            @Override
            public LatLng getPosition() {
                return position;
            }
        }

        ClusterManager<MyItem> clusterManager = new ClusterManager<MyItem>(context, mapView);
        clusterManager.setRenderer(new DefaultClusterRenderer<MyItem>(context, mapView, clusterManager) {
            // Holds one descriptor per drawable resource id through weak references. Markers with
            // the same difficulty icon share it, and an entry whose descriptor has been collected
            // is rebuilt on the next lookup.
            Map<Integer, WeakReference<BitmapDescriptor>> bitmapCache = new HashMap<>();

            @Override
            protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
                markerOptions.icon(getBitmap(item)).title(Long.toString(item.trip.tripId)).anchor(0.5f, 1);
            }

            private BitmapDescriptor getBitmap(MyItem item) {
                Integer resourceId = ResourceUtil.getMapDifficultyDrawableResourceId(item.trip);
                BitmapDescriptor descriptor;
                WeakReference<BitmapDescriptor> reference = bitmapCache.get(resourceId);
                if (reference != null) {
                    descriptor = reference.get();
                    if (descriptor != null) {
                        return descriptor;
                    }
                }

                // Reached both for a missing key and for a cleared reference; the freshly built
                // descriptor replaces the old entry.
                descriptor = fromBitmap(getScaledIconResource(context, resourceId));
                bitmapCache.put(resourceId, new WeakReference<>(descriptor));
                return descriptor;
            }

            @Override
            protected boolean shouldRenderAsCluster(Cluster cluster) {
                // Render as a cluster if at least 4 items in cluster
                return cluster.getSize() > 3;
            }
        });

        // Hands taps on items shown singly, not in a cluster, to the inherited onTripClicked.
        // Returning true marks the click as handled.
        class OnTripClusterClickedListener extends OnTripMarkerClicked implements
                ClusterManager.OnClusterItemClickListener<MyItem> {
            public OnTripClusterClickedListener(TurAppBaseActivity context) {
                super(context);
            }

            @Override
            public boolean onClusterItemClick(MyItem item) {
                this.onTripClicked(item.trip);
                return true;
            }
        }

        clusterManager.setOnClusterItemClickListener(new OnTripClusterClickedListener(context));
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Zooms one level in around the cluster, e.g. from 11.0 to 12.0, so the next
                // reclustering can split it; returning true consumes the tap.
                float zoom = mapView.getCameraPosition().zoom + 1;
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), zoom));
                return true;
            }
        });

        // The ClusterManager serves as both listeners: camera changes make it recluster, and
        // marker taps go through it to the item and cluster listeners above.
        mapView.setOnCameraChangeListener(clusterManager);
        mapView.setOnMarkerClickListener(clusterManager);

        List<LatLng> points = new ArrayList<LatLng>();
        for (Trip trip : trips) {
            if (!canTripBeDisplayed(trip)) {
                continue;
            }

            LatLng position = getTripStartingPoint(trip);
            points.add(position);

            clusterManager.addItem(new MyItem(trip, position));
        }

        return points;
    }

    /**
     * Non-clustered counterpart of addClusteredPoints, with the same skipping and the same
     * returned positions. Each trip gets its own marker with a freshly decoded 44 dp difficulty
     * icon and its trip id as title. The map's marker-click listener ends up as
     * MyOnMarkerClickListener.
     */
    public static List<LatLng> addStartingPoints(TurAppBaseActivity context, GoogleMap mapView, List<Trip> trips) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (Trip trip : trips) {
            if (!canTripBeDisplayed(trip)) {
                continue;
            }

            LatLng position = getTripStartingPoint(trip);
            points.add(position);

            Bitmap bitmap = getScaledIconResource(context,
                    ResourceUtil.getMapDifficultyDrawableResourceId(trip));

            mapView.addMarker(new MarkerOptions()
                    .position(position)
                    .icon(fromBitmap(bitmap))
                    .title(Long.toString(trip.tripId))
                    .anchor(0.5f, 1)
            );
        }

        mapView.setOnMarkerClickListener(new MyOnMarkerClickListener(context));
        return points;
    }

    /**
     * Rejects only an empty track. A null trackString throws NullPointerException, and a non-empty
     * but malformed one fails later during parsing.
     */
    private static boolean canTripBeDisplayed(Trip trip) {
        return trip.trackString.length() > 0;
    }

    /**
     * Parses only the text before the first ';', so "60.1,10.2;60.3,10.4" starts at (60.1, 10.2).
     * The comma rules of parseTrack apply here too.
     */
    private static LatLng getTripStartingPoint(Trip trip) {
        String point = trip.trackString.split(";")[0];
        String[] latlon = point.split(",");

        return new LatLng(Double.valueOf(latlon[0]), Double.valueOf(latlon[1]));
    }

    /**
     * Scales the decoded drawable to a square of 44 dp, converted to pixels and rounded up, e.g.
     * 66 px at density 1.5 or 88 px at density 2. The square ignores the source aspect ratio, and
     * filter=false skips bilinear filtering.
     */
    private static Bitmap getScaledIconResource(Context context, Integer resourceId) {
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        Integer pixels = (int) Math.ceil((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                44, context.getResources().getDisplayMetrics())));
        bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixels, false);
        return bitmap;
    }

    /**
     * Works like getScaledIconResource but at 11 dp, e.g. 11 × 1.5 = 16.5, which rounds up to 17
     * px.
     */
    private static Bitmap getSmallScaledIconResource(Context context, Integer resourceId) {
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        Integer pixels = (int) Math.ceil((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                11, context.getResources().getDisplayMetrics())));
        bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixels, false);
        return bitmap;
    }

    /**
     * Adds the caching tile overlay at z-index 45, below the track polyline at 50. It then turns
     * on the my-location layer but hides its button; setMyLocationEnabled(true) throws
     * SecurityException unless location permission has been granted.
     */
    public static void initMapView(TurAppBaseActivity context, GoogleMap mapView) {
        // Set up the custom tile provider
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(new TurKompisenCachingTileProvider(context.getTurApp()));
        tileOverlayOptions.zIndex(45);
        mapView.addTileOverlay(tileOverlayOptions);

        mapView.setMyLocationEnabled(true);
        mapView.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * Plots each marker as a centred 11 dp icon chosen by typeId: 1, 2 and 3 pick mapicon_1 to
     * mapicon_3, and any other value falls back to mapicon_1. Because compareTo is called on
     * typeId, a null typeId throws NullPointerException. A new bitmap is decoded for every marker.
     */
    public static void addMarkers(TurAppBaseActivity context, GoogleMap mapView, List<TripMarker> markers) {
        for (TripMarker marker : markers) {
            LatLng position = new LatLng(marker.latitude, marker.longitude);

            if (marker.typeId.compareTo(1) == 0) {
                Bitmap bitmap = getSmallScaledIconResource(context, R.drawable.mapicon_1);
                mapView.addMarker(new MarkerOptions().position(position).icon(fromBitmap(bitmap)).anchor(0.5f, 0.5f));
            } else if (marker.typeId.compareTo(2) == 0) {
                Bitmap bitmap = getSmallScaledIconResource(context, R.drawable.mapicon_2);
                mapView.addMarker(new MarkerOptions().position(position).icon(fromBitmap(bitmap)).anchor(0.5f, 0.5f));
            } else if (marker.typeId.compareTo(3) == 0) {
                Bitmap bitmap = getSmallScaledIconResource(context, R.drawable.mapicon_3);
                mapView.addMarker(new MarkerOptions().position(position).icon(fromBitmap(bitmap)).anchor(0.5f, 0.5f));
            } else {
                // 0 and anything else
                Bitmap bitmap = getSmallScaledIconResource(context, R.drawable.mapicon_1);
                mapView.addMarker(new MarkerOptions().position(position).icon(fromBitmap(bitmap)).anchor(0.5f, 0.5f));
            }
        }
    }
}
