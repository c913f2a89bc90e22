package com.pridatra.app.model;

import java.io.Serializable;

/**
 * A point as the server sends it: {"lat":..,"lon":..}.
 */
public class LatLon implements Serializable {

    public double lat;
    public double lon;

}
