/*
 * Converts between longitude/latitude and meters east and north of a fixed origin using a flat
 * linear approximation on the WGS84 ellipsoid. The init block computes two meters-per-degree
 * factors once from the origin latitude. Every conversion multiplies or divides degree offsets by
 * these factors, remaps axes through LocalCoordinateSystem and passes elevation through unchanged.
 * Because the scale never changes, accuracy drops with distance from the origin, especially in
 * latitude.
 */
package com.selrolix.geo

import com.selrolix.math.Vec2d
import com.selrolix.math.Vec2f
import com.selrolix.math.Vec3d
import com.selrolix.math.Vec3f
import com.selrolix.math.toRadians
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class LocalTangentPlane(
    val originLongitude: Double,
    val originLatitude: Double,
    sys: LocalCoordinateSystem = LocalCoordinateSystem.ENU,
) : LocalReferenceSystem(sys) {

    constructor(origin: Coord2D, sys: LocalCoordinateSystem = LocalCoordinateSystem.ENU) :
            this(origin.longitude, origin.latitude, sys)

    // ellipsoid radii at the origin, scaled to meters per degree
    private val rnCosLat: Double
    private val rm: Double

    init {
        val latRad = originLatitude.toRadians()
        val sinLat = sin(latRad)
        val cosLat = cos(latRad)
        // WGS84 semi-major axis in meters and first eccentricity squared.
        val a = 6.378137E06
        val e2 = 0.0066943799901413165
        val d = 1 - e2 * sinLat * sinLat
        // Prime vertical radius times cos(lat), and below it the meridian radius, each multiplied
        // by π/180 to give meters per degree. At latitude 0, d is 1, so rnCosLat is about 111319.5
        // and rm about 110574.3.
        rnCosLat = (cosLat * a / sqrt(d)).toRadians()
        rm = (a * (1 - e2) / d.pow(1.5)).toRadians()
    }

    override fun toWGS84(east: Double, north: Double): Coord2D {
        // Dividing by the scale turns meters back into degrees, so 111319.5 m east of an
        // equatorial origin adds one degree of longitude.
        val lon = originLongitude + east / rnCosLat
        val lat = originLatitude + north / rm
        return Coord2D(lon, lat)
    }

    override fun toWGS84(v: Vec3f, sys: LocalCoordinateSystem): Coord3D {
        val (east, north, up) = sys.toENU(v)
        val lon = originLongitude + east / rnCosLat
        val lat = originLatitude + north / rm
        return Coord3D(lon, lat, up)
    }

    override fun toWGS84(v: Vec3d, sys: LocalCoordinateSystem): Coord3D {
        val (east, north, up) = sys.toENU(v)
        val lon = originLongitude + east / rnCosLat
        val lat = originLatitude + north / rm
        // Elevation is narrowed to Float because Coord3D takes it in that form.
        return Coord3D(lon, lat, up.toFloat())
    }

    override fun toLocal2f(longitude: Double, latitude: Double): Vec2f {
        val east = rnCosLat * (longitude - originLongitude)
        val north = rm * (latitude - originLatitude)
        return Vec2f(east.toFloat(), north.toFloat())
    }

    override fun toLocal2d(longitude: Double, latitude: Double): Vec2d {
        val east = rnCosLat * (longitude - originLongitude)
        val north = rm * (latitude - originLatitude)
        return Vec2d(east, north)
    }

    override fun toLocal3f(
        longitude: Double,
        latitude: Double,
        elevation: Float,
        sys: LocalCoordinateSystem
    ): Vec3f {
        val east = rnCosLat * (longitude - originLongitude)
        val north = rm * (latitude - originLatitude)
        return sys.fromENU(east.toFloat(), north.toFloat(), elevation)
    }

    override fun toLocal3d(
        longitude: Double,
        latitude: Double,
        elevation: Float,
        sys: LocalCoordinateSystem
    ): Vec3d {
        val east = rnCosLat * (longitude - originLongitude)
        val north = rm * (latitude - originLatitude)
        return sys.fromENU(east, north, elevation.toDouble())
    }

    fun distance(longitude: Double, latitude: Double): Double {
        val x = rnCosLat * (longitude - originLongitude)
        val y = rm * (latitude - originLatitude)
        // Straight-line distance in meters within the plane, ignoring elevation.
        return sqrt(x * x + y * y)
    }

    fun distance(coord: Coord2D): Double {
        val x = rnCosLat * (coord.longitude - originLongitude)
        val y = rm * (coord.latitude - originLatitude)
        return sqrt(x * x + y * y)
    }
}
