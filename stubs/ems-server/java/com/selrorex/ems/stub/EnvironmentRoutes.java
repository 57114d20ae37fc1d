// Site environment endpoint of the stand-in: the weather observed nearest a site.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.selrorex.ems.stub.EmsServer.ApiError;
import com.selrorex.ems.stub.EmsServer.Req;

/**
 * Site environment for the overviews: the weather at a site ("weather": the latest observation
 * of a place, by latitude and longitude). The air-quality, air-conditioning and water overviews read
 * devices, rules and IR control, served by DeviceRoutes and EventRoutes.
 */
final class EnvironmentRoutes {

    /** How far (in degrees) a requested point may lie from an observed place. */
    private static final double NEAR = 0.2;

    private final EmsServer mServer;

    EnvironmentRoutes(EmsServer server) {
        mServer = server;
        server.route("GET", "api/incommon/v2/weather/{lat}/{lng}", this::weather);
    }

    /** GET weather/{lat}/{lng}/ -> SolarWeatherResponse {data:{latitude, longitude, timezone, time, temperature, uvIndex, irradiance}}. */
    private JsonElement weather(Req req) {
        double lat = coordinate(req, "lat", 90);
        double lng = coordinate(req, "lng", 180);
        JsonObject nearest = null;
        double best = NEAR;
        for (JsonElement w : array(mServer.state(), "weather")) {
            JsonObject place = w.getAsJsonObject();
            double d = Math.hypot(place.get("latitude").getAsDouble() - lat, place.get("longitude").getAsDouble() - lng);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            throw new ApiError(404, "no weather observed near " + lat + "," + lng);
        }
        return ok(nearest.deepCopy());
    }

    private static double coordinate(Req req, String name, double limit) {
        try {
            double value = Double.parseDouble(req.mPathParams.get(name));
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "bad coordinate: " + name + "=" + req.mPathParams.get(name));
    }
}
