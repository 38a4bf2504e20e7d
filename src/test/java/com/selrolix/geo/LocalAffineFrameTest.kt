/*
 * Checks LocalAffineFrame built from an origin and two corners 0.01 degrees north and east of it.
 * Without given sizes, width and height equal the Vincenty distances from the origin to each
 * corner and the heading is 0; given values are kept as passed. The remaining tests cover how the
 * corners map onto the local axes, strict containment, and 3D conversions that carry elevation
 * through in both axis orders and in Float.
 */
package com.selrolix.geo

import com.selrolix.math.Vec3d
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LocalAffineFrameTest {
    private val origin = Coord2D(8.0, 47.0)
    private val topLeft = Coord2D(8.0, 47.01)
    private val bottomRight = Coord2D(8.01, 47.0)
    /**
     * The top-left corner shares the origin's longitude and the bottom-right corner shares its
     * latitude, so the edges run due north and due east and the expected heading is 0.
     */
    private val frame = LocalAffineFrame(origin, topLeft, bottomRight)

    @Test
    fun sizeAndHeadingFromGeodesy() {
        assertEquals(Geodesy.distanceVincenty(origin, bottomRight), frame.width)
        assertEquals(Geodesy.distanceVincenty(origin, topLeft), frame.height)
        assertEquals(0.0, frame.heading, 1e-9)
        // about 760 m east and 1112 m north at latitude 47
        assertEquals(760.0, frame.width, 2.0)
        assertEquals(1112.0, frame.height, 2.0)
        val given = LocalAffineFrame(origin, topLeft, bottomRight, width = 100.0, height = 200.0, heading = 5.0)
        assertEquals(listOf(100.0, 200.0, 5.0), listOf(given.width, given.height, given.heading))
        // The point at half of the given width and height lands on the corners' midpoint, even
        // though 100 by 200 meters differ from the true size of about 760 by 1112.
        val center = given.toWGS84(50.0, 100.0)
        assertEquals(8.005, center.longitude, 1e-12)
        assertEquals(47.005, center.latitude, 1e-12)
    }

    @Test
    fun cornersMapToFrameAxes() {
        // The origin maps to (0, 0), bottom-right to (width, 0) and top-left to (0, height), so x
        // runs east along the width and y runs north along the height.
        val o = frame.toLocal2d(origin)
        assertEquals(0.0, o.x, 1e-12)
        assertEquals(0.0, o.y, 1e-12)
        val br = frame.toLocal2d(bottomRight)
        assertEquals(frame.width, br.x, 1e-6)
        assertEquals(0.0, br.y, 1e-6)
        val tl = frame.toLocal2f(topLeft)
        assertEquals(0f, tl.x, 1e-3f)
        assertEquals(frame.height.toFloat(), tl.y, 1e-3f)
        val back = frame.toWGS84(frame.width, 0.0)
        assertEquals(8.01, back.longitude, 1e-12)
        assertEquals(47.0, back.latitude, 1e-12)
    }

    @Test
    fun containsIsStrict() {
        // Points on the bottom edge (latitude 47.0) and on the left edge (longitude 8.0) count as
        // outside, so containment is strict; the two-argument overload takes longitude and then
        // latitude.
        assertTrue(Coord2D(8.005, 47.005) in frame)
        assertFalse(Coord2D(8.02, 47.005) in frame)
        assertFalse(Coord2D(8.005, 46.99) in frame)
        assertFalse(Coord2D(8.005, 47.0) in frame)
        assertFalse(frame.contains(8.0, 47.005))
    }

    @Test
    fun threeDimensionalConversionsKeepElevation() {
        val c = frame.toWGS84(Vec3d(frame.width / 2, frame.height / 2, 7.0))
        assertEquals(8.005, c.longitude, 1e-12)
        assertEquals(47.005, c.latitude, 1e-12)
        assertEquals(7f, c.elevation)
        // In NED the northward half height becomes x, the eastward half width becomes y, and
        // elevation 7 becomes z = -7.
        val ned = frame.toLocal3d(c, LocalCoordinateSystem.NED)
        assertEquals(frame.height / 2, ned.x, 1e-6)
        assertEquals(frame.width / 2, ned.y, 1e-6)
        assertEquals(-7.0, ned.z)
        assertEquals(7f, frame.toLocal3f(c).z)
        assertEquals(7f, frame.toWGS84(frame.toLocal3f(c)).elevation)
    }
}
