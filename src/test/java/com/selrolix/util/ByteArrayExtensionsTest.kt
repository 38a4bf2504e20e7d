/*
 * Checks the ByteArray extensions: converting scalars to bytes in both byte orders, reading and
 * writing scalars at an offset, converting whole arrays over [start, stop) ranges, reading into
 * existing arrays, and the range checks with their messages. Big-endian (BE) puts the most
 * significant byte first and little-endian (LE) the least significant. The error cases also
 * confirm that a failed call leaves the buffer and the target array untouched, so bounds are
 * checked before any byte is moved.
 */
package com.selrolix.util

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ByteArrayExtensionsTest {
    /**
     * Builds a ByteArray from Ints so that values above 127, such as 0xFF, can be written; toByte
     * keeps the low eight bits, so 0xFF becomes -1.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun scalarsToBytes() {
        assertContentEquals(bytes(0x34, 0x12), 0x1234.toShort().toByteArrayLE())
        // -2 as a Short is 0xFFFE, so big-endian order gives FF and then FE.
        assertContentEquals(bytes(0xFF, 0xFE), (-2).toShort().toByteArrayBE())
        assertContentEquals(bytes(4, 3, 2, 1), 0x01020304.toByteArrayLE())
        assertContentEquals(bytes(1, 2, 3, 4), 0x01020304.toByteArrayBE())
        assertContentEquals(bytes(8, 7, 6, 5, 4, 3, 2, 1), 0x0102030405060708L.toByteArrayLE())
        assertContentEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8), 0x0102030405060708L.toByteArrayBE())
        // Floats and doubles are written as their IEEE 754 bits, so the LE bytes are the BE bytes
        // reversed.
        assertContentEquals(bytes(0x3F, 0x80, 0, 0), 1f.toByteArrayBE())
        assertContentEquals(bytes(0, 0, 0x80, 0x3F), 1f.toByteArrayLE())
        assertContentEquals(bytes(0x3F, 0xF0, 0, 0, 0, 0, 0, 0), 1.0.toByteArrayBE())
        assertContentEquals(bytes(0, 0, 0, 0, 0, 0, 0xF0, 0x3F), 1.0.toByteArrayLE())
        assertContentEquals(bytes(0xFF, 0x7F), 0x7FFFu.toUShort().toByteArrayLE())
        assertContentEquals(bytes(0xFF, 0xFF, 0xFF, 0xFE), 0xFFFFFFFEu.toByteArrayBE())
        assertContentEquals(bytes(0xFE, 0xFF, 0xFF, 0xFF), 0xFFFFFFFEu.toByteArrayLE())
        // Unsigned values keep their top bit: 0x8000000000000001 starts with 0x80 in BE and ends
        // with it in LE.
        assertContentEquals(bytes(0x80, 0, 0, 0, 0, 0, 0, 1), 0x8000000000000001uL.toByteArrayBE())
        assertContentEquals(bytes(1, 0, 0, 0, 0, 0, 0, 0x80), 0x8000000000000001uL.toByteArrayLE())
        assertContentEquals(bytes(0x80, 0), 0x8000u.toUShort().toByteArrayBE())
    }

    @Test
    fun readAndWriteAtOffset() {
        val buf = ByteArray(12)
        // Fills bytes 3 to 6 with FF FF FF FE and leaves the others zero; reading the same bytes
        // LE gives 0xFEFFFFFF, and as a big-endian UInt gives 0xFFFFFFFE.
        buf.writeIntBE(3, -2)
        assertContentEquals(bytes(0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFE, 0), buf.copyOf(8))
        assertEquals(-2, buf.readIntBE(3))
        assertEquals(0xFEFFFFFF.toInt(), buf.readIntLE(3))
        assertEquals(0xFFFFFFFEu, buf.readUIntBE(3))
        buf.writeShortLE(0, 0x1234)
        assertEquals(0x1234, buf.readShortLE(0).toInt())
        // Reading the LE-written 0x1234 as BE swaps its bytes, giving 0x3412.
        assertEquals(0x3412, buf.readShortBE(0).toInt())
        // -1 as a Short is FF FF, which reads back as 65535 unsigned in either order.
        buf.writeShortBE(10, -1)
        assertEquals(65535u.toUShort(), buf.readUShortLE(10))
        buf.writeUShortBE(10, 0x8001u)
        assertEquals(0x8001u.toUShort(), buf.readUShortBE(10))
        buf.writeUShortLE(10, 0x8001u)
        assertEquals(0x8001u.toUShort(), buf.readUShortLE(10))
        buf.writeUIntLE(0, UInt.MAX_VALUE)
        assertEquals(UInt.MAX_VALUE, buf.readUIntLE(0))
        buf.writeUIntBE(0, 0x80000001u)
        assertEquals(0x80000001u, buf.readUIntBE(0))

        // Long.MIN_VALUE written LE is seven zero bytes followed by 0x80; read as BE that last
        // byte is the lowest one, giving 0x80.
        buf.writeLongLE(4, Long.MIN_VALUE)
        assertEquals(Long.MIN_VALUE, buf.readLongLE(4))
        assertEquals(0x80L, buf.readLongBE(4))
        buf.writeLongBE(1, Long.MIN_VALUE + 1)
        assertEquals(Long.MIN_VALUE + 1, buf.readLongBE(1))
        buf.writeULongLE(2, ULong.MAX_VALUE - 1uL)
        assertEquals(ULong.MAX_VALUE - 1uL, buf.readULongLE(2))
        buf.writeULongBE(2, 0x8000000000000001uL)
        assertEquals(0x8000000000000001uL, buf.readULongBE(2))

        // Comparing raw bits checks that the sign of -0.0 survives the round trip.
        buf.writeDoubleLE(1, -0.0)
        assertEquals((-0.0).toRawBits(), buf.readDoubleLE(1).toRawBits())
        buf.writeDoubleBE(4, -1.5)
        assertEquals(-1.5, buf.readDoubleBE(4))
        buf.writeFloatLE(5, -0.0f)
        assertEquals((-0.0f).toRawBits(), buf.readFloatLE(5).toRawBits())
        buf.writeFloatBE(8, 2.5f)
        assertEquals(2.5f, buf.readFloatBE(8))
    }

    @Test
    fun scalarRangeErrors() {
        val buf = ByteArray(8)
        // On 8 bytes, readIntLE(5) would need bytes 5 to 8 and fails with a message naming the
        // type and the offset; a negative offset also fails.
        val e = assertFailsWith<IllegalArgumentException> { buf.readIntLE(5) }
        assertEquals("Not enough bytes to read Int at offset 5", e.message)
        assertFailsWith<IllegalArgumentException> { buf.readShortBE(-1) }
        assertFailsWith<IllegalArgumentException> { buf.readLongBE(1) }
        assertTrue(assertFailsWith<IllegalArgumentException> { buf.writeLongLE(1, 0L) }.message!!.startsWith("Not enough bytes"))
        assertFailsWith<IllegalArgumentException> { buf.writeShortLE(7, 0) }
        assertFailsWith<IllegalArgumentException> { buf.writeIntBE(6, 0) }
        // None of the failed writes changed the buffer.
        assertContentEquals(ByteArray(8), buf)
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    @Test
    fun arraysToBytesAndBack() {
        val ints = intArrayOf(1, 2, 3, -4)
        // The range [1, 3) selects 2 and 3, which become eight BE bytes; readIntArrayBE(0, 2)
        // reads two values back from offset 0.
        assertContentEquals(bytes(0, 0, 0, 2, 0, 0, 0, 3), ints.toByteArrayBE(1, 3))
        assertContentEquals(intArrayOf(2, 3), ints.toByteArrayBE(1, 3).readIntArrayBE(0, 2))
        assertContentEquals(ints, ints.toByteArrayLE().readIntArrayLE(0, 4))
        // With only a start given, the range runs to the end: from index 1, the values 2 and 3
        // become the LE shorts 02 00 03 00.
        assertContentEquals(bytes(2, 0, 3, 0), shortArrayOf(1, 2, 3).toByteArrayLE(1))
        assertContentEquals(bytes(0, 2), shortArrayOf(1, 2, 3).toByteArrayBE(1, 2))

        val s = shortArrayOf(-1, 0x1234)
        assertContentEquals(s, s.toByteArrayBE().readShortArrayBE(0, 2))
        assertContentEquals(s, s.toByteArrayLE().readShortArrayLE(0, 2))
        val us = ushortArrayOf(0xFFFFu, 1u)
        assertContentEquals(us, us.toByteArrayBE().readUShortArrayBE(0, 2))
        assertContentEquals(us, us.toByteArrayLE().readUShortArrayLE(0, 2))
        val ui = uintArrayOf(UInt.MAX_VALUE, 7u)
        assertContentEquals(ui, ui.toByteArrayBE().readUIntArrayBE(0, 2))
        assertContentEquals(ui, ui.toByteArrayLE().readUIntArrayLE(0, 2))
        val l = longArrayOf(Long.MIN_VALUE, 0x0102030405060708L)
        assertContentEquals(l, l.toByteArrayBE().readLongArrayBE(0, 2))
        assertContentEquals(l, l.toByteArrayLE().readLongArrayLE(0, 2))
        val ul = ulongArrayOf(ULong.MAX_VALUE, 9uL)
        assertContentEquals(ul, ul.toByteArrayBE().readULongArrayBE(0, 2))
        assertContentEquals(ul, ul.toByteArrayLE().readULongArrayLE(0, 2))
        // Raw bits are compared so that the NaN and the sign of -0.0 are checked exactly.
        val f = floatArrayOf(-0.0f, 1f, Float.NaN)
        assertContentEquals(f.map { it.toRawBits() }, f.toByteArrayBE().readFloatArrayBE(0, 3).map { it.toRawBits() })
        assertContentEquals(f.map { it.toRawBits() }, f.toByteArrayLE().readFloatArrayLE(0, 3).map { it.toRawBits() })
        val d = doubleArrayOf(-0.0, 1.5, Double.MAX_VALUE)
        assertContentEquals(d.map { it.toRawBits() }, d.toByteArrayBE().readDoubleArrayBE(0, 3).map { it.toRawBits() })
        assertContentEquals(d.map { it.toRawBits() }, d.toByteArrayLE().readDoubleArrayLE(0, 3).map { it.toRawBits() })
        // The range [1, 2) selects only 1.5, whose BE bytes are 3F F8 followed by six zeros.
        assertContentEquals(bytes(0x3F, 0xF8, 0, 0, 0, 0, 0, 0), d.toByteArrayBE(1, 2))
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    @Test
    fun readIntoExistingArraysAndWriteAtOffset() {
        val buf = ByteArray(10)
        // start = 1 skips the 9, so 5 and 6 fill bytes 2 to 9 and bytes 0 and 1 stay zero.
        buf.writeIntArrayLE(2, intArrayOf(9, 5, 6), start = 1)
        assertContentEquals(bytes(0, 0, 5, 0, 0, 0, 6, 0, 0, 0), buf)
        val into = IntArray(4) { -1 }
        // Reading into an existing array fills only the indexes in [start, stop), so the -1s at
        // both ends stay.
        buf.readIntArrayLE(2, into, start = 1, stop = 3)
        assertContentEquals(intArrayOf(-1, 5, 6, -1), into)
        // Writing at offset 6 overwrites the LE 6, so bytes 6 to 9 now hold 01 02 03 04.
        buf.writeIntArrayBE(6, intArrayOf(0x01020304))
        assertEquals(0x01020304, buf.readIntBE(6))
        val bigInts = IntArray(3)
        // With start = 1 and no stop, indexes 1 and 2 are filled: bytes 05 00 00 00 read BE as
        // 0x05000000, then 0x01020304, while index 0 stays 0.
        buf.readIntArrayBE(2, bigInts, start = 1)
        assertContentEquals(intArrayOf(0, 0x05000000, 0x01020304), bigInts)

        val doubles = DoubleArray(2)
        // Without start or stop, the whole target array is filled from the given offset.
        ByteArray(16).apply { writeDoubleArrayBE(0, doubleArrayOf(2.0, -3.0)) }.readDoubleArrayBE(0, doubles)
        assertContentEquals(doubleArrayOf(2.0, -3.0), doubles)
        val shorts = ShortArray(2)
        ByteArray(4).apply { writeShortArrayBE(0, shortArrayOf(7, -7)) }.readShortArrayBE(0, shorts)
        assertContentEquals(shortArrayOf(7, -7), shorts)
        val floats = FloatArray(1)
        ByteArray(4).apply { writeFloatArrayLE(0, floatArrayOf(0.5f)) }.readFloatArrayLE(0, floats)
        assertEquals(0.5f, floats[0])
        val uls = ULongArray(1)
        ByteArray(8).apply { writeULongArrayBE(0, ulongArrayOf(ULong.MAX_VALUE)) }.readULongArrayBE(0, uls)
        assertEquals(ULong.MAX_VALUE, uls[0])
    }

    @Test
    fun badRangesThrowBeforeWriting() {
        val buf = ByteArray(10)
        // the first value would fit at 6..9, the second would not
        assertFailsWith<IllegalArgumentException> { buf.writeIntArrayLE(6, intArrayOf(1, 2)) }
        // Two longs need 16 bytes and the buffer has 10.
        assertFailsWith<IllegalArgumentException> { buf.writeLongArrayBE(0, longArrayOf(1, 2)) }
        // The first Int alone would have fit, yet the buffer is still all zeros, so the whole
        // range is checked before anything is written.
        assertContentEquals(ByteArray(10), buf)
        // A stop below start is rejected, and the message gives both bounds and the array size; a
        // stop past the end or a negative start also fails.
        val e = assertFailsWith<IllegalArgumentException> { intArrayOf(1, 2, 3).toByteArrayLE(2, 1) }
        assertEquals("Invalid values range [2, 1) for array of size 3", e.message)
        assertFailsWith<IllegalArgumentException> { doubleArrayOf(1.0).toByteArrayBE(0, 2) }
        assertFailsWith<IllegalArgumentException> { buf.writeShortArrayLE(0, shortArrayOf(1), start = -1) }

        val into = IntArray(3) { 7 }
        // Three ints need 12 bytes from offset 4 but only 6 remain; the target keeps its 7s
        // because the check happens before anything is read.
        val r = assertFailsWith<IllegalArgumentException> { buf.readIntArrayLE(4, into) }
        assertEquals("Not enough bytes to process 3 values of 4 bytes at offset 4", r.message)
        assertFailsWith<IllegalArgumentException> { buf.readIntArrayBE(0, into, start = 2, stop = 1) }
        assertContentEquals(intArrayOf(7, 7, 7), into)
        assertFailsWith<IllegalArgumentException> { buf.readLongArrayLE(3, 1) }
        assertFailsWith<IllegalArgumentException> { buf.readShortArrayBE(-1, 1) }
        // Reading zero values at offset 10, the buffer's end, is allowed and returns an empty
        // array.
        assertEquals(0, buf.readFloatArrayBE(10, 0).size)
    }
}
