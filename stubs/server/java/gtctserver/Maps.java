/*
 * Part of the backend replacement (see StubServer): the three Google Maps web services the app
 * calls (geocode, place autocomplete, place details), answered from the small gazetteer of the
 * seed's "places".
 */
package gtctserver;

import static gtctserver.Store.dbl;
import static gtctserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

class Maps {
    private final Store db;
    private final Map<String, String> p;

    Maps(Store db, Map<String, String> params) {
        this.db = db;
        this.p = params;
    }

    /**
     * Unlike the Google services, the API key is never checked, so a request without one is
     * answered here instead of being refused with REQUEST_DENIED.
     */
    JsonObject call(String path) {
        switch (path) {
            case "geocode/json": return geocode();
            case "place/autocomplete/json": return autocomplete();
            case "place/details/json": return details();
            default: return status("INVALID_REQUEST");
        }
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject geometry(JsonObject place) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", dbl(place, "lat"));
        location.addProperty("lng", dbl(place, "lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        return geometry;
    }

    /** Reverse geocoding: the nearest place of the gazetteer. */
    private JsonObject geocode() {
        // Only reverse geocoding is imitated: an address query without latlng gets INVALID_REQUEST
        // here, where Google would geocode it, and an answer carries one result with just
        // formatted_address and geometry instead of Google's fuller list.
        String[] latLng = String.valueOf(p.get("latlng")).split(",");
        if (latLng.length != 2) {
            return status("INVALID_REQUEST");
        }
        double lat = Double.parseDouble(latLng[0].trim());
        double lng = Double.parseDouble(latLng[1].trim());
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject place : db.all("places", r -> true)) {
            double distance = Math.pow(dbl(place, "lat") - lat, 2) + Math.pow(dbl(place, "lng") - lng, 2);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest == null) {
            return status("ZERO_RESULTS");
        }
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", str(nearest, "address"));
        result.add("geometry", geometry(nearest));
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = status("OK");
        answer.add("results", results);
        return answer;
    }

    private JsonObject autocomplete() {
        String input = String.valueOf(p.get("input")).toLowerCase(Locale.ROOT).trim();
        JsonArray predictions = new JsonArray();
        for (JsonObject place : db.all("places", r -> str(r, "name").toLowerCase(Locale.ROOT).contains(input))) {
            String name = str(place, "name");
            String address = str(place, "address");
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", name);
            formatting.addProperty("secondary_text", address.startsWith(name + ", ") ? address.substring(name.length() + 2) : address);
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", address);
            prediction.addProperty("place_id", str(place, "place_id"));
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject answer = status(predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        answer.add("predictions", predictions);
        return answer;
    }

    private JsonObject details() {
        JsonObject place = db.first("places", r -> str(r, "place_id").equals(p.get("placeid")));
        if (place == null) {
            return status("NOT_FOUND");
        }
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", str(place, "address"));
        result.add("geometry", geometry(place));
        JsonObject answer = status("OK");
        answer.add("result", result);
        return answer;
    }
}
