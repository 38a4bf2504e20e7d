/*
 * Checks LocalTangentPlane with its origin on the equator against the WGS84 meters per degree at
 * that point. It covers conversions in both directions in 2D and 3D, in Double and Float, the NED
 * and EUS axis orders in both directions, the plane's default axis order, the distance helpers and
 * a plane built from a Coord2D origin.
 */
package com.selrolix.geo

import com.selrolix.math.Vec2d
import com.selrolix.math.Vec3d
import com.selrolix.math.Vec3f
import kotlin.test.Test
import kotlin.test.assertEquals

class LocalTangentPlaneTest {
    // WGS84 meters per degree at the equator: a * pi / 180 east, a * (1 - e2) * pi / 180 north
    private val east = 111319.4908
    private val north = 110574.2758
    private val plane = LocalTangentPlane(0.0, 0.0)

    /**
     * Compares position to within 1e-8 degrees but elevation exactly, because the Float elevation
     * is expected to come back unchanged.
     */
    private fun assertCoord(lon: Double, lat: Double, elevation: Float, c: Coord3D) {
        assertEquals(lon, c.longitude, 1e-8)
        assertEquals(lat, c.latitude, 1e-8)
        assertEquals(elevation, c.elevation)
    }

    @Test
    fun toWGS84AndBack() {
        // Offsets of one equatorial degree's worth of meters on each axis come back as one degree
        // of longitude and one of latitude, within 1e-8.
        val c = plane.toWGS84(east, north)
        assertEquals(1.0, c.longitude, 1e-8)
        assertEquals(1.0, c.latitude, 1e-8)
        assertEquals(Coord2D(0.0, 0.0), plane.toWGS84(Vec2d(0.0, 0.0)))
        val v = plane.toLocal2d(Coord2D(1.0, 1.0))
        assertEquals(east, v.x, 1e-3)
        assertEquals(north, v.y, 1e-3)
        // Float results get a looser tolerance of 0.01: near 111319 a Float can only move in steps
        // of 2^-7 ≈ 0.0078.
        assertEquals(east.toFloat(), plane.toLocal2f(1.0, 1.0).x, 0.01f)

        assertCoord(1.0, 1.0, 5f, plane.toWGS84(Vec3d(east, north, 5.0)))
        val f = plane.toWGS84(Vec3f(east.toFloat(), north.toFloat(), 5f))
        assertEquals(1.0, f.latitude, 1e-6)
        assertEquals(5f, f.elevation)
        val local = plane.toLocal3d(Coord3D(1.0, 1.0, 5f))
        assertEquals(east, local.x, 1e-3)
        assertEquals(north, local.y, 1e-3)
        assertEquals(5.0, local.z)
        assertEquals(5f, plane.toLocal3f(Coord3D(1.0, 1.0, 5f)).z)
    }

    @Test
    fun axisOrders() {
        val c = Coord3D(1.0, 1.0, 5f)
        // NED reorders to (north, east, -elevation); EUS gives (east, elevation, -north), so its z
        // axis points south.
        val ned = plane.toLocal3d(c, LocalCoordinateSystem.NED)
        assertEquals(north, ned.x, 1e-3)
        assertEquals(east, ned.y, 1e-3)
        assertEquals(-5.0, ned.z)
        val eus = plane.toLocal3d(c, LocalCoordinateSystem.EUS)
        assertEquals(east, eus.x, 1e-3)
        assertEquals(5.0, eus.y)
        assertEquals(-north, eus.z, 1e-3)
        assertEquals(-5f, plane.toLocal3f(c, LocalCoordinateSystem.NED).z)
        assertEquals(5f, plane.toLocal3f(c, LocalCoordinateSystem.EUS).y)

        // toWGS84 with an axis order undoes the same reordering, so each input returns to (1, 1)
        // at elevation 5.
        assertCoord(1.0, 1.0, 5f, plane.toWGS84(Vec3d(north, east, -5.0), LocalCoordinateSystem.NED))
        assertCoord(1.0, 1.0, 5f, plane.toWGS84(Vec3d(east, 5.0, -north), LocalCoordinateSystem.EUS))
        assertEquals(5f, plane.toWGS84(Vec3f(0f, 0f, -5f), LocalCoordinateSystem.NED).elevation)
        assertEquals(1.0, plane.toWGS84(Vec3f(0f, 5f, -north.toFloat()), LocalCoordinateSystem.EUS).latitude, 1e-6)
        // the plane's own axis order is the default
        assertEquals(-5.0, LocalTangentPlane(0.0, 0.0, LocalCoordinateSystem.NED).toLocal3d(c).z)
    }

    @Test
    fun distanceAndCoord2DOrigin() {
        // On the equator, distance(1.0, 0.0) is one degree of longitude in meters; for (1, 1) it
        // is the planar hypotenuse of the east and north offsets.
        assertEquals(east, plane.distance(1.0, 0.0), 1e-3)
        assertEquals(Math.hypot(east, north), plane.distance(Coord2D(1.0, 1.0)), 1e-3)
        // A Coord2D origin at longitude 10 acts as a shifted plane: its own origin maps to (0, 0),
        // and one degree further east is again east meters away.
        val shifted = LocalTangentPlane(Coord2D(10.0, 0.0))
        assertEquals(Coord2D(10.0, 0.0), shifted.toWGS84(0.0, 0.0))
        assertEquals(east, shifted.distance(Coord2D(11.0, 0.0)), 1e-3)
    }
}
