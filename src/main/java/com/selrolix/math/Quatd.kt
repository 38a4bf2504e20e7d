/*
 * A double-precision quaternion stored as [x, y, z, w] in a single array, with factories from
 * arrays and from axis-angle, component-wise arithmetic, the Hamilton product and vector rotation.
 * Every operation returns a new Quatd rather than changing this one. rotate embeds the vector as a
 * quaternion with w = 0 and uses times and inverse. heading and toAxisAngle read angles back out.
 */
package com.selrolix.math

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Quatd (x: Double, y: Double, z: Double, w: Double) {

    companion object {
        fun wrap (v: DoubleArray, start: Int = 0): Quatd {
            // The four components must fit after start. For example, a 6-element array with start
            // 3 needs 7 elements, so it throws.
            if (v.size < start + 4) throw IllegalArgumentException("Insufficient number of elements")
            return Quatd(
                v[start + 0],
                v[start + 1],
                v[start + 2],
                v[start + 3]
            )
        }

        fun wrap (v: FloatArray, start: Int = 0): Quatd {
            if (v.size < start + 4) throw IllegalArgumentException("Insufficient number of elements")
            return Quatd(
                v[start + 0].toDouble(),
                v[start + 1].toDouble(),
                v[start + 2].toDouble(),
                v[start + 3].toDouble()
            )
        }

        fun identity(): Quatd = Quatd(0.0, 0.0, 0.0, 1.0)

        fun fromAxisAngle(axis: Vec3d, angleRad: Double): Quatd {
            val half = angleRad / 2.0
            val s = sin(half)
            val c = cos(half)
            val mag = sqrt(axis.values.sumOf { it * it })
            // The axis is normalized first, so its length does not matter. A near-zero axis
            // becomes the zero vector, which gives (0, 0, 0, cos(half)), a quaternion that is not
            // unit length unless the angle is zero. Example: axis (0, 0, 2) with angle π gives (0,
            // 0, 1, ≈0).
            val a = if (mag > EPSILON_DOUBLE) Vec3d(axis.values[0] / mag, axis.values[1] / mag, axis.values[2] / mag) else Vec3d.zero()
            return Quatd(a.x * s, a.y * s, a.z * s, c)
        }
    }

    /** [x, y, z, w]. */
    val values: DoubleArray = doubleArrayOf(x, y, z, w)
    val x: Double get() = values[0]
    val y: Double get() = values[1]
    val z: Double get() = values[2]
    val w: Double get() = values[3]

    val magnitude: Double get() = sqrt(values[0]*values[0] + values[1]*values[1] + values[2]*values[2] + values[3]*values[3])
    val magnitudeSq: Double get() = values[0]*values[0] + values[1]*values[1] + values[2]*values[2] + values[3]*values[3]

    /**
     * A zero quaternion has magnitude 0, so every component becomes 0.0 / 0.0, which is NaN.
     */
    val normalized: Quatd get() = this / magnitude

    val conjugate: Quatd get() = Quatd(-values[0], -values[1], -values[2], values[3])

    operator fun plus(other: Quatd): Quatd = Quatd(
        x = values[0] + other.values[0],
        y = values[1] + other.values[1],
        z = values[2] + other.values[2],
        w = values[3] + other.values[3]
    )

    operator fun minus(other: Quatd): Quatd = Quatd(
        x = values[0] - other.values[0],
        y = values[1] - other.values[1],
        z = values[2] - other.values[2],
        w = values[3] - other.values[3]
    )

    operator fun times(other: Quatd): Quatd {
        // This is the Hamilton product, and it is not commutative. When rotating with (q * p), p
        // is applied first and q second.
        val rw = values[3]*other.values[3] - values[0]*other.values[0] - values[1]*other.values[1] - values[2]*other.values[2]
        val rx = values[3]*other.values[0] + values[0]*other.values[3] + values[1]*other.values[2] - values[2]*other.values[1]
        val ry = values[3]*other.values[1] - values[0]*other.values[2] + values[1]*other.values[3] + values[2]*other.values[0]
        val rz = values[3]*other.values[2] + values[0]*other.values[1] - values[1]*other.values[0] + values[2]*other.values[3]
        return Quatd(rx, ry, rz, rw)
    }

    operator fun times(v: Vec3d): Vec3d = rotate(v)

    operator fun times(scalar: Double): Quatd = Quatd(
        x = values[0] * scalar,
        y = values[1] * scalar,
        z = values[2] * scalar,
        w = values[3] * scalar
    )

    operator fun div(scalar: Double): Quatd = Quatd(
        x = values[0] / scalar,
        y = values[1] / scalar,
        z = values[2] / scalar,
        w = values[3] / scalar
    )

    /**
     * Dividing the conjugate by |q|² makes this correct for quaternions that are not unit length;
     * for unit quaternions it equals the conjugate.
     */
    fun inverse(): Quatd =
        conjugate / (values[0]*values[0] + values[1]*values[1] + values[2]*values[2] + values[3]*values[3])

    /** Rotate a vector by this quaternion. */
    fun rotate(vector: Vec3d): Vec3d {
        val qv = Quatd(vector.values[0], vector.values[1], vector.values[2], 0.0)
        // This evaluates left to right as (this * qv) * inverse(). The w part of the result is
        // dropped.
        val result = this * qv * inverse()
        return Vec3d(result.values[0], result.values[1], result.values[2])
    }

    /** Return heading (yaw) around the Z axis in radians. */
    val heading: Double
        get() {
            // Both z and w are near zero here, so 2·atan2(z, w) would be poorly conditioned; the
            // heading is taken from the full w·z + x·y and w² + x² − 0.5 terms instead.
            if (abs(values[2]) < 0.4 && abs(values[3]) < 0.4) {
                return atan2(values[3]*values[2] + values[0]*values[1], values[3]*values[3] + values[0]*values[0] - 0.5).unrollAnglePi()
            }
            // For a pure Z rotation q = (0, 0, sin(θ/2), cos(θ/2)), this yields θ before it is
            // passed through unrollAnglePi.
            return (2.0 * atan2(values[2], values[3])).unrollAnglePi()
        }

    /** Convert to axis-angle representation. */
    fun toAxisAngle(): Pair<Vec3d, Double> {
        // The clamp keeps acos in its domain when rounding pushes w slightly past ±1.
        val angle = 2.0 * acos(values[3].coerceIn(-1.0, 1.0))
        // s is the length of the vector part only for a unit quaternion. Below 1e-8 the axis is
        // undefined, so the X axis with angle 0 is returned.
        val s = sqrt(1.0 - values[3]*values[3])
        return if (s < 1e-8) Vec3d(1.0, 0.0, 0.0) to 0.0
        else Vec3d(values[0] / s, values[1] / s, values[2] / s) to angle
    }

    /**
     * Each component is narrowed to Float, so precision is lost.
     */
    fun toFloat(): Quatf = Quatf(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())

    /**
     * Produces JSON-style text with each component formatted through toDecimalString(3).
     */
    override fun toString(): String =
        "{ \"x\":" + values[0].toDecimalString(3) +
                ", \"y\":" + values[1].toDecimalString(3) +
                ", \"z\":" + values[2].toDecimalString(3) +
                ", \"w\":" + values[3].toDecimalString(3) + " }"
}
