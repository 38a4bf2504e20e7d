/*
 * Checks Vec2 and Vec3 in Double and Float: component-wise operators, dot and cross products,
 * phase, magnitude, and normalization including very short vectors. It also covers wrap from an
 * array at an offset, conversions between vector sizes and the three-decimal toString format.
 */
package com.selrolix.math

import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class VectorTest {
    private fun assertVec(x: Double, y: Double, z: Double, v: Vec3d) {
        // Compares x, y and z separately, each to within 1e-12.
        assertEquals(x, v.x, 1e-12); assertEquals(y, v.y, 1e-12); assertEquals(z, v.z, 1e-12)
    }

    @Test
    fun vec2ArithmeticPhaseAndNormalized() {
        val a = Vec2d(1.0, 2.0)
        val b = Vec2d(3.0, -1.0)
        assertEquals(listOf(4.0, 1.0), (a + b).values.toList())
        assertEquals(listOf(-2.0, 3.0), (a - b).values.toList())
        assertEquals(listOf(2.0, 4.0), (a * 2.0).values.toList())
        // (1, 2)·(3, -1) = 3 - 2 = 1.
        assertEquals(1.0, a dot b)
        // phase is the angle from the x axis: (0, 1) gives π/2 and (-1, 0) gives π.
        assertEquals(PI / 2, Vec2d(0.0, 1.0).phase)
        val n = Vec2d(3.0, 4.0).normalized
        assertEquals(0.6, n.x, 1e-12)
        assertEquals(0.8, n.y, 1e-12)
        // Vectors as short as 1e-13 (1e-7 in Float) normalize to zero instead of being scaled up
        // to unit length.
        assertEquals(listOf(0.0, 0.0), Vec2d(1e-13, 0.0).normalized.values.toList())

        val f = Vec2f(1f, 2f) + Vec2f(3f, -1f) - Vec2f(1f, 1f)
        assertEquals(listOf(3f, 0f), f.values.toList())
        assertEquals(listOf(2f, 4f), (Vec2f(1f, 2f) * 2f).values.toList())
        assertEquals(1f, Vec2f(1f, 2f) dot Vec2f(3f, -1f))
        assertEquals(PI.toFloat(), Vec2f(-1f, 0f).phase)
        assertEquals(0.8f, Vec2f(3f, 4f).normalized.y, 1e-6f)
        assertEquals(listOf(0f, 0f), Vec2f(1e-7f, 0f).normalized.values.toList())
    }

    @Test
    fun vec2WrapAndToString() {
        // wrap takes two values starting at the offset, so it needs offset + 2 elements: (1, 2) at
        // offset 1 fails, and so do three floats at offset 2.
        assertEquals(listOf(1.0, 2.0), Vec2d.wrap(doubleArrayOf(9.0, 1.0, 2.0), 1).values.toList())
        assertEquals(listOf(1f, 2f), Vec2f.wrap(floatArrayOf(9f, 1f, 2f), 1).values.toList())
        val e = assertFailsWith<IllegalArgumentException> { Vec2d.wrap(doubleArrayOf(1.0, 2.0), 1) }
        assertEquals("Insufficient number of elements", e.message)
        assertFailsWith<IllegalArgumentException> { Vec2f.wrap(floatArrayOf(1f, 2f, 3f), 2) }

        // Each component prints with three decimals inside a JSON-like object, and -0.5 keeps its
        // sign.
        assertEquals("{ \"x\":1.000, \"y\":-0.500 }", Vec2d(1.0, -0.5).toString())
        assertEquals("{ \"x\":0.250, \"y\":2.000 }", Vec2f(0.25f, 2f).toString())
    }

    @Test
    fun vec3CrossMagnitudeAndNormalized() {
        assertVec(0.0, 0.0, 1.0, Vec3d.unitX().cross(Vec3d.unitY()))
        assertVec(0.0, 0.0, -1.0, Vec3d.unitY().cross(Vec3d.unitX()))
        // (1, 2, 3)×(4, 5, 6) = (2·6 - 3·5, 3·4 - 1·6, 1·5 - 2·4) = (-3, 6, -3); swapping the
        // operands flips the sign, as y×x = -z shows.
        assertVec(-3.0, 6.0, -3.0, Vec3d(1.0, 2.0, 3.0).cross(Vec3d(4.0, 5.0, 6.0)))
        assertEquals(listOf(0f, 0f, 1f), Vec3f.unitX().cross(Vec3f.unitY()).values.toList())

        // (2, 3, 6) has length √49 = 7 exactly, so magnitude needs no tolerance and normalized
        // divides each component by 7.
        assertEquals(7.0, Vec3d(2.0, 3.0, 6.0).magnitude)
        assertVec(2.0 / 7, 3.0 / 7, 6.0 / 7, Vec3d(2.0, 3.0, 6.0).normalized)
        assertVec(0.0, 0.0, 0.0, Vec3d(1e-13, 0.0, 0.0).normalized)
        assertEquals(7f, Vec3f(2f, 3f, 6f).magnitude)
        assertEquals(6f / 7, Vec3f(2f, 3f, 6f).normalized.z, 1e-6f)
        assertEquals(listOf(0f, 0f, 0f), Vec3f(1e-7f, 0f, 0f).normalized.values.toList())
    }

    @Test
    fun vec3WrapAndConversions() {
        // At offset 2 wrap takes 3, 4 and 5 from five elements; with four elements, offset 2
        // leaves only two values and fails.
        assertVec(3.0, 4.0, 5.0, Vec3d.wrap(doubleArrayOf(1.0, 2.0, 3.0, 4.0, 5.0), 2))
        assertEquals(listOf(3f, 4f, 5f), Vec3f.wrap(floatArrayOf(1f, 2f, 3f, 4f, 5f), 2).values.toList())
        val e = assertFailsWith<IllegalArgumentException> { Vec3d.wrap(DoubleArray(4), 2) }
        assertEquals("Insufficient number of elements", e.message)
        assertFailsWith<IllegalArgumentException> { Vec3f.wrap(FloatArray(2)) }

        val v = Vec3d(1.0, 2.0, 3.0)
        // toVec2d drops z; toVec4d appends the given w, for example 1 for a point.
        assertEquals(listOf(1.0, 2.0), v.toVec2d().values.toList())
        assertEquals(listOf(1.0, 2.0, 3.0, 1.0), v.toVec4d(1.0).values.toList())
        assertEquals(4f, Vec3f(1f, 2f, 3f).toVec4f(4f).w)
        assertEquals("{ \"x\":1.000, \"y\":2.000, \"z\":3.000 }", v.toString())
    }
}
