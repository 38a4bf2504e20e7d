/*
 * Checks Quatd and Quatf: axis-angle construction with components in (x, y, z, w) order, the
 * Hamilton product and the order in which a product applies its factors, and rotation by non-unit
 * quaternions. It also covers inverse, heading on both of its branches, axis-angle extraction,
 * wrap from an array at an offset, and pose round trips through Trans3d and Trans3f.
 */
package com.selrolix.math

import kotlin.math.PI
import kotlin.math.sqrt
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class QuatTest {
    private fun assertVec(expected: Vec3d, actual: Vec3d) {
        for (i in 0..2) assertEquals(expected.values[i], actual.values[i], 1e-12)
    }

    private val quarterX = Quatd.fromAxisAngle(Vec3d.unitX(), PI / 2)
    /**
     * The z axis is given with length 2 and still yields (0, 0, √½, √½), so the axis length does
     * not affect the result.
     */
    private val quarterZ = Quatd.fromAxisAngle(Vec3d(0.0, 0.0, 2.0), PI / 2)

    @Test
    fun fromAxisAngleProductAndRotate() {
        val h = sqrt(0.5)
        for ((e, a) in listOf(0.0, 0.0, h, h).zip(quarterZ.values.toList())) assertEquals(e, a, 1e-12)
        // toString prints each component with three decimals in a JSON-like form, so √½ ≈ 0.7071
        // prints as 0.707.
        assertEquals("{ \"x\":0.000, \"y\":0.000, \"z\":0.707, \"w\":0.707 }", quarterZ.toString())
        // i * j = k, j * i = -k
        assertContentEquals(doubleArrayOf(0.0, 0.0, 1.0, 0.0), (Quatd(1.0, 0.0, 0.0, 0.0) * Quatd(0.0, 1.0, 0.0, 0.0)).values)
        assertContentEquals(doubleArrayOf(0.0, 0.0, -1.0, 0.0), (Quatd(0.0, 1.0, 0.0, 0.0) * Quatd(1.0, 0.0, 0.0, 0.0)).values)
        // in a * b, b turns first: y -> z about x, then z stays about z
        assertVec(Vec3d.unitZ(), (quarterZ * quarterX).rotate(Vec3d.unitY()))
        // With the order reversed, z turns first and sends y to -x, which the x turn then leaves
        // in place; q * v gives the same result as q.rotate(v).
        assertVec(Vec3d(-1.0, 0.0, 0.0), (quarterX * quarterZ) * Vec3d.unitY())
        // a non-unit quaternion rotates without scaling
        assertVec(Vec3d.unitY(), (quarterZ * 3.0).rotate(Vec3d.unitX()))

        val fz = Quatf.fromAxisAngle(Vec3f(0f, 0f, 2f), PIf / 2)
        val fx = Quatf.fromAxisAngle(Vec3f.unitX(), PIf / 2)
        assertEquals(1f, (fz * fx).rotate(Vec3f.unitY()).z, 1e-6f)
        assertEquals(-1f, ((fx * fz) * Vec3f.unitY()).x, 1e-6f)
        assertEquals(1f, (fz * 3f).rotate(Vec3f.unitX()).y, 1e-6f)
        // A zero axis with angle 0 still gives the identity (0, 0, 0, 1).
        assertEquals(listOf(0f, 0f, 0f, 1f), Quatf.fromAxisAngle(Vec3f.zero(), 0f).values.toList())
    }

    @Test
    fun inverseOfNonUnitQuaternion() {
        val q = Quatd(1.0, 2.0, 3.0, 4.0)
        // The inverse is the conjugate divided by the squared norm: 1 + 4 + 9 + 16 = 30, so (1, 2,
        // 3, 4) becomes (-1, -2, -3, 4)/30.
        assertContentEquals(doubleArrayOf(-1.0 / 30, -2.0 / 30, -3.0 / 30, 4.0 / 30), q.inverse().values)
        val p = q * q.inverse()
        for ((e, a) in listOf(0.0, 0.0, 0.0, 1.0).zip(p.values.toList())) assertEquals(e, a, 1e-12)
        val pf = Quatf(1f, 2f, 3f, 4f).let { it * it.inverse() }
        for ((e, a) in listOf(0f, 0f, 0f, 1f).zip(pf.values.toList())) assertEquals(e, a, 1e-6f)
    }

    @Test
    fun headingOnBothBranches() {
        // A turn of 1 radian about z gives heading 1, and a turn of 3π/2 is reported as -π/2.
        assertEquals(1.0, Quatd.fromAxisAngle(Vec3d.unitZ(), 1.0).heading, 1e-12)
        assertEquals(-PI / 2, Quatd.fromAxisAngle(Vec3d.unitZ(), 3 * PI / 2).heading, 1e-12)
        // half turns about a horizontal axis have |z| and |w| below 0.4 and take the x/y branch:
        // about x the forward axis stays on x, about y it turns to -x
        assertEquals(0.0, Quatd(1.0, 0.0, 0.0, 0.0).heading, 1e-12)
        assertEquals(PI, Quatd(0.0, 1.0, 0.0, 0.0).heading, 1e-12)
        // On Quatf the heading is read with getHeading(), where Quatd has a heading property.
        assertEquals(1f, Quatf.fromAxisAngle(Vec3f.unitZ(), 1f).getHeading(), 1e-6f)
        assertEquals(-PIf / 2, Quatf.fromAxisAngle(Vec3f.unitZ(), 3 * PIf / 2).getHeading(), 1e-6f)
        assertEquals(0f, Quatf(1f, 0f, 0f, 0f).getHeading(), 1e-6f)
    }

    @Test
    fun toAxisAngleAndWrap() {
        // The axis (0, 5, 0) comes back scaled to unit y, with the angle 1.2 unchanged; the
        // identity has no distinct axis and returns unit x with angle 0.
        val (axis, angle) = Quatd.fromAxisAngle(Vec3d(0.0, 5.0, 0.0), 1.2).toAxisAngle()
        assertVec(Vec3d.unitY(), axis)
        assertEquals(1.2, angle, 1e-12)
        val (idAxis, idAngle) = Quatd.identity().toAxisAngle()
        assertVec(Vec3d.unitX(), idAxis)
        assertEquals(0.0, idAngle)
        val (fAxis, fAngle) = Quatf.fromAxisAngle(Vec3f.unitY(), 1.2f).toAxisAngle()
        assertEquals(1f, fAxis.y, 1e-5f)
        assertEquals(1.2f, fAngle, 1e-5f)
        assertEquals(0f, Quatf.identity().toAxisAngle().second)

        // wrap reads four values starting at the offset, skipping the leading 9. Four elements at
        // offset 1, or three elements with no offset given, are too few and fail.
        assertContentEquals(doubleArrayOf(1.0, 2.0, 3.0, 4.0), Quatd.wrap(doubleArrayOf(9.0, 1.0, 2.0, 3.0, 4.0), 1).values)
        assertContentEquals(floatArrayOf(1f, 2f, 3f, 4f), Quatf.wrap(floatArrayOf(9f, 1f, 2f, 3f, 4f), 1).values)
        val e = assertFailsWith<IllegalArgumentException> { Quatd.wrap(DoubleArray(4), 1) }
        assertEquals("Insufficient number of elements", e.message)
        assertFailsWith<IllegalArgumentException> { Quatf.wrap(FloatArray(3)) }
    }

    @Test
    fun transformsRotateThenTranslate() {
        // Trans3d rotates and then translates: the quarter turn about z takes unit x to (0, 1, 0),
        // and adding (1, 2, 3) gives (1, 3, 3).
        val t = Trans3d(quarterZ, Vec3d(1.0, 2.0, 3.0))
        assertVec(Vec3d(1.0, 3.0, 3.0), t.apply(Vec3d.unitX()))
        // toPose writes the four quaternion values followed by the three translation values, and
        // fromPose reads the same layout back.
        val pose = t.toPose()
        assertContentEquals(quarterZ.values + doubleArrayOf(1.0, 2.0, 3.0), pose)
        assertVec(Vec3d(1.0, 3.0, 3.0), Trans3d.fromPose(pose).apply(Vec3d.unitX()))

        val tf = Trans3f(quarterZ.toFloat(), Vec3f(1f, 2f, 3f))
        val pf = tf.toPose()
        assertContentEquals(quarterZ.toFloat().values + floatArrayOf(1f, 2f, 3f), pf)
        val r = Trans3f.fromPose(pf).apply(Vec3f.unitX())
        for ((e, a) in listOf(1f, 3f, 3f).zip(r.values.toList())) assertEquals(e, a, 1e-6f)
    }
}
