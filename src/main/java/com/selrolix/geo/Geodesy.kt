package com.selrolix.geo

import com.selrolix.math.toDegrees
import com.selrolix.math.toRadians
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Distances and bearings between WGS84 locations, on the same ellipsoid as LocalTangentPlane.
 */
object Geodesy {
    /**
     * Semi-major axis in meters and flattening of the WGS84 ellipsoid. B is the semi-minor axis
     * derived from them.
     */
    private const val A = 6.378137E06
    private const val F = 1 / 298.257223563
    private const val B = A * (1 - F)

    /**
     * Geodesic distance in meters on the WGS84 ellipsoid by Vincenty's inverse formula. It is 0.0
     * for the same point, and NaN when lambda does not settle within 200 rounds, as for nearly
     * antipodal points.
     */
    fun distanceVincenty(from: Coord2D, to: Coord2D): Double {
        // Longitude difference in radians. It is also the first guess for lambda, the longitude
        // difference on the auxiliary sphere.
        val l = (to.longitude - from.longitude).toRadians()
        // reduced latitudes on the auxiliary sphere
        val u1 = atan((1 - F) * tan(from.latitude.toRadians()))
        val u2 = atan((1 - F) * tan(to.latitude.toRadians()))
        val sinU1 = sin(u1)
        val cosU1 = cos(u1)
        val sinU2 = sin(u2)
        val cosU2 = cos(u2)

        var lambda = l
        // The iteration is capped at 200 rounds. Leaving the loop without converging returns NaN.
        repeat(200) {
            val sinLambda = sin(lambda)
            val cosLambda = cos(lambda)
            val t = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda
            val sinSigma = sqrt(cosU2 * sinLambda * cosU2 * sinLambda + t * t)
            // Zero sinSigma means the two points coincide. Returning here also stops sinAlpha
            // below from dividing by zero.
            if (sinSigma == 0.0) return 0.0
            val cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda
            val sigma = atan2(sinSigma, cosSigma)
            val sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma
            val cosSqAlpha = 1 - sinAlpha * sinAlpha
            // On the equator cosSqAlpha is 0 and the midpoint term is taken as 0.
            val cos2SigmaM = if (cosSqAlpha != 0.0) cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha else 0.0
            val c = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha))
            val previous = lambda
            lambda = l + (1 - c) * F * sinAlpha *
                (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)))
            // Lambda has converged when it moves less than 1e-12 radians in one round. The series
            // below then corrects sigma for the ellipsoid.
            if (abs(lambda - previous) < 1e-12) {
                val uSq = cosSqAlpha * (A * A - B * B) / (B * B)
                val bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)))
                val bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)))
                val deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 *
                    (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
                        bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)))
                return B * bigA * (sigma - deltaSigma)
            }
        }
        return Double.NaN
    }

    /**
     * Initial great-circle bearing from from to to, in degrees clockwise from north, in [0, 360).
     */
    fun bearing(from: Coord2D, to: Coord2D): Double {
        val lat1 = from.latitude.toRadians()
        val lat2 = to.latitude.toRadians()
        val dLon = (to.longitude - from.longitude).toRadians()
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        // atan2 gives (-180, 180]. Adding 360 and taking the remainder maps that to [0, 360), so
        // -90 becomes 270.
        return (atan2(y, x).toDegrees() + 360) % 360
    }
}
