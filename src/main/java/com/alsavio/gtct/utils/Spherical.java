/*
 * Interpolates along the great circle between two LatLng points. It gets their central angle with
 * the haversine formula, weights each point's unit vector by the slerp factors, and converts the
 * summed vector back to latitude and longitude in degrees.
 */
package com.alsavio.gtct.utils;

import com.google.android.gms.maps.model.LatLng;

public class Spherical {

    //computes an intermediate LatLng between two points by spherical interpolation
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat0 = Math.toRadians(a.latitude);
        double long0 = Math.toRadians(a.longitude);
        double lat1 = Math.toRadians(b.latitude);
        double long1 = Math.toRadians(b.longitude);
        double cos_lat0 = Math.cos(lat0);
        double cos_lat1 = Math.cos(lat1);

        double delta = computeAngleBetween(lat0, long0, lat1, long1);

        // sin_delta is also near zero for antipodal points (delta close to π), where the path is
        // undefined; both cases return a unchanged.
        double sin_delta = Math.sin(delta);
        // points (almost) coincide
        if (sin_delta < 1e-06) {
            return a;
        }
        // Example: a=(0,0), b=(0,90), fraction 0.5 gives delta π/2 and both scalars
        // sin(π/4)≈0.707, so x=y≈0.707, z=0 and the result is (0,45).
        double scalar0 = Math.sin((1 - fraction) * delta) / sin_delta;
        double scalar1 = Math.sin(fraction * delta) / sin_delta;

        double scalar0_cos0 = scalar0 * cos_lat0;
        double scalar1_cos1 = scalar1 * cos_lat1;
        double x_value = scalar0_cos0
                * Math.cos(long0) + scalar1_cos1 * Math.cos(long1);
        double y_value = scalar0_cos0
                * Math.sin(long0) + scalar1_cos1 * Math.sin(long1);
        double z_value = scalar0 * Math.sin(lat0) + scalar1 * Math.sin(lat1);

        double long2 = Math.atan2(y_value, x_value);
        double lat2 = Math.atan2(
                z_value,
                Math.sqrt(x_value * x_value + y_value * y_value)
        );

        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(long2));
    }

    private double computeAngleBetween(double lat1, double long1, double lat2, double long2) {
        // haversine formula
        double delta_lat = lat1 - lat2;
        double delta_long = long1 - long2;

        double a = Math.sin(delta_lat / 2);
        a *= a;
        double b = Math.sin(delta_long / 2);
        b *= b;

        // Returns the central angle in radians, from 0 to π.
        return 2 * Math.asin(Math.sqrt(a + Math.cos(lat1) * Math.cos(lat2) * b));
    }
}
