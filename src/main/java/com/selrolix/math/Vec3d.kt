package com.selrolix.math

/**
 * Immutable 3-component double vector; every operator and conversion returns a new instance, so x,
 * y and z never change after construction.
 */
class Vec3d(x: Double, y: Double, z: Double) : Vecd(doubleArrayOf(x, y, z)) {
    inline val x: Double get() = values[0]
    inline val y: Double get() = values[1]
    inline val z: Double get() = values[2]

    // Returns a unit-length direction, or the zero vector if the length is negligible
    inline val normalized: Vec3d get() {
        val len = magnitude
        // The 1e-12 threshold keeps division by a near-zero length from producing huge or infinite
        // components, e.g. (1e-13, 0, 0) becomes the zero vector.
        return if (len > EPSILON_DOUBLE) Vec3d(x / len, y / len, z / len)
               else zero()
    }

    companion object {
        /**
         * Returns a vector with all components set to zero
         */
        fun zero() = Vec3d(0.0, 0.0, 0.0)
        /**
         * Returns a vector with X component set to one
         */
        fun unitX() = Vec3d(1.0, 0.0, 0.0)
        /**
         * Returns a vector with Y component set to one
         */
        fun unitY() = Vec3d(0.0, 1.0, 0.0)
        /**
         * Returns a vector with Z component set to one
         */
        fun unitZ() = Vec3d(0.0, 0.0, 1.0)

        /**
         * Instantiates a 3D vector from an array of doubles
         */
        fun wrap(v: DoubleArray, start: Int = 0): Vec3d {
            // Needs three elements starting at start, e.g. start = 2 requires size >= 5; a
            // negative start is not rejected here and fails on indexing.
            require(v.size >= 3 + start) { "Insufficient number of elements" }
            return Vec3d(v[start], v[start + 1], v[start + 2])
        }

        /**
         * Instantiates a 3D vector from an array of floats.
         */
        fun wrap(v: FloatArray, start: Int = 0): Vec3d {
            require(v.size >= 3 + start) { "Insufficient number of elements" }
            return Vec3d(v[start].toDouble(), v[start + 1].toDouble(), v[start + 2].toDouble())
        }
    }

    operator fun plus(o: Vec3d): Vec3d = Vec3d(x + o.x, y + o.y, z + o.z)
    operator fun minus(o: Vec3d): Vec3d = Vec3d(x - o.x, y - o.y, z - o.z)
    operator fun times(s: Double): Vec3d = Vec3d(x * s, y * s, z * s)
    fun dot(o: Vec3d): Double = x * o.x + y * o.y + z * o.z
    /**
     * Right-handed cross product: unitX().cross(unitY()) gives unitZ(); swapping operands negates
     * the result.
     */
    fun cross(o: Vec3d): Vec3d = Vec3d(
        y * o.z - z * o.y,
        z * o.x - x * o.z,
        x * o.y - y * o.x
    )

    /**
     * Narrowing to Float loses precision beyond about 7 significant digits.
     */
    fun toFloat() = Vec3f(x.toFloat(), y.toFloat(), z.toFloat())
    fun toVec2d() = Vec2d(x, y)
    fun toVec4d(w: Double) = Vec4d(x, y, z, w)

    override fun toString(): String {
        val b = StringBuilder()
        // Output is JSON-like with each component rounded to 3 decimals, so it does not round-trip
        // exactly.
        b.append("{ \"x\":")
        b.append(x.toDecimalString(3))
        b.append(", \"y\":")
        b.append(y.toDecimalString(3))
        b.append(", \"z\":")
        b.append(z.toDecimalString(3))
        b.append(" }")
        return b.toString()
    }
}
