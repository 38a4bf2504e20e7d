/*
 * Checks Geodesy's Vincenty distance on a reference pair of points, on one point paired with
 * itself, along the equator and on a nearly antipodal pair that does not converge. It also checks
 * that bearing gives the four cardinal directions from the origin.
 */
package com.selrolix.geo

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class GeodesyTest {
    /**
     * Converts degrees, minutes and seconds to decimal degrees, with the sign of d copied onto the
     * whole sum: dms(-37, 57, 3.7203) gives about -37.951, not -36.049.
     */
    private fun dms(d: Int, m: Int, s: Double) = Math.copySign(Math.abs(d) + m / 60.0 + s / 3600.0, d.toDouble())

    @Test
    fun vincentyDistance() {
        // Vincenty (1975): Flinders Peak to Buninyong is 54972.271 m
        val flindersPeak = Coord2D(dms(144, 25, 29.52440), dms(-37, 57, 3.72030))
        val buninyong = Coord2D(dms(143, 55, 35.38390), dms(-37, 39, 10.15610))
        assertEquals(54972.271, Geodesy.distanceVincenty(flindersPeak, buninyong), 1e-3)
        // For the same point sinSigma is 0 in the first round, so the early return gives exactly
        // 0.0 and no tolerance is needed.
        assertEquals(0.0, Geodesy.distanceVincenty(buninyong, buninyong))
        // along the equator: one degree is a * pi / 180
        assertEquals(111319.4908, Geodesy.distanceVincenty(Coord2D(0.0, 0.0), Coord2D(1.0, 0.0)), 1e-3)
        // nearly antipodal points do not converge
        assertTrue(Geodesy.distanceVincenty(Coord2D(0.0, 0.0), Coord2D(179.7, 0.5)).isNaN())
    }

    @Test
    fun bearingToCardinalDirections() {
        val o = Coord2D(0.0, 0.0)
        assertEquals(0.0, Geodesy.bearing(o, Coord2D(0.0, 1.0)), 1e-12)
        assertEquals(90.0, Geodesy.bearing(o, Coord2D(1.0, 0.0)), 1e-12)
        assertEquals(180.0, Geodesy.bearing(o, Coord2D(0.0, -1.0)), 1e-12)
        // West comes out as 270 rather than -90 because bearing adds 360 before taking the modulo.
        assertEquals(270.0, Geodesy.bearing(o, Coord2D(-1.0, 0.0)), 1e-12)
    }
}
