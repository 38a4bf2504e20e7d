package com.selrolix.math

/**
 * Immutable 3-component float vector; all operators and conversions allocate a new instance.
 */
class Vec3f(x: Float, y: Float, z: Float) : Vecf(floatArrayOf(x, y, z)) {
    inline val x: Float get() = values[0]
    inline val y: Float get() = values[1]
    inline val z: Float get() = values[2]

    // Returns a vector with length of 1, or the zero vector if the length is negligible
    inline val normalized: Vec3f get() {
        val len = magnitude
        // The float threshold 1e-6 is coarser than the double version because Float carries far
        // fewer significant digits.
        return if (len > EPSILON_FLOAT) Vec3f(x / len, y / len, z / len)
               else zero()
    }

    companion object {
        /**
         * Returns a vector with all components set to zero
         */
        fun zero() = Vec3f(0f, 0f, 0f)
        /**
         * Returns a vector with X component set to one
         */
        fun unitX() = Vec3f(1f, 0f, 0f)
        /**
         * Returns a vector with Y component set to one
         */
        fun unitY() = Vec3f(0f, 1f, 0f)
        /**
         * Returns a vector with Z component set to one
         */
        fun unitZ() = Vec3f(0f, 0f, 1f)

        /**
         * Instantiates a 3D vector from an array of doubles
         */
        fun wrap(v: DoubleArray, start: Int = 0): Vec3f {
            // Same bounds rule as the float overload; components are narrowed from Double, so
            // large or precise values are rounded.
            require(v.size >= 3 + start) { "Insufficient number of elements" }
            return Vec3f(v[start].toFloat(), v[start + 1].toFloat(), v[start + 2].toFloat())
        }

        /**
         * Instantiates a 3D vector from an array of floats
         */
        fun wrap(v: FloatArray, start: Int = 0): Vec3f {
            require(v.size >= 3 + start) { "Insufficient number of elements" }
            return Vec3f(v[start], v[start + 1], v[start + 2])
        }
    }

    operator fun plus(o: Vec3f): Vec3f = Vec3f(x + o.x, y + o.y, z + o.z)
    operator fun minus(o: Vec3f): Vec3f = Vec3f(x - o.x, y - o.y, z - o.z)
    operator fun times(s: Float): Vec3f = Vec3f(x * s, y * s, z * s)
    fun dot(o: Vec3f): Float = x * o.x + y * o.y + z * o.z
    /**
     * Right-handed: unitX().cross(unitY()) is unitZ(); operand order flips the sign.
     */
    fun cross(o: Vec3f): Vec3f = Vec3f(
        y * o.z - z * o.y,
        z * o.x - x * o.z,
        x * o.y - y * o.x
    )

    fun toDouble() = Vec3d(x.toDouble(), y.toDouble(), z.toDouble())
    fun toVec2f() = Vec2f(x, y)
    fun toVec4f(w: Float) = Vec4f(x, y, z, w)

    override fun toString(): String {
        val b = StringBuilder()
        // Components are rounded to 3 decimals for display only.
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
