/*
 * Checks the degree and radian conversions, the rounding and sign handling of toDecimalString, and
 * the two angle-wrapping functions in Double and Float.
 */
package com.selrolix.math

import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals

class MathTest {
    @Test
    fun anglesConvert() {
        assertEquals(PI, 180.0.toRadians())
        assertEquals(90.0, (PI / 2).toDegrees())
        assertEquals(PIf, 180f.toRadians())
        assertEquals(180f, PIf.toDegrees())
    }

    @Test
    fun toDecimalStringRoundsAndKeepsSign() {
        assertEquals("3.14", 3.14159.toDecimalString(2))
        assertEquals("1.00", 0.999.toDecimalString(2))
        assertEquals("0.05", 0.05.toDecimalString(2))
        // -0.004 rounds to "0.00" with no minus sign, while -1.5 keeps its sign; 0.999 rounds up
        // into the integer part.
        assertEquals("0.00", (-0.004).toDecimalString(2))
        assertEquals("-1.50", (-1.5).toDecimalString(2))
        assertEquals("2.250", 2.25f.toDecimalString(3))
    }

    @Test
    fun unrollAngleWrapsOnlyOutsideItsBounds() {
        // unrollAngle leaves 6.0 alone because it is below 2π ≈ 6.283, and wraps 7.0 to 7 - 2π ≈
        // 0.717; unrollAnglePi wraps 4.0 to 4 - 2π ≈ -2.283.
        assertEquals(6.0, 6.0.unrollAngle())
        assertEquals(7.0 - 2 * PI, 7.0.unrollAngle(), 1e-12)
        assertEquals(2 * PI - 7.0, (-7.0).unrollAngle(), 1e-12)
        assertEquals(3.0, 3.0.unrollAnglePi())
        assertEquals(4.0 - 2 * PI, 4.0.unrollAnglePi(), 1e-12)
        assertEquals(2 * PI - 4.0, (-4.0).unrollAnglePi(), 1e-12)
        // Both π and -π come out as π, so the range of unrollAnglePi is closed at π and open at
        // -π.
        assertEquals(PI, PI.unrollAnglePi())
        assertEquals(PI, (-PI).unrollAnglePi())
        assertEquals(7f - TWO_PIf, 7f.unrollAngle(), 1e-6f)
        assertEquals(TWO_PIf - 7f, (-7f).unrollAngle(), 1e-6f)
        assertEquals(4f - TWO_PIf, 4f.unrollAnglePi(), 1e-6f)
        assertEquals(PIf, (-PIf).unrollAnglePi())
    }
}
