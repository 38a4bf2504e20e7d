/*
 * Converts between local metric coordinates and longitude/latitude through an affine frame spanned
 * by three corner points. The constructor stores the corner offsets in degrees as a 2×2 matrix
 * with its determinant. project scales meters to edge fractions and applies that matrix, while
 * unproject and contains invert it by Cramer's rule. Local east runs from origin toward
 * bottomRight and local north from origin toward topLeft, and elevation passes through unchanged.
 */
package com.selrolix.geo

import com.selrolix.math.Vec2d
import com.selrolix.math.Vec2f
import com.selrolix.math.Vec3d
import com.selrolix.math.Vec3f

open class LocalAffineFrame(
    val origin: Coord2D,
    val topLeft: Coord2D,
    val bottomRight: Coord2D,
    sys: LocalCoordinateSystem = LocalCoordinateSystem.ENU,
    width: Double = Double.NaN,
    height: Double = Double.NaN,
    heading: Double = Double.NaN,
) : LocalReferenceSystem(sys) {
    /**
     * A NaN argument means the value is derived from the corners: width from origin to
     * bottomRight, height from origin to topLeft, each being the meters one full edge spans.
     */
    val width: Double = if (width.isNaN()) Geodesy.distanceVincenty(origin, bottomRight) else width
    val height: Double = if (height.isNaN()) Geodesy.distanceVincenty(origin, topLeft) else height
    val heading: Double = if (heading.isNaN()) Geodesy.bearing(origin, topLeft) else heading

    /**
     * Matrix columns: m00 and m01 are topLeft's latitude and longitude offsets from origin, and
     * m10 and m11 are bottomRight's.
     */
    private val m00 = topLeft.latitude - origin.latitude
    private val m01 = topLeft.longitude - origin.longitude
    private val m10 = bottomRight.latitude - origin.latitude
    private val m11 = bottomRight.longitude - origin.longitude

    /**
     * Zero when the three corners are collinear, in which case every division by det below gives
     * infinity or NaN.
     */
    private val det = m01 * m10 - m00 * m11

    /**
     * Checks if a location is inside the frame.
     */
    operator fun contains(location: Coord2D): Boolean =
        contains(location.longitude, location.latitude)

    /**
     * Checks if a location is inside the frame.
     */
    fun contains(
        longitude: Double,
        latitude: Double,
    ): Boolean {
        val dlat = latitude - origin.latitude
        val dlon = longitude - origin.longitude
        // lx and ly are fractions along the bottomRight and topLeft edges. For example, with
        // origin (0,0), topLeft at lat 1 and bottomRight at lon 2, det is -2, and lon 1, lat 0.5
        // gives lx = ly = 0.5, so the point is inside. Points exactly on an edge count as outside.
        val lx = (dlat * m01 - dlon * m00) / det
        val ly = (dlon * m10 - dlat * m11) / det
        return (lx > 0 && lx < 1 && ly > 0 && ly < 1)
    }

    override fun toWGS84(east: Double, north: Double): Coord2D =
        project(east, north)

    override fun toWGS84(
        v: Vec3f,
        sys: LocalCoordinateSystem,
    ): Coord3D {
        val (east, north, up) = sys.toENU(v)
        return Coord3D(project(east.toDouble(), north.toDouble()), up)
    }

    override fun toWGS84(
        v: Vec3d,
        sys: LocalCoordinateSystem,
    ): Coord3D {
        val (east, north, up) = sys.toENU(v)
        return Coord3D(project(east, north), up.toFloat())
    }

    override fun toLocal2f(longitude: Double, latitude: Double): Vec2f =
        unproject(longitude, latitude).toFloat()

    override fun toLocal2d(longitude: Double, latitude: Double): Vec2d =
        unproject(longitude, latitude)

    override fun toLocal3f(
        longitude: Double,
        latitude: Double,
        elevation: Float,
        sys: LocalCoordinateSystem,
    ): Vec3f {
        val v = unproject(longitude, latitude)
        return sys.fromENU(v.x.toFloat(), v.y.toFloat(), elevation)
    }

    override fun toLocal3d(
        longitude: Double,
        latitude: Double,
        elevation: Float,
        sys: LocalCoordinateSystem,
    ): Vec3d {
        val v = unproject(longitude, latitude)
        return sys.fromENU(v.x, v.y, elevation.toDouble())
    }

    private fun project(x: Double, y: Double): Coord2D {
        // x / width is the fraction along the origin-to-bottomRight edge and y / height the
        // fraction along origin-to-topLeft, so meters follow the frame's edges rather than true
        // compass directions.
        val latitude = origin.latitude + x / width * m10 + y / height * m00
        val longitude = origin.longitude + x / width * m11 + y / height * m01
        return Coord2D(longitude, latitude)
    }

    private fun unproject(longitude: Double, latitude: Double): Vec2d {
        val dlat = latitude - origin.latitude
        val dlon = longitude - origin.longitude
        val x = (dlat * m01 - dlon * m00) * width / det
        val y = (dlon * m10 - dlat * m11) * height / det
        return Vec2d(x, y)
    }

}
