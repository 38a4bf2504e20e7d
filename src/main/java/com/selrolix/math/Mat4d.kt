package com.selrolix.math

import kotlin.math.*

class Mat4d(values: DoubleArray) : Matd(4, 4, values) {

    // The values array is column-major. Element (row r, column c) sits at index c * 4 + r, so
    // indices 12, 13 and 14 hold the translation column.
    companion object {

        fun identity(): Mat4d =
            Mat4d(Matd.identity(4))

        fun zero(): Mat4d =
            Mat4d(DoubleArray(16))

        fun fromRowMajor(values: DoubleArray): Mat4d {
            // Reorders the row-major input into the column-major layout that the constructor
            // expects.
            return Mat4d(Matd.convertLayout(values, 4, 4))
        }

        fun translation(tx: Double, ty: Double, tz: Double): Mat4d {
            val m = DoubleArray(16)
            // Column 0
            m[0] = 1.0
            m[1] = 0.0
            m[2] = 0.0
            m[3] = 0.0
            // Column 1
            m[4] = 0.0
            m[5] = 1.0
            m[6] = 0.0
            m[7] = 0.0
            // Column 2
            m[8] = 0.0
            m[9] = 0.0
            m[10] = 1.0
            m[11] = 0.0
            // Column 3 (translation)
            m[12] = tx
            m[13] = ty
            m[14] = tz
            m[15] = 1.0
            return Mat4d(m)
        }

        fun translation(t: Vec3d): Mat4d {
            return translation(t.x, t.y, t.z)
        }

        fun scaling(sx: Double, sy: Double, sz: Double): Mat4d {
            val m = DoubleArray(16)
            // Column 0
            m[0] = sx
            m[1] = 0.0
            m[2] = 0.0
            m[3] = 0.0
            // Column 1
            m[4] = 0.0
            m[5] = sy
            m[6] = 0.0
            m[7] = 0.0
            // Column 2
            m[8] = 0.0
            m[9] = 0.0
            m[10] = sz
            m[11] = 0.0
            // Column 3
            m[12] = 0.0
            m[13] = 0.0
            m[14] = 0.0
            m[15] = 1.0
            return Mat4d(m)
        }

        fun scaling(s: Vec3d): Mat4d {
            return scaling(s.x, s.y, s.z)
        }

        /**
         * Creates a rotation matrix from an axis-angle representation.
         *
         * ```
         * R = I + sin(θ) * K + (1 - cos(θ)) * (K * K)
         * ```
         *
         * where K is the skew symmetric matrix: [x,y,z]*cross
         *
         * @param axis axis of rotation (normalized if it is not a unit vector)
         * @param angle rotation angle in radians
         * @return 4x4 rotation matrix using the params from the axis-angle representation
         */
        fun rotation(axis: Vec3d, angle: Double): Mat4d {
            return Mat4d(fromAxisAngle(axis.x, axis.y, axis.z, angle))
        }

        /**
         * Converts a quaternion to rotation matrix
         * @param q quaternion
         */
        fun rotation(q: Quatd): Mat4d {
            // This assumes q is a unit quaternion, so w = cos(θ/2) and the vector part has length
            // sin(θ/2). For example, a 90° turn about Z has w ≈ 0.7071, which gives s ≈ 0.7071,
            // axis (0, 0, 1) and angle = π/2.
            val s = sqrt(1 - q.w * q.w)

            // When s is near zero the angle is near 0 or 2π. The axis is then undefined and
            // dividing by s would blow up, so the rotation is taken as none at all.
            if (s < EPSILON_DOUBLE) {
                return identity()
            }

            val x = q.x / s
            val y = q.y / s
            val z = q.z / s

            val angle = 2 * acos(q.w)

            return Mat4d(fromAxisAngle(x, y, z, angle))
        }

        /**
         * Same as rotation(Quatd), but with the components passed separately. Only qw decides the
         * angle, so the input should be a unit quaternion.
         */
        fun rotation(qx: Double, qy: Double, qz: Double, qw: Double): Mat4d {

            val s = sqrt(1 - qw * qw)

            if (s < EPSILON_DOUBLE) {
                return identity()
            }

            val x = qx / s
            val y = qy / s
            val z = qz / s

            val angle = 2 * acos(qw)

            return Mat4d(fromAxisAngle(x, y, z, angle))
        }

        fun fromPose(pose: DoubleArray): Mat4d {
            // The layout is qx, qy, qz, qw, then tx, ty, tz. The quaternion comes first because
            // rotation() reads pose[0..3] in that order.
            require(pose.size == 7) { "Pose size must be 7" }
            val m = rotation(pose[0], pose[1], pose[2], pose[3])
            // Writing into m in place is fine because rotation() always returns a new matrix,
            // including a new identity().
            m.values[12] = pose[4]
            m.values[13] = pose[5]
            m.values[14] = pose[6]
            return m
        }

        fun fromPose(q: Quatd, t: Vec3d): Mat4d {
            val m = rotation(q)
            m.values[12] = t.x
            m.values[13] = t.y
            m.values[14] = t.z
            return m
        }

        fun fromPose(axis: Vec3d, angle: Double, t: Vec3d): Mat4d {
            val m = rotation(axis, angle)
            m.values[12] = t.x
            m.values[13] = t.y
            m.values[14] = t.z
            return m
        }

        private fun fromAxisAngle(x: Double, y: Double, z: Double, angle: Double): DoubleArray {

            val m = DoubleArray(16)

            val c = cos(angle)
            val s = sin(angle)

            // Last row and translation column of the matrix
            m[3] = 0.0
            m[7] = 0.0
            m[11] = 0.0
            m[12] = 0.0
            m[13] = 0.0
            m[14] = 0.0
            m[15] = 1.0

            // These fast paths only trigger on exactly unit basis axes. An axis like (2, 0, 0) or
            // (0.9999999, 0, 0) falls through to the general branch.
            if (x == 1.0 && y == 0.0 && z == 0.0) {
                // Rotation about X axis
                m[0] = 1.0
                m[1] = 0.0
                m[2] = 0.0

                m[4] = 0.0
                m[5] = c
                m[6] = s

                m[8] = 0.0
                m[9] = -s
                m[10] = c
            } else if (x == 0.0 && y == 1.0 && z == 0.0) {
                // Rotation about Y axis
                m[0] = c
                m[1] = 0.0
                m[2] = -s

                m[4] = 0.0
                m[5] = 1.0
                m[6] = 0.0

                m[8] = s
                m[9] = 0.0
                m[10] = c
            } else if (x == 0.0 && y == 0.0 && z == 1.0) {
                // Rotation about the Z axis
                m[0] = c
                m[1] = s
                m[2] = 0.0

                m[4] = -s
                m[5] = c
                m[6] = 0.0

                m[8] = 0.0
                m[9] = 0.0
                m[10] = 1.0
            } else { // General-axis rotation
                var x = x
                var y = y
                var z = z
                // Rescales any non-unit axis so the Rodrigues terms below produce a pure rotation
                // with no scaling. For example, (0, 0, 2) has len 2 and becomes (0, 0, 1).
                val len = sqrt(x * x + y * y + z * z)
                if (len != 1.0) {
                    val recipLen = 1.0 / len
                    x *= recipLen
                    y *= recipLen
                    z *= recipLen
                }
                // nc is 1 - cos(θ). In the column-major layout, m[1] = xy·nc + z·s is the (row 1,
                // column 0) entry of I + sK + nc·K².
                val nc = 1.0 - c
                val xy = x * y
                val yz = y * z
                val zx = z * x
                val xs = x * s
                val ys = y * s
                val zs = z * s
                m[0] = x * x * nc + c
                m[1] = xy * nc + zs
                m[2] = zx * nc - ys
                m[4] = xy * nc - zs
                m[5] = y * y * nc + c
                m[6] = yz * nc + xs
                m[8] = zx * nc + ys
                m[9] = yz * nc - xs
                m[10] = z * z * nc + c
            }

            return m
        }
    }


    operator fun plus(other: Mat4d): Mat4d =
        Mat4d(Matd.add(values, other.values))

    operator fun minus(other: Mat4d): Mat4d =
        Mat4d(Matd.sub(values, other.values))

    operator fun unaryMinus(): Mat4d =
        Mat4d(Matd.multiply(values, -1.0))

    operator fun times(scalar: Double): Mat4d =
        Mat4d(Matd.multiply(values, scalar))

    operator fun div(scalar: Double): Mat4d {
        // Only an exact zero is rejected. Tiny divisors still pass and can produce very large or
        // infinite entries.
        if (scalar == 0.0) throw IllegalArgumentException("Division by zero")
        return Mat4d(Matd.multiply(values, 1.0 / scalar))
    }

    // The result is this · other. Applied to a column vector, other acts first and this acts
    // second.
    operator fun times(other: Mat4d): Mat4d =
        Mat4d(Matd.multiply(values, other.values, rows, cols, cols))

    // v is treated as a column vector. Set w = 1 to pick up the translation column, or w = 0 for
    // directions.
    operator fun times(v: Vec4d): Vec4d =
        Vec4d(
            this[0, 0] * v.x
                + this[0, 1] * v.y
                + this[0, 2] * v.z
                + this[0, 3] * v.w,
            this[1, 0] * v.x
                + this[1, 1] * v.y
                + this[1, 2] * v.z
                + this[1, 3] * v.w,
            this[2, 0] * v.x
                + this[2, 1] * v.y
                + this[2, 2] * v.z
                + this[2, 3] * v.w,
            this[3, 0] * v.x
                + this[3, 1] * v.y
                + this[3, 2] * v.z
                + this[3, 3] * v.w
        )

    fun transpose(): Mat4d =
        Mat4d(Matd.transpose(values, rows, cols))

    fun trace(): Double =
        Matd.trace(values, rows, cols)

    fun determinant(): Double =
        Matd.determinant(values, rows, cols)

    /**
     * Convert to row major array
     */
    fun toRowMajorArray(): DoubleArray {
        // Flattens the matrix row by row, so the result's index 3 is the x translation rather than
        // index 12.
        return Matd.convertLayout(values, rows, cols)
    }

    fun toFloat(): Mat4f = Mat4f(Matd.convertType(values))

}
