package com.selrolix.geo

import com.selrolix.math.Vec2d
import com.selrolix.math.Vec2f
import com.selrolix.math.Vec3d
import com.selrolix.math.Vec3f

/**
 * sys is the axis order used when a 3D conversion is called without one. Overrides inherit that
 * default argument, since Kotlin does not let them redeclare it. The 2D methods always take and
 * return (east, north) and ignore sys.
 */
abstract class LocalReferenceSystem(val sys: LocalCoordinateSystem = LocalCoordinateSystem.ENU) {
    /**
     * Converts Easting and Northing to a Coord2D.
     */
    abstract fun toWGS84(east: Double, north: Double): Coord2D

    /**
     * Float inputs are widened to Double before delegating. Subclasses therefore implement only
     * the Double overload, and results keep Double precision from here on.
     */
    fun toWGS84(east: Float, north: Float): Coord2D =
        toWGS84(east.toDouble(), north.toDouble())

    /**
     * x is read as east and y as north, whatever sys is.
     */
    fun toWGS84(v: Vec2f): Coord2D =
        toWGS84(v.x.toDouble(), v.y.toDouble())

    fun toWGS84(v: Vec2d): Coord2D =
        toWGS84(v.x, v.y)

    /**
     * Converts a 3D vector to a Coord3D.
     * @param v the input vector in the specified coordinate system.
     * @param sys the coordinate system
     * @return a Coord 3D
     */
    abstract fun toWGS84(
        v: Vec3f,
        sys: LocalCoordinateSystem = this.sys
    ): Coord3D

    /**
     * Converts a 3D vector to a Coord3D.
     * @param v the input vector in the specified coordinate system.
     * @param sys the coordinate system
     * @return a Coord 3D
     */
    abstract fun toWGS84(
        v: Vec3d,
        sys: LocalCoordinateSystem = this.sys
    ): Coord3D

    /**
     * Converts a WGS84 Coord2D to a local Vec2f.
     */
    fun toLocal2f(coord: Coord2D): Vec2f =
        toLocal2f(coord.longitude, coord.latitude)

    /**
     * Converts a WGS84 Coord2D to a local Vec2d.
     */
    fun toLocal2d(coord: Coord2D): Vec2d =
        toLocal2d(coord.longitude, coord.latitude)

    /**
     * Converts a WGS84 longitude and latitude to a local Vec2f.
     */
    abstract fun toLocal2f(longitude: Double, latitude: Double): Vec2f


    /**
     * Converts a WGS84 longitude and latitude to a local Vec2d.
     */
    abstract fun toLocal2d(longitude: Double, latitude: Double): Vec2d

    /**
     * Converts a WGS84 Coord3D to a local Vec3f.
     */
    fun toLocal3f(coord: Coord3D, sys: LocalCoordinateSystem = this.sys): Vec3f =
        toLocal3f(coord.longitude, coord.latitude, coord.elevation, sys)


    /**
     * Converts a WGS84 Coord3D to a local Vec3d.
     */
    fun toLocal3d(coord: Coord3D, sys: LocalCoordinateSystem = this.sys): Vec3d =
        toLocal3d(coord.longitude, coord.latitude, coord.elevation, sys)

    /**
     * Converts a WGS84 location to a local Vec3f.
     */
    abstract fun toLocal3f(
        longitude: Double, latitude: Double, elevation: Float,
        sys: LocalCoordinateSystem = this.sys
    ): Vec3f

    /**
     * Converts a WGS84 location to a local Vec3d.
     */
    abstract fun toLocal3d(
        longitude: Double, latitude: Double, elevation: Float,
        sys: LocalCoordinateSystem = this.sys
    ): Vec3d
}
