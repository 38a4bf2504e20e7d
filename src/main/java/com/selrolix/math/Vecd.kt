package com.selrolix.math

import kotlin.math.sqrt

/**
 * Base of the double vectors: values holds the components in order, x first.
 */
open class Vecd(val values: DoubleArray) {
    /**
     * Euclidean length of the vector.
     */
    val magnitude: Double get() = sqrt(values.sumOf { it * it })
}
