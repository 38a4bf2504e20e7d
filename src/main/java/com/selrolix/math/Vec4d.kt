package com.selrolix.math

/**
 * Immutable 4-component double vector, for example a homogeneous point (w = 1) or direction
 * (w = 0) for Mat4d.
 */
class Vec4d(x: Double, y: Double, z: Double, w: Double) : Vecd(doubleArrayOf(x, y, z, w)) {
    /**
     * Each accessor reads values by index, so x to w follow the constructor order.
     */
    inline val x: Double get() = values[0]
    inline val y: Double get() = values[1]
    inline val z: Double get() = values[2]
    inline val w: Double get() = values[3]
}
