package com.selrolix.math

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A 3x3 matrix of [Float] values. Uses [Matf] internally.
 *
 * For more info please see [Matf].
 */
class Mat3f internal constructor(values: FloatArray) : Matf(3, 3, values) {
    //region Operators
    operator fun plus(other: Mat3f): Mat3f = Mat3f(add(values, other.values))
    operator fun minus(other: Mat3f): Mat3f = Mat3f(sub(values, other.values))
    operator fun unaryMinus(): Mat3f = Mat3f(multiply(values, -1f))
    operator fun times(scalar: Float): Mat3f = Mat3f(multiply(values, scalar))
    operator fun div(scalar: Float): Mat3f {
        // A zero scalar fails fast with IllegalArgumentException instead of filling the matrix
        // with infinities. Other values multiply by the reciprocal.
        require(scalar != 0f) { "Division by zero" }
        return Mat3f(multiply(values, 1f / scalar))
    }

    /**
     * The product of two 3x3 matrices: left rows, shared inner dimension and right cols are all 3.
     */
    operator fun times(other: Mat3f): Mat3f =
        Mat3f(multiply(values, other.values, rows, cols, cols))

    /**
     * Each component is the dot product of one matrix row with v, reading entries by (row, col)
     * regardless of storage layout.
     */
    operator fun times(v: Vec3f): Vec3f = Vec3f(
        x = get(0, 0) * v.x + get(0, 1) * v.y + get(0, 2) * v.z,
        y = get(1, 0) * v.x + get(1, 1) * v.y + get(1, 2) * v.z,
        z = get(2, 0) * v.x + get(2, 1) * v.y + get(2, 2) * v.z,
    )
    //endregion

    /**
     * Transposes the matrix.
     */
    fun transpose(): Mat3f = Mat3f(Matf.transpose(values, rows, cols))

    /**
     * Get the trace of the matrix (sum of the diagonal elements).
     */
    fun trace(): Float = Matf.trace(values, rows, cols)

    /**
     * Get the determinant of the matrix.
     */
    fun determinant(): Float = Matf.determinant(values, rows, cols)

    /**
     * Get the eigenvalues of this symmetric matrix.
     *
     * WARNING: Only call on symmetric matrices
     * //TODO: verify the symmetric matrix, before applying the eigenvalue function.
     */
    fun eigen(): Vec3f {
        // Sum of squares of the upper off-diagonal entries. Only an exact zero takes the diagonal
        // shortcut, because the trigonometric path below divides by p, which is zero for a
        // multiple of the identity.
        val p1 = get(0, 1) * get(0, 1) + get(0, 2) * get(0, 2) + get(1, 2) * get(1, 2)
        if (p1 == 0f) {
            // Diagonal matrix. Diagonal elements are eigenvalues.
            return Vec3f(get(0, 0), get(1, 1), get(2, 2))
        }

        // q is the mean eigenvalue. The matrix is then shifted by q and scaled by p so that
        // det(B)/2 lies in [-1, 1]. For [[2,1,0],[1,2,0],[0,0,3]]: p1 = 1, q = 7/3, p2 = 8/3, p =
        // 2/3 and r = -1, which gives eigenvalues 3, 3 and 1.
        val q = trace() / 3
        val p2 = (get(0, 0) - q) * (get(0, 0) - q) + (get(1, 1) - q) * (get(1, 1) - q) + (get(2, 2) - q) * (get(2, 2) - q) + 2 * p1
        val p = sqrt(p2 / 6)
        val B = (this - identity() * q) * (1 / p)
        val r = B.determinant() / 2
        // In exact arithmetic for a symmetric matrix  -1 <= r <= 1
        // but computation error can leave it slightly outside this range.
        val phi = if (r <= -1.0f) {
            PIf / 3
        } else if (r >= 1.0f) {
            0.0f
        } else {
            acos(r) / 3
        }

        // the eigenvalues satisfy eig3 <= eig2 <= eig1
        val eigen1 = q + 2 * p * cos(phi)
        val eigen3 = q + 2 * p * cos(phi + (2 * PI / 3).toFloat())
        // Taking the middle eigenvalue from the trace saves a third cos and keeps the three values
        // summing to the trace.
        val eigen2 = 3 * q - eigen1 - eigen3 // trace(A) == eig1 + eig2 + eig3
        return Vec3f(eigen1, eigen2, eigen3)
    }

    // region Conversions

    /**
     * Convert this [Mat3f] to a new [FloatArray] in the row major layout.
     */
    fun toRowMajorArray(): FloatArray = convertLayout(this.values, rows, cols)

    /**
     * Convert this [Mat3f] to a new [Mat3d] with [Double] values.
     */
    fun toDouble(): Mat3d = Mat3d(convertType(values))

    // endregion

    companion object {
        //region Constructors
        /**
         * Create an identity matrix of type [Mat3f].
         */
        fun identity(): Mat3f = Mat3f(Matf.identity(3))

        /**
         * Create a zero matrix of type [Mat3f].
         */
        fun zero(): Mat3f = Mat3f(FloatArray(9))

        /**
         * Create a matrix of type [Mat3f] from a row major the given [FloatArray].
         */
        fun fromRowMajor(values: FloatArray): Mat3f =
            Mat3f(Matf.convertLayout(values, 3, 3))

        //endregion

        //region Transformations
        /**
         * Creates a [Mat3f] representing the scaling defined by the scale vector ([sx], [sy], [sz]).
         * @param sx The scale in the x direction.
         * @param sy The scale in the y direction.
         * @param sz The scale in the z direction.
         */
        fun scaling(sx: Float, sy: Float, sz: Float): Mat3f = Mat3f(
            floatArrayOf(
                sx, 0f, 0f,
                0f, sy, 0f,
                0f, 0f, sz
            )
        )

        /**
         * Creates a [Mat3f] representing the scaling defined by the [Vec3f] [s].
         */
        fun scaling(s: Vec3f): Mat3f = Mat3f(
            floatArrayOf(
                s.x, 0f, 0f,
                0f, s.y, 0f,
                0f, 0f, s.z
            )
        )

        /**
         * Creates a [Mat3f] representing a rotation around the given [axis] by the given [angle].
         * @param axis The axis to rotate around.
         * @param angle The angle to rotate by in radians.
         */
        fun rotation(axis: Vec3f, angle: Float): Mat3f {
            return Mat3f(fromAxisAngle(axis.x, axis.y, axis.z, angle))
        }

        /**
         * Creates a [Mat3f] representing the rotation defined by the given [Quatf].
         */
        fun rotation(q: Quatf): Mat3f {
            // This equals the axis length sin(angle/2) only for a unit quaternion, so q must be
            // normalized.
            val s = sqrt(1f - q.w * q.w)
            // Near a zero angle the axis is undefined and dividing by s would blow up, so the
            // result falls back to identity.
            if (s < EPSILON_FLOAT) {
                return identity() // Avoid instability when divding by the magnitude of the axis.
            }
            return Mat3f(
                fromAxisAngle(
                    q.x / s, q.y / s, q.z / s, 2f * acos(q.w)
                )
            )
        }

        /**
         * Creates a [Mat3f] representing the rotation defined by the given quaternion ([qx], [qy], [qz], [qw]).
         */
        fun rotation(
            qx: Float, qy: Float, qz: Float, qw: Float
        ): Mat3f {
            // Avoid instability when divding by the magnitude of the axis.
            val s = sqrt(1f - qw * qw)
            // Same near-zero-angle fallback as the [Quatf] overload, for the same reason.
            if (s < EPSILON_FLOAT) {
                return identity()
            }
            return Mat3f(
                fromAxisAngle(
                    qx / s,
                    qy / s,
                    qz / s,
                    2f * acos(qw)
                )
            )
        }

        /**
         * Creates a [FloatArray] representing a rotation around the given axis by the given angle.
         * The axis is normalized if its length is not 1.
         * @param x The x component of the axis.
         * @param y The y component of the axis.
         * @param z The z component of the axis.
         * @param angle The angle to rotate by in radians.
         */
        private fun fromAxisAngle(
            x: Float, y: Float, z: Float, angle: Float
        ): FloatArray {
            // The array is filled column by column, so m[1] is row 1, column 0. In the x-axis
            // case, m[5] = s is the lower sine entry of the standard rotation.
            val m = FloatArray(9)
            var x = x
            var y = y
            var z = z
            val c = cos(angle)
            val s = sin(angle)

            // Fast paths for cardinal axes.
            if (x == 1f && y == 0f && z == 0f) {
                m[0] = 1f
                m[1] = 0f
                m[2] = 0f
                m[3] = 0f
                m[4] = c
                m[5] = s
                m[6] = 0f
                m[7] = -s
                m[8] = c
                return m
            }
            if (x == 0f && y == 1f && z == 0f) {
                m[0] = c
                m[1] = 0f
                m[2] = -s
                m[3] = 0f
                m[4] = 1f
                m[5] = 0f
                m[6] = s
                m[7] = 0f
                m[8] = c
                return m
            }
            if (x == 0f && y == 0f && z == 1f) {
                m[0] = c
                m[1] = s
                m[2] = 0f
                m[3] = -s
                m[4] = c
                m[5] = 0f
                m[6] = 0f
                m[7] = 0f
                m[8] = 1f
                return m
            }

            // The general formula needs a unit axis. An already unit length skips the division.
            val len = sqrt(x * x + y * y + z * z)
            if (len != 1f) {
                val recipLen = 1f / len
                x *= recipLen
                y *= recipLen
                z *= recipLen
            }

            // This is (1 - cos), shared by the outer-product terms. With it, each entry is axis_i
            // * axis_j * (1 - c) plus c on the diagonal, or plus or minus a sine term off it.
            val nc = 1f - c
            val xy = x * y
            val yz = y * z
            val zx = z * x
            val xs = x * s
            val ys = y * s
            val zs = z * s

            m[0] = x * x * nc + c
            m[1] = xy * nc + zs
            m[2] = zx * nc - ys
            m[3] = xy * nc - zs
            m[4] = y * y * nc + c
            m[5] = yz * nc + xs
            m[6] = zx * nc + ys
            m[7] = yz * nc - xs
            m[8] = z * z * nc + c

            return m
        }

        //endregion
    }
}
