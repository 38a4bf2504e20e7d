/*
 * Float counterpart of Matd: a dense single-precision matrix kept as a flat column-major
 * FloatArray, with element (row, col) at col * rows + row. The array passed to the constructor is
 * held, not copied, so set mutates the caller's data. The companion helpers are protected and so
 * reachable from subclasses. They work on bare arrays with the dimensions supplied separately and
 * hand back new arrays or scalars without writing to their inputs.
 */
package com.selrolix.math

// Values are stored in column-major order.
open class Matf(val rows: Int, val cols: Int, val values: FloatArray) {
    init {
        if (values.size != rows * cols) {
            throw IllegalArgumentException("Array size mismatch")
        }
    }

    companion object {
        @JvmStatic
        protected fun add(a: FloatArray, b: FloatArray): FloatArray {
            if (a.size != b.size) throw IllegalArgumentException("Matrix size mismatch")
            val result = FloatArray(a.size)
            result.indices.forEach { result[it] = a[it] + b[it] }
            return result
        }

        @JvmStatic
        protected fun sub(a: FloatArray, b: FloatArray): FloatArray {
            if (a.size != b.size) throw IllegalArgumentException("Matrix size mismatch")
            val result = FloatArray(a.size)
            result.indices.forEach { result[it] = a[it] - b[it] }
            return result
        }

        /**
         * Accumulates each dot product in Float, stepping through row i of a by rowsA and reading
         * column j of b contiguously; a 3x2 times 2x2 puts entry (2, 1) at result[5].
         */
        @JvmStatic
        protected fun multiply(a: FloatArray, b: FloatArray, rowsA: Int, colsA: Int, colsB: Int): FloatArray {
            // a: Rows x Cols matrix (column major)
            // b: Cols x CommonDim matrix (column major)

            if (a.size != rowsA * colsA) throw IllegalArgumentException("Invalid size for matrix A")
            if (b.size != colsA * colsB) throw IllegalArgumentException("Invalid size for matrix B")

            val result = FloatArray(rowsA * colsB)
            for (i in 0 until rowsA) {
                for (j in 0 until colsB) {
                    var sum = 0.0f
                    for (k in 0 until colsA) {
                        sum += a[i + k * rowsA] * b[k + j * colsA]
                    }
                    result[j * rowsA + i] = sum
                }
            }
            return result
        }

        @JvmStatic
        protected fun multiply(a: FloatArray, scalar: Float): FloatArray {
            val result = FloatArray(a.size)
            result.indices.forEach { result[it] = a[it] * scalar }
            return result
        }

        /**
         * For a 3x2 input, a[1] (element (1, 0)) goes to result[2], the column-major index of (0,
         * 1) in the 2x3 result.
         */
        @JvmStatic
        protected fun transpose(a: FloatArray, rows: Int, cols: Int): FloatArray {
            val result = FloatArray(a.size)
            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    result[i * cols + j] = a[j * rows + i]
                }
            }
            return result
        }

        /**
         * Uses the identical mapping to transpose, so one output array serves both as the
         * transpose and as this matrix in row-major order.
         */
        @JvmStatic
        protected fun convertLayout(a: FloatArray, rows: Int, cols: Int): FloatArray {
            val result = FloatArray(a.size)
            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    result[i * cols + j] = a[j * rows + i]
                }
            }
            return result
        }

        /**
         * Widening Float to Double keeps every value exactly.
         */
        @JvmStatic
        protected fun convertType(a: FloatArray): DoubleArray {
            return DoubleArray(a.size) { a[it].toDouble() }
        }

        @JvmStatic
        protected fun identity(dim: Int): FloatArray {
            val m = FloatArray(dim * dim)
            m.indices.forEach { m[it] = 0.0f }
            for (i in 0 until dim) {
                m[i * dim + i] = 1.0f
            }
            return m
        }

        @JvmStatic
        protected fun trace(m: FloatArray, rows: Int, cols: Int): Float {
            if (rows != cols) throw IllegalArgumentException("Matrix must be square.")
            var trace = 0.0f
            val dim = rows
            for (i in 0 until dim) {
                trace += m[i * dim + i]
            }
            return trace
        }

        /**
         * Sizes 1 and 2 are closed-form, m[0] * m[3] - m[1] * m[2] for 2x2; from size 3 up, the
         * recursive expansion starts at row 0 with all columns usable.
         */
        @JvmStatic
        protected fun determinant(m: FloatArray, rows: Int, cols: Int): Float {
            if (rows != cols) throw IllegalArgumentException("Matrix must be square.")
            val dim = rows
            if (dim == 1) return m[0]
            if (dim == 2) return m[0] * m[3] - m[1] * m[2]
            return determinant(m, dim, BooleanArray(dim) { true }, 0)
        }

        /**
         * Laplace expansion by rows: each active column contributes sign * entry * the determinant
         * of the remaining rows and columns, and the sign flips per active column. The last row
         * returns its single remaining active entry, and a 3x3 reaches six such leaves.
         */
        private fun determinant(m: FloatArray, size: Int, activeCols: BooleanArray, row: Int): Float {
            if (row == size - 1) {
                for (col in 0 until size) {
                    if (activeCols[col]) return m[col * size + row]
                }
            }
            // sum over all active elements in row
            var det = 0.0f
            var sign = 1.0f
            for (col in 0 until size) {
                if (activeCols[col]) {
                    // Deactivate before recursing and reactivate after, because every recursion
                    // level shares this array.
                    activeCols[col] = false
                    val d = determinant(m, size, activeCols, row + 1)
                    det += sign * m[col * size + row] * d
                    activeCols[col] = true
                    sign = -sign
                }
            }
            return det
        }
    }

    /**
     * There is no separate bound check per axis: with rows = 3, get(3, 0) reads values[3], which
     * is element (0, 1).
     */
    operator fun get(row: Int, col: Int): Float {
        return values[col * rows + row]
    }

    operator fun set(row: Int, col: Int, value: Float) {
        values[col * rows + row] = value
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Mat(").append("\n")
        for (row in 0 until rows) {
            sb.append("  [")
            for (col in 0 until cols) {
                sb.append(get(row, col))
                if (col < cols - 1) sb.append(", ")
            }
            sb.append("]").append("\n")
        }
        sb.append(")")
        return sb.toString()
    }
}
