/*
 * Stores a dense double matrix as a flat column-major array, with element (row, col) at index col
 * * rows + row, and supplies array-level arithmetic to subclasses. The constructor keeps the
 * caller's array by reference, so set writes through to that array. The protected companion
 * helpers take raw arrays plus explicit dimensions, leave their inputs unchanged, and return new
 * arrays or scalars that callers must wrap with the right shape.
 */
package com.selrolix.math

// Values are stored in column-major order.
open class Matd(val rows: Int, val cols: Int, val values: DoubleArray) {
    /**
     * Only the product is checked, so 6 values pass as 2x3, 3x2 or 1x6.
     */
    init {
        if (values.size != rows * cols) {
            throw IllegalArgumentException("Array size mismatch")
        }
    }

    companion object {
        @JvmStatic
        protected fun add(a: DoubleArray, b: DoubleArray): DoubleArray {
            if (a.size != b.size) throw IllegalArgumentException("Matrix size mismatch")
            val result = DoubleArray(a.size)
            result.indices.forEach { result[it] = a[it] + b[it] }
            return result
        }

        @JvmStatic
        protected fun sub(a: DoubleArray, b: DoubleArray): DoubleArray {
            if (a.size != b.size) throw IllegalArgumentException("Matrix size mismatch")
            val result = DoubleArray(a.size)
            result.indices.forEach { result[it] = a[it] - b[it] }
            return result
        }

        /**
         * Entry (i, j) is the dot product of row i of a and column j of b; for 2x3 times 3x1,
         * result[1] = a[1]*b[0] + a[3]*b[1] + a[5]*b[2].
         */
        @JvmStatic
        protected fun multiply(a: DoubleArray, b: DoubleArray, rowsA: Int, colsA: Int, colsB: Int): DoubleArray {
            // a: Rows x Cols matrix (column major)
            // b: Cols x CommonDim matrix (column major)

            if (a.size != rowsA * colsA) throw IllegalArgumentException("Invalid size for matrix A")
            if (b.size != colsA * colsB) throw IllegalArgumentException("Invalid size for matrix B")

            val result = DoubleArray(rowsA * colsB)
            for (i in 0 until rowsA) {
                for (j in 0 until colsB) {
                    var sum = 0.0
                    for (k in 0 until colsA) {
                        sum += a[i + k * rowsA] * b[k + j * colsA]
                    }
                    result[j * rowsA + i] = sum
                }
            }
            return result
        }

        @JvmStatic
        protected fun multiply(a: DoubleArray, scalar: Double): DoubleArray {
            val result = DoubleArray(a.size)
            result.indices.forEach { result[it] = a[it] * scalar }
            return result
        }

        /**
         * Writes element (i, j) to i * cols + j, which is the column-major slot of (j, i) in the
         * cols x rows result; for a 2x3 input, a[1] lands at result[3].
         */
        @JvmStatic
        protected fun transpose(a: DoubleArray, rows: Int, cols: Int): DoubleArray {
            val result = DoubleArray(a.size)
            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    result[i * cols + j] = a[j * rows + i]
                }
            }
            return result
        }

        /**
         * Uses the same mapping as transpose; read as the original rows x cols matrix, the output
         * is in row-major order.
         */
        @JvmStatic
        protected fun convertLayout(a: DoubleArray, rows: Int, cols: Int): DoubleArray {
            val result = DoubleArray(a.size)
            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    result[i * cols + j] = a[j * rows + i]
                }
            }
            return result
        }

        @JvmStatic
        protected fun convertType(a: DoubleArray): FloatArray {
            return FloatArray(a.size) { a[it].toFloat() }
        }

        @JvmStatic
        protected fun identity(dim: Int): DoubleArray {
            val m = DoubleArray(dim * dim)
            m.indices.forEach { m[it] = 0.0 }
            for (i in 0 until dim) {
                m[i * dim + i] = 1.0
            }
            return m
        }

        @JvmStatic
        protected fun trace(m: DoubleArray, rows: Int, cols: Int): Double {
            if (rows != cols) throw IllegalArgumentException("Matrix must be square.")
            var trace = 0.0
            val dim = rows
            for (i in 0 until dim) {
                trace += m[i * dim + i]
            }
            return trace
        }

        /**
         * A 2x2 array [m00, m10, m01, m11] gives m00 * m11 - m10 * m01; larger sizes go to
         * cofactor expansion with every column active.
         */
        @JvmStatic
        protected fun determinant(m: DoubleArray, rows: Int, cols: Int): Double {
            if (rows != cols) throw IllegalArgumentException("Matrix must be square.")
            val dim = rows
            if (dim == 1) return m[0]
            if (dim == 2) return m[0] * m[3] - m[1] * m[2]
            return determinant(m, dim, BooleanArray(dim) { true }, 0)
        }

        /**
         * Expands along row over the still-active columns, alternating the sign among them, and
         * recurses one row down. At the last row one active column is left, and its entry ends the
         * branch. Cost grows factorially with size.
         */
        private fun determinant(m: DoubleArray, size: Int, activeCols: BooleanArray, row: Int): Double {
            if (row == size - 1) {
                for (col in 0 until size) {
                    if (activeCols[col]) return m[col * size + row]
                }
            }
            // sum over all active elements in row
            var det = 0.0
            var sign = 1.0
            for (col in 0 until size) {
                if (activeCols[col]) {
                    // All branches share the one activeCols array, so the column must be restored
                    // after the call.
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
     * Indices are bounded only by the array: on a 2x2 matrix, get(2, 0) reads values[2], which is
     * element (0, 1).
     */
    operator fun get(row: Int, col: Int): Double {
        return values[col * rows + row]
    }

    operator fun set(row: Int, col: Int, value: Double) {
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
