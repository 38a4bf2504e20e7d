/*
 * A 4x4 float matrix whose 16 values are stored column-major, as the translation slots at indices
 * 12 to 14 show. Arithmetic, transpose, trace and determinant pass the flat array to the shared
 * Matf helpers and wrap the result in a new Mat4f. The factories build translation, scaling and
 * rotation matrices. Quaternion rotations are first turned into an axis and angle and then go
 * through fromAxisAngle, which is also used for plain axis-angle input. Each fromPose overload
 * builds a rotation and then writes the translation straight into the new matrix's last column.
 */
package com.selrolix.math

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Mat4f(values: FloatArray) : Matf(4, 4, values) {
    operator fun plus(other: Mat4f): Mat4f = Mat4f(Matf.add(values, other.values))
    operator fun minus(other: Mat4f): Mat4f = Mat4f(Matf.sub(values, other.values))
    operator fun unaryMinus(): Mat4f = Mat4f(Matf.multiply(values, -1f))
    operator fun times(scalar: Float): Mat4f = Mat4f(Matf.multiply(values, scalar))

    /**
     * Only exactly 0f is rejected, with an IllegalArgumentException; any other value is turned
     * into its reciprocal and applied through scalar multiplication.
     */
    operator fun div(scalar: Float): Mat4f {
        require(scalar != 0f) { "Division by zero" }
        return Mat4f(Matf.multiply(values, 1f / scalar))
    }

    /**
     * The dimensions passed are rows, cols and cols, all 4, because both operands are square.
     */
    operator fun times(other: Mat4f): Mat4f =
        Mat4f(Matf.multiply(values, other.values, rows, cols, cols))

    /**
     * Each output component is the dot product of one matrix row, read through get(row, col), with
     * (x, y, z, w).
     */
    operator fun times(v: Vec4f): Vec4f {
        return Vec4f(
            get(0, 0) * v.x + get(0, 1) * v.y + get(0, 2) * v.z + get(0, 3) * v.w,
            get(1, 0) * v.x + get(1, 1) * v.y + get(1, 2) * v.z + get(1, 3) * v.w,
            get(2, 0) * v.x + get(2, 1) * v.y + get(2, 2) * v.z + get(2, 3) * v.w,
            get(3, 0) * v.x + get(3, 1) * v.y + get(3, 2) * v.z + get(3, 3) * v.w
        )
    }

    fun transpose(): Mat4f = Mat4f(Matf.transpose(values, rows, cols))
    fun trace(): Float = Matf.trace(values, rows, cols)
    fun determinant(): Float = Matf.determinant(values, rows, cols)
    /**
     * fromRowMajor calls the same convertLayout helper with 4 by 4 to convert in the other
     * direction.
     */
    fun toRowMajorArray(): FloatArray = Matf.convertLayout(values, rows, cols)
    fun toDouble(): Mat4d = Mat4d(Matf.convertType(values))

    companion object {
        fun identity(): Mat4f = Mat4f(Matf.identity(4))
        fun zero(): Mat4f = Mat4f(FloatArray(16))
        fun fromRowMajor(values: FloatArray): Mat4f =
            Mat4f(Matf.convertLayout(values, 4, 4))

        // The literal looks transposed because it is column-major: tx, ty and tz fill indices 12
        // to 14, which form the fourth column.
        fun translation(tx: Float, ty: Float, tz: Float): Mat4f =
            Mat4f(floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                tx, ty, tz, 1f
            ))

        fun translation(t: Vec3f): Mat4f = translation(t.x, t.y, t.z)

        fun scaling(sx: Float, sy: Float, sz: Float): Mat4f =
            Mat4f(floatArrayOf(
                sx,  0f,  0f, 0f,
                0f,  sy,  0f, 0f,
                0f,  0f,  sz, 0f,
                0f,  0f,  0f, 1f
            ))

        fun scaling(s: Vec3f): Mat4f = scaling(s.x, s.y, s.z)

        fun rotation(axis: Vec3f, angle: Float): Mat4f =
            Mat4f(fromAxisAngle(axis.x, axis.y, axis.z, angle))

        fun rotation(q: Quatf): Mat4f {
            // For a unit quaternion w = cos(angle/2), so s = sin(angle/2), and x/s, y/s, z/s give
            // the unit axis. For example, (0, 0, 0.7071, 0.7071) gives s ≈ 0.7071, angle ≈ π/2 and
            // axis (0, 0, 1). When w is near ±1, s falls below EPSILON_FLOAT, the axis is
            // undefined, and identity is returned.
            val s = sqrt(1f - q.w * q.w)
            if (s < EPSILON_FLOAT) return identity()
            val angle = 2f * acos(q.w)
            return Mat4f(fromAxisAngle(q.x / s, q.y / s, q.z / s, angle))
        }

        fun rotation(qx: Float, qy: Float, qz: Float, qw: Float): Mat4f {
            val s = sqrt(1f - qw * qw)
            if (s < EPSILON_FLOAT) return identity()
            val angle = 2f * acos(qw)
            return Mat4f(fromAxisAngle(qx / s, qy / s, qz / s, angle))
        }

        fun fromPose(pose: FloatArray): Mat4f {
            // The layout is the quaternion x, y, z, w at indices 0 to 3, followed by the
            // translation x, y, z at indices 4 to 6.
            require(pose.size == 7) { "Pose size must be 7" }
            val m = rotation(pose[0], pose[1], pose[2], pose[3])
            // This overwrites the zero translation slots of the freshly built rotation matrix.
            m.values[12] = pose[4]
            m.values[13] = pose[5]
            m.values[14] = pose[6]
            return m
        }

        fun fromPose(q: Quatf, t: Vec3f): Mat4f {
            val m = rotation(q)
            m.values[12] = t.x
            m.values[13] = t.y
            m.values[14] = t.z
            return m
        }

        fun fromPose(axis: Vec3f, angle: Float, t: Vec3f): Mat4f {
            val m = rotation(axis, angle)
            m.values[12] = t.x
            m.values[13] = t.y
            m.values[14] = t.z
            return m
        }

        // Builds a column-major rotation matrix for an angle (radians) around the given axis.
        private fun fromAxisAngle(x: Float, y: Float, z: Float, angle: Float): FloatArray {
            val m = FloatArray(16)
            val c = cos(angle)
            val s = sin(angle)
            // Only the fourth column and the bottom row are set here; each branch below fills the
            // upper 3x3 block.
            m[3] = 0f; m[7] = 0f; m[11] = 0f
            m[12] = 0f; m[13] = 0f; m[14] = 0f; m[15] = 1f

            when {
                // The comparisons use ==, so only exact unit axes take these fast paths. Near-unit
                // axes go to the general formula and give the same result up to rounding.
                x == 1f && y == 0f && z == 0f -> {
                    m[0] = 1f; m[1] = 0f; m[2] = 0f
                    m[4] = 0f; m[5] = c; m[6] = s
                    m[8] = 0f; m[9] = -s; m[10] = c
                }
                x == 0f && y == 1f && z == 0f -> {
                    m[0] = c; m[1] = 0f; m[2] = -s
                    m[4] = 0f; m[5] = 1f; m[6] = 0f
                    m[8] = s; m[9] = 0f; m[10] = c
                }
                x == 0f && y == 0f && z == 1f -> {
                    m[0] = c; m[1] = s; m[2] = 0f
                    m[4] = -s; m[5] = c; m[6] = 0f
                    m[8] = 0f; m[9] = 0f; m[10] = 1f
                }
                else -> {
                    var len = sqrt(x * x + y * y + z * z)
                    var u = x; var v = y; var w = z
                    // An exactly unit axis skips normalization. A zero-length axis makes the
                    // reciprocal infinite, and the resulting entries become NaN.
                    if (len != 1f) {
                        len = 1f / len
                        u *= len; v *= len; w *= len
                    }
                    val omc = 1f - c
                    val uv = u * v; val vw = v * w; val wu = w * u
                    val us = u * s; val vs = v * s; val ws = w * s
                    // This is Rodrigues' rotation formula written column by column. For example,
                    // m[1] is row 1 of column 0, which is uv(1 − c) + w·s.
                    m[0] = u * u * omc + c;   m[1] = uv * omc + ws;    m[2] = wu * omc - vs
                    m[4] = uv * omc - ws;     m[5] = v * v * omc + c;   m[6] = vw * omc + us
                    m[8] = wu * omc + vs;     m[9] = vw * omc - us;     m[10] = w * w * omc + c
                }
            }
            return m
        }
    }
}
