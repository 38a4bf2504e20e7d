/*
 * Checks the Mat2, Mat3 and Mat4 types in Double and Float. It covers column-major storage and
 * conversion from and to row-major order, products with matrices, vectors and scalars, and
 * rotation builders compared against quaternions. It also covers determinants, eigenvalues,
 * homogeneous transforms of points and directions, pose construction, and the argument errors with
 * their messages. Double results are compared to 1e-12; Float results get looser tolerances.
 */
package com.selrolix.math

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class MatrixTest {
    /**
     * Compares component by component with 1e-12; the Vec4d overload takes a plain array of
     * expected values.
     */
    private fun assertVec(expected: Vec3d, actual: Vec3d) {
        for (i in 0..2) assertEquals(expected.values[i], actual.values[i], 1e-12)
    }

    private fun assertVec(expected: DoubleArray, actual: Vec4d) {
        for (i in 0..3) assertEquals(expected[i], actual.values[i], 1e-12)
    }

    @Test
    fun mat2LayoutProductsAndInvariants() {
        val a = Mat2d.fromRowMajor(doubleArrayOf(1.0, 2.0, 3.0, 4.0))
        // fromRowMajor reads (1, 2, 3, 4) as the rows [1 2; 3 4] and stores it by columns as (1,
        // 3, 2, 4); toRowMajorArray gives back the input order.
        assertContentEquals(doubleArrayOf(1.0, 3.0, 2.0, 4.0), a.values)
        assertContentEquals(doubleArrayOf(1.0, 2.0, 3.0, 4.0), a.toRowMajorArray())
        val swap = Mat2d.fromRowMajor(doubleArrayOf(0.0, 1.0, 1.0, 0.0))
        // Multiplying on the right by the swap matrix exchanges columns, so [1 2; 3 4] becomes [2
        // 1; 4 3].
        assertContentEquals(doubleArrayOf(2.0, 1.0, 4.0, 3.0), (a * swap).toRowMajorArray())
        // Multiplying by (1, 1) gives the row sums 1 + 2 = 3 and 3 + 4 = 7.
        assertEquals(listOf(3.0, 7.0), (a * Vec2d(1.0, 1.0)).values.toList())
        val r = Mat2d.rotation(PI / 2) * Vec2d(1.0, 0.0)
        assertEquals(0.0, r.x, 1e-12)
        assertEquals(1.0, r.y, 1e-12)
        assertContentEquals(doubleArrayOf(1.0, 3.0, 2.0, 4.0), a.transpose().toRowMajorArray())
        assertEquals(5.0, a.trace())
        // For [1 2; 3 4] the determinant is 1·4 - 2·3 = -2 and the trace is 1 + 4 = 5.
        assertEquals(-2.0, a.determinant())
        // [2 1; 1 2] has eigenvalues 3 and 1, returned larger first; the diagonal Float matrix
        // with entries 1 and 3 also returns (3, 1).
        assertEquals(listOf(3.0, 1.0), Mat2d.fromRowMajor(doubleArrayOf(2.0, 1.0, 1.0, 2.0)).eigen().values.toList())
        // Division by a scalar divides each stored value; a zero divisor throws
        // IllegalArgumentException, and so does -0f.
        assertContentEquals(doubleArrayOf(0.5, 1.5, 1.0, 2.0), (a / 2.0).values)
        assertEquals("Division by zero", assertFailsWith<IllegalArgumentException> { a / 0.0 }.message)

        val f = Mat2f.fromRowMajor(floatArrayOf(1f, 2f, 3f, 4f))
        assertContentEquals(floatArrayOf(2f, 1f, 4f, 3f), (f * Mat2f.fromRowMajor(floatArrayOf(0f, 1f, 1f, 0f))).toRowMajorArray())
        assertEquals(listOf(3f, 7f), (f * Vec2f(1f, 1f)).values.toList())
        assertEquals(-2f, f.determinant())
        assertEquals(5f, f.trace())
        assertEquals(listOf(3f, 1f), Mat2f.fromRowMajor(floatArrayOf(1f, 0f, 0f, 3f)).eigen().values.toList())
        assertEquals(1f, (Mat2f.rotation(PIf / 2) * Vec2f(1f, 0f)).y, 1e-6f)
        assertFailsWith<IllegalArgumentException> { f / -0f }
    }

    @Test
    fun mat3RotationsAgreeWithQuaternions() {
        // Quarter turns follow the right-hand rule: about z, x turns to y; about x, y turns to z;
        // about y, z turns to x.
        assertVec(Vec3d.unitY(), Mat3d.rotation(Vec3d.unitZ(), PI / 2) * Vec3d.unitX())
        assertVec(Vec3d.unitZ(), Mat3d.rotation(Vec3d.unitX(), PI / 2) * Vec3d.unitY())
        assertVec(Vec3d.unitX(), Mat3d.rotation(Vec3d.unitY(), PI / 2) * Vec3d.unitZ())
        // The axis (0, 3, 4) has length 5, not 1. The axis-angle builder, the quaternion builder
        // and the raw-component builder must all match q.rotate on it.
        val axis = Vec3d(0.0, 3.0, 4.0)
        val v = Vec3d(1.0, 2.0, -1.0)
        val q = Quatd.fromAxisAngle(axis, 1.0)
        assertVec(q.rotate(v), Mat3d.rotation(axis, 1.0) * v)
        assertVec(q.rotate(v), Mat3d.rotation(q) * v)
        assertVec(q.rotate(v), Mat3d.rotation(q.x, q.y, q.z, q.w) * v)
        assertContentEquals(Mat3d.identity().values, Mat3d.rotation(Quatd.identity()).values)
        // The identity quaternion (0, 0, 0, 1), with w last, gives exactly the identity matrix.
        assertContentEquals(Mat3d.identity().values, Mat3d.rotation(0.0, 0.0, 0.0, 1.0).values)

        val qf = q.toFloat()
        val vf = Vec3f(1f, 2f, -1f)
        val expected = qf.rotate(vf)
        for (m in listOf(Mat3f.rotation(Vec3f(0f, 3f, 4f), 1f), Mat3f.rotation(qf))) {
            val actual = m * vf
            for (i in 0..2) assertEquals(expected.values[i], actual.values[i], 1e-5f)
        }
        assertContentEquals(Mat3f.identity().values, Mat3f.rotation(Quatf.identity()).values)
    }

    @Test
    fun mat3DeterminantAndEigen() {
        val m = Mat3d.fromRowMajor(doubleArrayOf(2.0, 0.0, 1.0, 1.0, 3.0, 2.0, 1.0, 1.0, 2.0))
        // Expanding along the first row: 2·(3·2 - 2·1) - 0 + 1·(1·1 - 3·1) = 8 - 2 = 6.
        assertEquals(6.0, m.determinant(), 1e-12)
        assertEquals(6f, m.toFloat().determinant(), 1e-5f)
        // The block matrix has eigenvalues 3 and 1 from [2 1; 1 2] and 5 from its own block,
        // returned here as (5, 3, 1); the diagonal scaling(1, 5, 3) returns its diagonal in order.
        assertVec(Vec3d(5.0, 3.0, 1.0), Mat3d.fromRowMajor(doubleArrayOf(2.0, 1.0, 0.0, 1.0, 2.0, 0.0, 0.0, 0.0, 5.0)).eigen())
        assertVec(Vec3d(1.0, 5.0, 3.0), Mat3d.scaling(1.0, 5.0, 3.0).eigen())
        val ef = Mat3f.fromRowMajor(floatArrayOf(2f, 1f, 0f, 1f, 2f, 0f, 0f, 0f, 5f)).eigen()
        for ((i, e) in listOf(5f, 3f, 1f).withIndex()) assertEquals(e, ef.values[i], 1e-4f)
        assertEquals(listOf(1f, 5f, 3f), Mat3f.scaling(1f, 5f, 3f).eigen().values.toList())
    }

    @Test
    fun mat4TransformsPointsAndDirections() {
        val t = Mat4d.translation(1.0, 2.0, 3.0)
        // A point (w = 1) picks up the translation; a direction (w = 0) does not.
        assertVec(doubleArrayOf(2.0, 3.0, 4.0, 1.0), t * Vec4d(1.0, 1.0, 1.0, 1.0))
        assertVec(doubleArrayOf(1.0, 1.0, 1.0, 0.0), t * Vec4d(1.0, 1.0, 1.0, 0.0))
        assertVec(doubleArrayOf(2.0, 3.0, 4.0, 1.0), Mat4d.scaling(2.0, 3.0, 4.0) * Vec4d(1.0, 1.0, 1.0, 1.0))
        // scaling first, then translation
        assertVec(doubleArrayOf(3.0, 5.0, 7.0, 1.0), (t * Mat4d.scaling(2.0, 3.0, 4.0)) * Vec4d(1.0, 1.0, 1.0, 1.0))
        assertVec(doubleArrayOf(0.0, 1.0, 0.0, 0.0), Mat4d.rotation(Vec3d.unitZ(), PI / 2) * Vec4d(1.0, 0.0, 0.0, 0.0))
        // The axis (0, -2, 0) points down y, so a quarter turn sends x to +z; about +y it would
        // send x to -z.
        assertVec(doubleArrayOf(0.0, 0.0, 1.0, 0.0), Mat4d.rotation(Vec3d(0.0, -2.0, 0.0), PI / 2) * Vec4d(1.0, 0.0, 0.0, 0.0))

        val s = sin(PI / 4)
        val c = cos(PI / 4)
        val point = Vec4d(1.0, 0.0, 0.0, 1.0)
        // A pose array holds the quaternion (x, y, z, w) and then the translation. The half-angle
        // π/4 about z makes a quarter turn, so (1, 0, 0) turns to (0, 1, 0) and is then shifted by
        // 10 in x.
        assertVec(doubleArrayOf(10.0, 1.0, 0.0, 1.0), Mat4d.fromPose(doubleArrayOf(0.0, 0.0, s, c, 10.0, 0.0, 0.0)) * point)
        assertVec(doubleArrayOf(10.0, 1.0, 0.0, 1.0), Mat4d.fromPose(Quatd(0.0, 0.0, s, c), Vec3d(10.0, 0.0, 0.0)) * point)
        // The pose array must have exactly 7 elements: both 6 and 8 are rejected.
        val e = assertFailsWith<IllegalArgumentException> { Mat4d.fromPose(DoubleArray(6)) }
        assertEquals("Pose size must be 7", e.message)

        val pf = Mat4f.fromPose(floatArrayOf(0f, 0f, s.toFloat(), c.toFloat(), 10f, 0f, 0f)) * Vec4f(1f, 0f, 0f, 1f)
        assertEquals(10f, pf.x, 1e-5f)
        assertEquals(1f, pf.y, 1e-5f)
        assertEquals(1f, pf.w)
        assertEquals(listOf(2f, 3f, 4f, 0f), (Mat4f.scaling(2f, 3f, 4f) * Vec4f(1f, 1f, 1f, 0f)).values.toList())
        // A Float translation leaves the direction (1, 1, 1, 0) unchanged.
        assertEquals(listOf(1f, 1f, 1f, 0f), (Mat4f.translation(1f, 2f, 3f) * Vec4f(1f, 1f, 1f, 0f)).values.toList())
        assertFailsWith<IllegalArgumentException> { Mat4f.fromPose(FloatArray(8)) }
    }

    @Test
    fun mat4DeterminantByExpansion() {
        val rows = doubleArrayOf(1.0, 0.0, 2.0, -1.0, 3.0, 0.0, 0.0, 5.0, 2.0, 1.0, 4.0, -3.0, 1.0, 0.0, 5.0, 0.0)
        // The second column is zero except for the 1 in the third row, so the determinant is -1
        // times the minor [1 2 -1; 3 0 5; 1 5 0], which is -30, giving 30.
        assertEquals(30.0, Mat4d.fromRowMajor(rows).determinant(), 1e-12)
        assertEquals(30f, Mat4d.fromRowMajor(rows).toFloat().determinant(), 1e-4f)
    }

    @Test
    fun generalMatricesAreColumnMajor() {
        // The array constructor takes values by columns, so m[row, col] is values[col·size + row]:
        // m[1, 2] is values[7] = 8, and m[2, 0] is values[2].
        val m = Mat3d(doubleArrayOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0))
        assertEquals(8.0, m[1, 2])
        m[2, 0] = 42.0
        assertEquals(42.0, m.values[2])
        val f = Mat2f(floatArrayOf(1f, 2f, 3f, 4f))
        assertEquals(3f, f[0, 1])
        f[1, 1] = 7f
        assertEquals(7f, f.values[3])
        // The constructors need exactly size² values: 8 values for Mat3d and 9 for Mat4f both
        // fail.
        assertEquals("Array size mismatch", assertFailsWith<IllegalArgumentException> { Mat3d(DoubleArray(8)) }.message)
        assertFailsWith<IllegalArgumentException> { Mat4f(FloatArray(9)) }
    }
}
