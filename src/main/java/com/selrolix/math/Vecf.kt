package com.selrolix.math

import kotlin.math.sqrt

/**
 * Base of the float vectors: values holds the components in order, x first.
 */
open class Vecf(val values: FloatArray) {
    /**
     * Euclidean length of the vector.
     */
    val magnitude: Float get() = sqrt(values.fold(0f) { acc, it -> acc + it * it })
}
