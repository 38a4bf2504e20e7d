package com.selrolix.geo

/**
 * WGS84 location in degrees, with the elevation in meters.
 */
data class Coord3D(val longitude: Double, val latitude: Double, val elevation: Float) {
    /**
     * Keeps the longitude and latitude of the 2D coordinate and adds the elevation in meters.
     */
    constructor(coord: Coord2D, elevation: Float) : this(coord.longitude, coord.latitude, elevation)
}
