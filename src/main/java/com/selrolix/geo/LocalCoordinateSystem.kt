/*
 * Reorders and negates axes between east-north-up and the NED and EUS layouts, in float and double
 * forms, and each fromENU inverts its matching toENU. For example, NED (north 3, east 4, down 5)
 * becomes ENU (4, 3, -5).
 */
package com.selrolix.geo

import com.selrolix.math.Vec3d
import com.selrolix.math.Vec3f

enum class LocalCoordinateSystem {
    NED,
    ENU,
    EUS;

    internal fun toENU(v: Vec3f): Triple<Float, Float, Float> {
        return when (this) {
            ENU -> Triple(v.x, v.y, v.z)
            // EUS keeps south in z, so north is -z.
            EUS -> Triple(v.x, -v.z, v.y)
            NED -> Triple(v.y, v.x, -v.z)
        }
    }

    internal fun fromENU(east: Float, north: Float, up: Float): Vec3f {
        return when (this) {
            ENU -> Vec3f(east, north, up)
            EUS -> Vec3f(east, up, -north)
            NED -> Vec3f(north, east, -up)
        }
    }

    internal fun toENU(v: Vec3d): Triple<Double, Double, Double> {
        return when (this) {
            ENU -> Triple(v.x, v.y, v.z)
            EUS -> Triple(v.x, -v.z, v.y)
            NED -> Triple(v.y, v.x, -v.z)
        }
    }

    internal fun fromENU(east: Double, north: Double, up: Double): Vec3d {
        return when (this) {
            ENU -> Vec3d(east, north, up)
            EUS -> Vec3d(east, up, -north)
            NED -> Vec3d(north, east, -up)
        }
    }
}
