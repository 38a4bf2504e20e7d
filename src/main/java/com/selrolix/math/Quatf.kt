package com.selrolix.math

import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.abs

/**
 * Basic float-precision quaternion type.
 */
class Quatf(x: Float, y: Float, z: Float, w: Float) {

    /**
     * Direct access to the underlying quaternion's vector and scalar parts.
     */
    val values: FloatArray = floatArrayOf(x, y, z, w)

    /**
     * The quaternion's vector (imaginary X) component.
     */
    val x: Float
        get() = values[0]

    /**
     * The quaternion's vector (imaginary Y) component.
     */
    val y: Float
        get() = values[1]

    /**
     * The quaternion's vector (imaginary Z) component.
     */
    val z: Float
        get() = values[2]

    /**
     * The quaternion's scalar (real) component.
     */
    val w: Float
        get() = values[3]

    /**
     * Euclidean magnitude of the quaternion.
     */
    val magnitude: Float
        get() = sqrt(x * x + y * y + z * z + w * w)

    /**
     * Squared magnitude (cheaper to compute than the actual magnitude).
     */
    val magnitudeSq: Float
        get() = x * x + y * y + z * z + w * w

    /**
     * Normalization.
     */
    val normalized: Quatf
        get() = this / magnitude

    /**
     * Conjugation.
     */
    val conjugate: Quatf
        get() = Quatf(-x, -y, -z, w)

    /**
     * Quaternion addition.
     */
    operator fun plus(other: Quatf): Quatf {
        return Quatf(x + other.x, y + other.y, z + other.z, w + other.w)
    }

    /**
     * Quaternion subtraction.
     */
    operator fun minus(other: Quatf): Quatf {
        return Quatf(x - other.x, y - other.y, z - other.z, w - other.w)
    }

    /**
     * Quaternion multiplication.
     */
    operator fun times(other: Quatf): Quatf {
        // Hamilton product
        val qw = w * other.w - x * other.x - y * other.y - z * other.z
        val qx = w * other.x + x * other.w + y * other.z - z * other.y
        val qy = w * other.y - x * other.z + y * other.w + z * other.x
        val qz = w * other.z + x * other.y - y * other.x + z * other.w
        // Constructor order is x, y, z, w, so the scalar part goes last. The product is not
        // commutative, and in a * b the rotation b applies first.
        return Quatf(qx, qy, qz, qw)
    }

    /**
     * Rotates a vector by the Quaternion.
     */
    operator fun times(v: Vec3f): Vec3f {
        return rotate(v)
    }

    /**
     * Scale. This is distributive, i. e. the quaternion is simply scaled
     * component-wise.
     */
    operator fun times(scalar: Float): Quatf {
        return Quatf(x * scalar, y * scalar, z * scalar, w * scalar)
    }

    /**
     * Division. This is distributive, i. e. the quaternion is simply divided
     * component-wise.
     */
    operator fun div(scalar: Float): Quatf {
        return Quatf(x / scalar, y / scalar, z / scalar, w / scalar)
    }

    /**
     * Inverse.
     */
    fun inverse(): Quatf {
        // The zero quaternion is not rejected here. Float division by zero yields Infinity or NaN
        // components rather than throwing.
        return conjugate / magnitudeSq
    }

    /**
     * Rotates a vector by the Quaternion.
     */
    fun rotate(vector: Vec3f): Vec3f {
        val qv = Quatf(vector.x, vector.y, vector.z, 0f)
        // Conjugating the pure quaternion (w = 0) by this quaternion and its inverse rotates the
        // vector. Using inverse() rather than conjugate cancels the scale, so a non-unit
        // quaternion still rotates without stretching.
        val result = this * qv * inverse()
        return Vec3f(result.x, result.y, result.z)
    }

    /**
     * Return the heading (yaw) angle encoded by the Quaternion in radians.
     */
    fun getHeading(): Float {
        return if (abs(z) < 0.4f && abs(w) < 0.4f) {
            // Both z and w are small: derive the heading from the x/y terms instead
            atan2(x * y + w * z, w * w + x * x - 0.5f).unrollAnglePi()
        } else {
            // The yaw is twice the half-angle atan2(z, w). For example, z = w = 0.7071 gives 2 *
            // (pi/4) = pi/2 before unrolling.
            (2f * atan2(z, w)).unrollAnglePi()
        }
    }

    /**
     * The quaternion's axis-angle representation.
     */
    fun toAxisAngle(): Pair<Vec3f, Float> {
        // Only the acos argument is clamped to [-1, 1]
        val angle = 2 * acos(this.w.coerceIn(-1f, 1f))
        val s = sqrt(1 - w * w)
        // s is sin(angle/2), and it goes to zero as w approaches ±1. The axis is then undefined,
        // so the X axis with angle 0 is returned instead of dividing by s.
        return if (s < 1e-8) {
            Vec3f(1f, 0f, 0f) to 0f
        } else {
            // Dividing the vector part by sin(angle/2) yields a unit axis when the quaternion is
            // unit length.
            Vec3f(x / s, y / s, z / s) to angle
        }
    }

    /**
     * Create a `Quatd`, which is the double precision counterpart of
     * this `Quatf`, by converting all Float elements to Double.
     */
    fun toDouble(): Quatd {
        return Quatd(x.toDouble(), y.toDouble(), z.toDouble(), w.toDouble())
    }

    override fun toString(): String {
        return "{ \"x\":" + x.toDecimalString(3) +
                ", \"y\":" + y.toDecimalString(3) +
                ", \"z\":" + z.toDecimalString(3) +
                ", \"w\":" + w.toDecimalString(3) + " }"
    }

    companion object {

        /**
         * Identity quaternion.
         */
        fun identity(): Quatf {
            return Quatf(0f, 0f, 0f, 1f)
        }

        /**
         * Creates a rotation quaternion from a rotation axis and an angle in radians.
         * The axis is normalized first; a near-zero axis yields a zero vector part.
         */
        fun fromAxisAngle(axis: Vec3f, angleRad: Float): Quatf {
            // A rotation by theta is stored as (sin(theta/2) * axis, cos(theta/2)). For example,
            // pi about Z gives roughly (0, 0, 1, 0).
            val halfAngle = angleRad / 2.0f
            val s = sin(halfAngle)
            val c = cos(halfAngle)
            val mag = sqrt(axis.values.fold(0.0f) { acc, it -> acc + it * it })
            // Axes with length 1e-6 or less are not divided, which avoids dividing by a near-zero
            // value. The vector part then becomes zero.
            val unitAxis = if (mag > EPSILON_FLOAT) {
                Vec3f(axis.x / mag, axis.y / mag, axis.z / mag)
            } else Vec3f.zero()
            return Quatf(unitAxis.x * s, unitAxis.y * s, unitAxis.z * s, c)
        }

        /**
         * Wrap a raw `DoubleArray` with `Quatf` API.
         *
         * @param v Must have `start + 4 <= v.size`.
         * @param start uses `0` by default if not specified.
         */
        fun wrap(v: DoubleArray, start: Int = 0): Quatf {
            if (v.size < start + 4) throw IllegalArgumentException("Insufficient number of elements")
            return Quatf(
                    v[start + 0].toFloat(),
                    v[start + 1].toFloat(),
                    v[start + 2].toFloat(),
                    v[start + 3].toFloat()
            )
        }

        /**
         * Wrap a raw `FloatArray` with `Quatf` API.
         *
         * @param v Must have `start + 4 <= v.size`.
         * @param start uses `0` by default if not specified.
         */
        fun wrap(v: FloatArray, start: Int = 0): Quatf {
            if (v.size < start + 4) throw IllegalArgumentException("Insufficient number of elements")
            // floatArrayOf copies the four elements, so later writes to v do not affect this
            // quaternion.
            return Quatf(v[start + 0], v[start + 1], v[start + 2], v[start + 3])
        }
    }

}
