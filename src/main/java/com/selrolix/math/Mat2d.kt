/*
 * A 2x2 double matrix built on Matd, whose helpers do the array work. Each operator or method
 * passes the stored values to a helper and wraps the returned array in a new Mat2d. fromRowMajor
 * and toRowMajorArray convert between row-major order and the stored order.
 */
package com.selrolix.math

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Mat2d(values: DoubleArray): Matd(2,2, values) {
    companion object {
        fun identity() = Mat2d(identity(2))
        fun zero() = Mat2d(DoubleArray(4))

        fun fromRowMajor(values: DoubleArray) = Mat2d(convertLayout(values, 2, 2))

        /**
         * The entries are given in stored order, which is the order fromRowMajor converts into, so
         * s lands at values[1] and -s at values[2].
         */
        fun rotation(angle: Double): Mat2d {
            val c = cos(angle)
            val s = sin(angle)
            return Mat2d(
                doubleArrayOf(
                    c,  s,
                    -s, c
                )
            )
        }
    }

    operator fun plus(other: Mat2d) = Mat2d(add(values, other.values))

    operator fun minus(other: Mat2d) = Mat2d(sub(values, other.values))

    operator fun unaryMinus() = Mat2d(multiply(values, -1.0))

    operator fun times(scalar: Double) = Mat2d(multiply(values, scalar))

    /**
     * Only exactly 0.0 is rejected. Any other scalar, however small, becomes a reciprocal that is
     * multiplied in.
     */
    operator fun div(scalar: Double): Mat2d {
        if (scalar == 0.0) throw IllegalArgumentException("Division by zero")
        return Mat2d(multiply(values, 1/scalar))
    }

    operator fun times(other: Mat2d): Mat2d {
        return Mat2d(multiply(values, other.values, rows, cols, cols))
    }

    operator fun times(v: Vec2d): Vec2d {
        return Vec2d(
            get(0, 0) * v.x + get(0, 1) * v.y,
            get(1, 0) * v.x + get(1, 1) * v.y
        )
    }

    /**
     * Transpose this matrix.
     */
    fun transpose() = Mat2d(transpose(values, rows, cols))

    /**
     * The trace of this square matrix.
     */
    fun trace(): Double {
        return trace(values, rows, cols)
    }

    fun determinant() = determinant(values, rows, cols)

    /**
     * Only values[1] is read as the off-diagonal, so the result holds for a symmetric matrix, and
     * the larger eigenvalue comes first. Example: a=2, d=2, b=1 gives disRad=2, so the eigenvalues
     * are 3 and 1.
     */
    fun eigen(): Vec2d {
        val a = values[0]
        val d = values[3]
        val b = values[1]
        val disRad = sqrt((a - d)*(a - d) + 4*b*b)

        return Vec2d((a + d + disRad)/2, (a + d - disRad)/2)
    }

    /**
     * Returns the values of this matrix in row-major order.
     *
     *   `M11` `M12` `M21` `M22`
     */
    fun toRowMajorArray(): DoubleArray {
        return convertLayout(values, rows, cols)
    }

    fun toFloat(): Mat2f {
        return Mat2f(convertType(values))
    }

}
