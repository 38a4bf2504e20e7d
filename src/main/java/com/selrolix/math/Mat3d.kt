/*
 * A 3x3 double matrix built on Matd. The companion builds scaling matrices and rotation matrices,
 * and every rotation, whether given as axis and angle or as a quaternion, goes through
 * fromAxisAngle. The operators wrap the results of Matd helpers in a new Mat3d. eigen combines
 * trace, minus, times and determinant to get the eigenvalues of a symmetric matrix.
 */
package com.selrolix.math

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * ```
 * | M11 M12 M13 |
 * | M21 M22 M23 |
 * | M31 M32 M33 |
 * ```
 * Column major memory layout
 */
class Mat3d(values: DoubleArray): Matd(3,3,values) {
    companion object {
        fun identity() = Mat3d(identity(3))
        fun zero() = Mat3d(DoubleArray(9))

        fun fromRowMajor(values: DoubleArray) = Mat3d(convertLayout(values, 3, 3))

        fun scaling(sx: Double, sy: Double, sz: Double): Mat3d {
            return Mat3d(
                doubleArrayOf(
                    sx, 0.0, 0.0,
                    0.0, sy, 0.0,
                    0.0, 0.0, sz
                )
            )
        }

        fun scaling(s: Vec3d) = scaling(s.x, s.y, s.z)

        fun rotation(axis: Vec3d, angle: Double): Mat3d {
            return Mat3d(fromAxisAngle(axis.x, axis.y, axis.z, angle))
        }

        /**
         * For a unit quaternion, s is the sine of half the angle, so xyz/s is the unit axis and
         * 2*acos(w) is the angle. Below EPSILON_DOUBLE the axis is undefined, so identity is
         * returned instead. Example: (0, 0, 0.7071, 0.7071) gives axis (0, 0, 1) and angle π/2.
         */
        fun rotation(q: Quatd): Mat3d {
            val s = sqrt(1 - q.w * q.w)
            if (s < EPSILON_DOUBLE) return identity() /* angle is 0 */
            return Mat3d(fromAxisAngle(q.x/s, q.y/s, q.z/s, 2*acos(q.w)))
        }

        fun rotation(qx: Double, qy: Double, qz: Double, qw: Double): Mat3d {
            val s = sqrt(1 - qw * qw)
            if (s < EPSILON_DOUBLE) return identity() /* angle is 0 */
            return Mat3d(fromAxisAngle(qx/s, qy/s, qz/s, 2*acos(qw)))
        }

        private fun fromAxisAngle(x: Double, y: Double, z: Double, angle: Double): DoubleArray {
            val m = DoubleArray(9)

            val c = cos(angle)
            val s = sin(angle)

            // The exact unit x, y and z axes take fast paths that fill the same entries the
            // general formula would, without normalizing or computing products.
            if (x == 1.0 && y == 0.0 && z == 0.0) {
                m[0] = 1.0; m[1] = 0.0; m[2] = 0.0
                m[3] = 0.0; m[4] = c;   m[5] = s
                m[6] = 0.0; m[7] = -s;  m[8] = c
            } else if (x == 0.0 && y == 1.0 && z == 0.0) {
                m[0] = c;   m[1] = 0.0; m[2] = -s
                m[3] = 0.0; m[4] = 1.0; m[5] = 0.0
                m[6] = s;   m[7] = 0.0; m[8] = c
            } else if (x == 0.0 && y == 0.0 && z == 1.0) {
                m[0] = c;   m[1] = s; m[2] = 0.0
                m[3] = -s;  m[4] = c; m[5] = 0.0
                m[6] = 0.0; m[7] = 0.0; m[8] = 1.0
            } else {
                var nx = x
                var ny = y
                var nz = z
                val len = sqrt(x * x + y * y + z * z)
                // Any axis whose length is not exactly 1.0 is scaled to unit length, so (2, 0, 0)
                // rotates like (1, 0, 0).
                if (len != 1.0) {
                    val recipLen = 1.0 / len
                    nx *= recipLen
                    ny *= recipLen
                    nz *= recipLen
                }
                val nc = 1.0 - c
                val xy = nx * ny
                val yz = ny * nz
                val zx = nz * nx
                val xs = nx * s
                val ys = ny * s
                val zs = nz * s

                // Each group of three entries fills one column of the column-major layout. With
                // axis (0, 0, 1), this reduces to m[0]=c and m[1]=s, matching the z fast path.
                m[0] = nx * nx * nc + c; m[1] = xy * nc + zs;    m[2] = zx * nc - ys
                m[3] = xy * nc - zs;     m[4] = ny * ny * nc + c; m[5] = yz * nc + xs
                m[6] = zx * nc + ys;     m[7] = yz * nc - xs;     m[8] = nz * nz * nc + c
            }
            return m
        }
    }

    operator fun plus(other: Mat3d) = Mat3d(add(values, other.values))

    operator fun minus(other: Mat3d) = Mat3d(sub(values, other.values))

    operator fun unaryMinus() = Mat3d(multiply(values, -1.0))

    operator fun times(scalar: Double) = Mat3d(multiply(values, scalar))

    operator fun div(scalar: Double): Mat3d {
        if (scalar == 0.0) throw IllegalArgumentException("Division by zero")
        return Mat3d(multiply(values, 1/scalar))
    }

    operator fun times(other: Mat3d): Mat3d {
        return Mat3d(multiply(values, other.values, rows, cols, cols))
    }

    operator fun times(v: Vec3d): Vec3d {
        return Vec3d(
            get(0, 0) * v.x + get(0, 1) * v.y + get(0, 2) * v.z,
            get(1, 0) * v.x + get(1, 1) * v.y + get(1, 2) * v.z,
            get(2, 0) * v.x + get(2, 1) * v.y + get(2, 2) * v.z
        )
    }

    /**
     * Transpose this matrix.
     */
    fun transpose() = Mat3d(transpose(values, rows, cols))

    /**
     * The trace of this square matrix.
     */
    fun trace(): Double {
        return trace(values, rows, cols)
    }

    fun determinant() = determinant(values, rows, cols)

    fun eigen(): Vec3d {
        // Closed-form eigenvalues of a symmetric 3x3 matrix
        val p1 = get(0, 1) * get(0, 1) + get(0, 2) * get(0, 2) + get(1, 2) * get(1, 2)
        // When all upper off-diagonals are zero, the matrix is diagonal and its diagonal entries
        // are the eigenvalues. They are returned in diagonal order, not sorted.
        if (p1 == 0.0) {
            return Vec3d(get(0, 0), get(1, 1), get(2, 2))
        }
        val q = trace()/3
        val mq0 = get(0, 0) - q
        val mq1 = get(1, 1) - q
        val mq2 = get(2, 2) - q
        val p2 = mq0 * mq0 + mq1 * mq1 + mq2 * mq2 + 2*p1
        val p = sqrt(p2/6)
        // B = (A - qI)/p. Here p is positive because p1 > 0.
        val B = (minus(identity() * q)) * (1/p)
        val r = B.determinant()/2

        // Rounding can push r slightly outside [-1, 1]. These branches clamp it so acos stays
        // defined, which keeps phi in [0, π/3].
        val phi = if (r <= -1)
            Math.PI/3
        else if (r >= 1)
            0.0
        else
            acos(r)/3

        // With phi in [0, π/3], eigenVal0 is the largest and eigenVal2 the smallest, and eigenVal1
        // follows because the eigenvalues sum to the trace, 3q. Example: rows (2,1,0), (1,2,0),
        // (0,0,2) give q=2, p≈0.577, r=0 and phi=π/6, hence 3, 2 and 1.
        val eigenVal0 = q + 2*p*cos(phi)
        val eigenVal2 = q + 2*p * cos(phi + (2*Math.PI/3))
        val eigenVal1 = 3*q - eigenVal0 - eigenVal2

        return Vec3d(eigenVal0, eigenVal1, eigenVal2)
    }

    /**
     * Returns the values of this matrix in row-major order.
     *
     *   `M11` `M12` `M13`
     *   `M21` `M22` `M23`
     *   `M31` `M32` `M33`
     */
    fun toRowMajorArray(): DoubleArray {
        return convertLayout(values, rows, cols)
    }

    fun toFloat(): Mat3f {
        return Mat3f(convertType(values))
    }
}
