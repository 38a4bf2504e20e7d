package com.selrolix.geo

/**
 * WGS84 location in degrees.
 */
data class Coord2D(val longitude: Double, val latitude: Double)
