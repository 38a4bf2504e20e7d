package com.selrolix.math

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Mat2f(values: FloatArray): Matf(2,2, values) {
    companion object {
        fun identity() = Mat2f(identity(2))
        fun zero() = Mat2f(FloatArray(4))

        fun fromRowMajor(values: FloatArray) = Mat2f(convertLayout(values, 2, 2))

        /**
         * cos and sin are computed in double and then narrowed to float. The entries are in stored
         * order, not row-major, which matches Mat2d.rotation.
         */
        fun rotation(angle: Float): Mat2f {
            val c = cos(angle.toDouble()).toFloat()
            val s = sin(angle.toDouble()).toFloat()
            return Mat2f(
                floatArrayOf(
                    c,  s,
                    -s, c
                )
            )
        }
    }

    operator fun plus(other: Mat2f) = Mat2f(add(values, other.values))

    operator fun minus(other: Mat2f) = Mat2f(sub(values, other.values))

    operator fun unaryMinus() = Mat2f(multiply(values, -1.0f))

    operator fun times(scalar: Float) = Mat2f(multiply(values, scalar))

    /**
     * Only exactly 0.0f is rejected. Every other scalar becomes a reciprocal that is multiplied
     * in.
     */
    operator fun div(scalar: Float): Mat2f {
        if (scalar == 0.0f) throw IllegalArgumentException("Division by zero")
        return Mat2f(multiply(values, 1/scalar))
    }

    operator fun times(other: Mat2f): Mat2f {
        return Mat2f(multiply(values, other.values, rows, cols, cols))
    }

    /**
     * Each component of the result is the dot product of one row, read through get(row, col), with
     * v.
     */
    operator fun times(v: Vec2f): Vec2f {
        return Vec2f(
            get(0, 0) * v.x + get(0, 1) * v.y,
            get(1, 0) * v.x + get(1, 1) * v.y
        )
    }

    /**
     * Transpose this matrix.
     */
    fun transpose() = Mat2f(transpose(values, rows, cols))

    /**
     * The trace of this square matrix.
     */
    fun trace(): Float {
        return trace(values, rows, cols)
    }

    fun determinant() = determinant(values, rows, cols)

    /**
     * The matrix is treated as symmetric, with values[1] standing for both off-diagonals, and the
     * larger eigenvalue is returned first. Example: a=3, d=1, b=0 gives disRad=2, so the
     * eigenvalues are 3 and 1.
     */
    fun eigen(): Vec2f {
        val a: Float = values[0]
        val d: Float = values[3]
        val b: Float = values[1]
        val disRad: Float = sqrt((a - d)*(a - d) + 4*b*b)

        return Vec2f((a + d + disRad)/2, (a + d - disRad)/2)
    }

    /**
     * Returns the values of this matrix in row-major order.
     *
     *   `M11` `M12` `M21` `M22`
     */
    fun toRowMajorArray(): FloatArray {
        return convertLayout(values, rows, cols)
    }

    fun toDouble(): Mat2d {
        return Mat2d(convertType(values))
    }
}
