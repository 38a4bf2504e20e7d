/*
 * Shared numeric constants plus extension functions for degree/radian conversion, fixed-decimal
 * text and angle wrapping, in Float and Double forms.
 */
package com.selrolix.math

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

const val EPSILON_FLOAT: Float = 1e-6f
const val EPSILON_DOUBLE: Double = 1e-12

const val PIf = PI.toFloat()
const val TWO_PIf = (2 * PI).toFloat()
const val HALF_PIf = (PI/2).toFloat()

const val TWO_PI = 2 * PI
const val HALF_PI = PI/2

fun Float.toRadians(): Float {
    return this * PIf / 180f
}

fun Float.toDegrees(): Float {
    return this * 180f / PIf
}

fun Double.toRadians(): Double {
    return this * PI / 180.0
}

fun Double.toDegrees(): Double {
    return this * 180.0 / PI
}


fun Float.toDecimalString(decimals: Int): String {
    return toDouble().toDecimalString(decimals)
}

/**
 * Rounds the magnitude to the given number of decimals, then splits it: -3.14159 with 2 gives
 * scaled 314, integer 3 and fraction 14, so "-3.14", while 2.05 pads fraction 5 to "05". A value
 * that rounds to zero drops the sign.
 */
fun Double.toDecimalString(decimals: Int): String {
    val pow = 10.0.pow(decimals.toDouble())
    // work on the magnitude so negative values keep their digits, then add the sign back
    val scaled = round(abs(this) * pow)
    val integerPart = floor(scaled / pow).toLong()
    val fraction = round(scaled - integerPart * pow).toLong()
    val sign = if (this < 0 && scaled != 0.0) "-" else ""
    return "$sign$integerPart.${fraction.toString().padStart(maxOf(decimals, 0), '0')}"
}

/**
 * Inputs within [-2π, 2π] pass unchanged; beyond that, % keeps the input's sign, so 7.0 becomes
 * about 0.717.
 */
fun Double.unrollAngle(): Double {
    if (this > TWO_PI) return this % TWO_PI
    if (this < -TWO_PI) return -(-this % TWO_PI)
    return this
}
/**
 * Shifts by one turn into (-π, π], so 4.0 becomes about -2.283.
 */
fun Double.unrollAnglePi(): Double {
    val a = unrollAngle()
    return if (a > PI) a - TWO_PI else if (a <= -PI) a + TWO_PI else a
}
fun Float.unrollAngle(): Float {
    if (this > TWO_PIf) return this % TWO_PIf
    if (this < -TWO_PIf) return -(-this % TWO_PIf)
    return this
}
fun Float.unrollAnglePi(): Float {
    val a = unrollAngle()
    return if (a > PIf) a - TWO_PIf else if (a <= -PIf) a + TWO_PIf else a
}
