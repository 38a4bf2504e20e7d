package com.selrolix.math

/**
 * Immutable 4-component float vector, for example a homogeneous point (w = 1) or direction
 * (w = 0) for Mat4f.
 */
class Vec4f(x: Float, y: Float, z: Float, w: Float) : Vecf(floatArrayOf(x, y, z, w)) {
    /**
     * Each accessor reads values by index, so x to w follow the constructor order.
     */
    inline val x: Float get() = values[0]
    inline val y: Float get() = values[1]
    inline val z: Float get() = values[2]
    inline val w: Float get() = values[3]
}
