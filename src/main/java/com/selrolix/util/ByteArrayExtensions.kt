/*
 * Encodes and decodes fixed-width numbers as raw bytes, in little-endian (least significant byte
 * at the lowest index) or big-endian order, reading from or writing into a ByteArray at a given
 * offset. The signed Short, Int and Long routines do the byte work, and each checks that the whole
 * value fits before touching the array. The unsigned, Float and Double variants reinterpret their
 * bits as the signed integer of the same width and delegate to those routines. The array helpers
 * validate the whole range first, then loop over the single-value routines. No state is shared:
 * results are either new arrays or writes into the receiver or the destination array passed in.
 */
package com.selrolix.util

// region Short -> ByteArray

fun Short.toByteArrayLE(): ByteArray =
    byteArrayOf(
        this.toByte(),
        (this.toInt() ushr 8).toByte(),
    )

/**
 * Emits the high byte first, so 0x1234 yields [0x12, 0x34]. Widening to Int sign-extends a
 * negative short, but toByte keeps only the low 8 bits of the shifted value, so -2 (0xFFFE) still
 * gives [0xFF, 0xFE]. The little-endian version above returns the same pair in reverse order.
 */
fun Short.toByteArrayBE(): ByteArray =
    byteArrayOf(
        (this.toInt() ushr 8).toByte(),
        this.toByte(),
    )

// endregion

// region Little-endian: ByteArray -> values

fun ByteArray.readShortLE(offset: Int): Short {
    // The two bytes at offset and offset + 1 must both exist, so offset = size - 2 is the last
    // position that passes. A negative offset, or an offset + 2 beyond size, throws
    // IllegalArgumentException before any byte is read.
    require(offset >= 0 && offset + 2 <= size) {
        "Not enough bytes to read Short at offset $offset"
    }

    // Each byte is masked with 0xFF so its sign is not spread into the upper bits before the OR.
    // Bytes [0x34, 0x12] combine to 0x1234, and [0xFE, 0xFF] give 0xFFFE, which toShort turns into
    // -2.
    return (
        (this[offset].toInt() and 0xFF) or
            ((this[offset + 1].toInt() and 0xFF) shl 8)
        ).toShort()
}

// endregion

// region Big-endian: ByteArray -> values

fun ByteArray.readShortBE(offset: Int): Short {
    // Same bounds rule as readShortLE: the bytes at offset and offset + 1 must both be inside the
    // array.
    require(offset >= 0 && offset + 2 <= size) {
        "Not enough bytes to read Short at offset $offset"
    }

    // Here the first byte supplies bits 8 to 15, so [0x12, 0x34] reads as 0x1234. This is the
    // exact inverse of Short.toByteArrayBE and writeShortBE.
    return (
        ((this[offset].toInt() and 0xFF) shl 8) or
            (this[offset + 1].toInt() and 0xFF)
        ).toShort()
}

// endregion

// region Little-endian: Short -> bytes

fun ByteArray.writeShortLE(
    offset: Int,
    value: Short,
) {
    // The range is validated before either byte is stored, so a rejected call leaves the array
    // unchanged rather than half written.
    require(offset >= 0 && offset + 2 <= size) {
        "Not enough bytes to write Short at offset $offset"
    }

    // Widening to Int lets the shift below work on 32 bits. Only the low 16 bits matter, because
    // each store keeps just 8 of them.
    val bits = value.toInt()
    // The low byte goes to the lower index, which is what makes this layout little-endian.
    this[offset] = bits.toByte()
    // For a negative short the upper Int bits are ones, but toByte discards them, so -2 stores
    // [0xFE, 0xFF].
    this[offset + 1] = (bits ushr 8).toByte()
}

// endregion

// region Big-endian: Short -> bytes

fun ByteArray.writeShortBE(
    offset: Int,
    value: Short,
) {
    // Checked before writing, so a bad offset never leaves part of a value in the array.
    require(offset >= 0 && offset + 2 <= size) {
        "Not enough bytes to write Short at offset $offset"
    }

    val bits = value.toInt()
    // High byte first: value 0x1234 stores 0x12 at offset and 0x34 at offset + 1, which
    // readShortBE reads back as 0x1234.
    this[offset] = (bits ushr 8).toByte()
    this[offset + 1] = bits.toByte()
}

// endregion

// region Shared unsigned UShort support

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UShort.toByteArrayLE(): ByteArray = this.toShort().toByteArrayLE()

/**
 * The unsigned value is reinterpreted bit for bit as a Short and then encoded by the signed
 * routine, so 65535u is treated as -1 and becomes [0xFF, 0xFF].
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UShort.toByteArrayBE(): ByteArray = this.toShort().toByteArrayBE()

/**
 * Reads the signed short and reinterprets its bits, so bytes [0xFF, 0xFF] yield 65535u rather than
 * -1. The bounds check happens in readShortLE.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortLE(offset: Int): UShort = this.readShortLE(offset).toUShort()

/**
 * Big-endian counterpart of readUShortLE. The reinterpretation is the same; only the byte order
 * differs.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortBE(offset: Int): UShort = this.readShortBE(offset).toUShort()

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUShortLE(
    offset: Int,
    value: UShort,
) {
    // toShort keeps the 16-bit pattern, so the stored bytes equal those of the signed value with
    // the same bits. Bounds are enforced by writeShortLE.
    this.writeShortLE(offset, value.toShort())
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUShortBE(
    offset: Int,
    value: UShort,
) {
    // No check is made here; writeShortBE validates the offset before storing.
    this.writeShortBE(offset, value.toShort())
}

// endregion

// region Little-endian: values -> ByteArray

fun Int.toByteArrayLE(): ByteArray =
    byteArrayOf(
        this.toByte(),
        (this ushr 8).toByte(),
        (this ushr 16).toByte(),
        (this ushr 24).toByte(),
    )

// endregion

// region Big-endian: values -> ByteArray

fun Int.toByteArrayBE(): ByteArray =
    byteArrayOf(
        (this ushr 24).toByte(),
        (this ushr 16).toByte(),
        (this ushr 8).toByte(),
        this.toByte(),
    )

// endregion

// region Little-endian: ByteArray -> values

fun ByteArray.readIntLE(offset: Int): Int {
    // Four bytes starting at offset must be in range, so a 4-byte array accepts only offset 0.
    require(offset >= 0 && offset + 4 <= size) {
        "Not enough bytes to read Int at offset $offset"
    }

    // The masked bytes are shifted into bit positions 0, 8, 16 and 24. The last shift moves bit 7
    // of the top byte into the Int sign bit, so [0xFF, 0xFF, 0xFF, 0xFF] reads as -1 and [0x78,
    // 0x56, 0x34, 0x12] reads as 0x12345678.
    return (this[offset].toInt() and 0xFF) or
        ((this[offset + 1].toInt() and 0xFF) shl 8) or
        ((this[offset + 2].toInt() and 0xFF) shl 16) or
        ((this[offset + 3].toInt() and 0xFF) shl 24)
}

// endregion

// region Big-endian: ByteArray -> values

fun ByteArray.readIntBE(offset: Int): Int {
    // Same four-byte bounds rule as readIntLE.
    require(offset >= 0 && offset + 4 <= size) {
        "Not enough bytes to read Int at offset $offset"
    }

    // The weights are reversed from readIntLE: [0x12, 0x34, 0x56, 0x78] reads as 0x12345678, and
    // the byte at offset decides the sign.
    return ((this[offset].toInt() and 0xFF) shl 24) or
        ((this[offset + 1].toInt() and 0xFF) shl 16) or
        ((this[offset + 2].toInt() and 0xFF) shl 8) or
        (this[offset + 3].toInt() and 0xFF)
}

// endregion

// region Little-endian: Int -> bytes

fun ByteArray.writeIntLE(
    offset: Int,
    value: Int,
) {
    // All four positions are validated up front, so a failing call performs no partial write.
    require(offset >= 0 && offset + 4 <= size) {
        "Not enough bytes to write Int at offset $offset"
    }

    // toByte truncates to the low 8 bits, so unlike the readers, the write side needs no mask.
    this[offset] = value.toByte()
    this[offset + 1] = (value ushr 8).toByte()
    this[offset + 2] = (value ushr 16).toByte()
    // ushr shifts zeros in, and toByte keeps only bits 24 to 31 here, so 0x12345678 ends with 0x12
    // at offset + 3.
    this[offset + 3] = (value ushr 24).toByte()
}

// endregion

// region Big-endian: Int -> bytes

fun ByteArray.writeIntBE(
    offset: Int,
    value: Int,
) {
    // Same up-front check as writeIntLE; nothing is stored unless all four bytes fit.
    require(offset >= 0 && offset + 4 <= size) {
        "Not enough bytes to write Int at offset $offset"
    }

    // The most significant byte comes first: 0x12345678 becomes 0x12, 0x34, 0x56, 0x78 at offset
    // through offset + 3.
    this[offset] = (value ushr 24).toByte()
    this[offset + 1] = (value ushr 16).toByte()
    this[offset + 2] = (value ushr 8).toByte()
    this[offset + 3] = value.toByte()
}

// endregion

// region Shared unsigned UInt support

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UInt.toByteArrayLE(): ByteArray = this.toInt().toByteArrayLE()

/**
 * The UInt is converted bit for bit to Int, so 0xFFFFFFFFu encodes exactly like -1, as four 0xFF
 * bytes.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UInt.toByteArrayBE(): ByteArray = this.toInt().toByteArrayBE()

/**
 * Values at or above 2^31 come back correctly, because the sign bit of the decoded Int becomes the
 * top bit of the UInt.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntLE(offset: Int): UInt = this.readIntLE(offset).toUInt()

/**
 * Big-endian counterpart, with the same bit reinterpretation after readIntBE.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntBE(offset: Int): UInt = this.readIntBE(offset).toUInt()

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUIntLE(
    offset: Int,
    value: UInt,
) {
    // Delegates directly; the bounds are checked inside writeIntLE.
    this.writeIntLE(offset, value.toInt())
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUIntBE(
    offset: Int,
    value: UInt,
) {
    // Delegates directly; the bounds are checked inside writeIntBE.
    this.writeIntBE(offset, value.toInt())
}

// endregion

// region Little-endian: values -> ByteArray

fun Long.toByteArrayLE(): ByteArray =
    byteArrayOf(
        this.toByte(),
        (this ushr 8).toByte(),
        (this ushr 16).toByte(),
        (this ushr 24).toByte(),
        (this ushr 32).toByte(),
        (this ushr 40).toByte(),
        (this ushr 48).toByte(),
        (this ushr 56).toByte(),
    )

// endregion

// region Big-endian: values -> ByteArray

fun Long.toByteArrayBE(): ByteArray =
    byteArrayOf(
        (this ushr 56).toByte(),
        (this ushr 48).toByte(),
        (this ushr 40).toByte(),
        (this ushr 32).toByte(),
        (this ushr 24).toByte(),
        (this ushr 16).toByte(),
        (this ushr 8).toByte(),
        this.toByte(),
    )

// endregion

// region Little-endian: ByteArray -> values

fun ByteArray.readLongLE(offset: Int): Long {
    // All eight bytes from offset must lie inside the array.
    require(offset >= 0 && offset + 8 <= size) {
        "Not enough bytes to read Long at offset $offset"
    }

    // Each byte is widened to Long and masked with 0xFFL before shifting. On Int, a shift by 32 or
    // more uses only the low 5 bits of the count, so shl 32 would act like shl 0 and mix the high
    // bytes into the low ones.
    return (this[offset].toLong() and 0xFFL) or
        ((this[offset + 1].toLong() and 0xFFL) shl 8) or
        ((this[offset + 2].toLong() and 0xFFL) shl 16) or
        ((this[offset + 3].toLong() and 0xFFL) shl 24) or
        ((this[offset + 4].toLong() and 0xFFL) shl 32) or
        ((this[offset + 5].toLong() and 0xFFL) shl 40) or
        ((this[offset + 6].toLong() and 0xFFL) shl 48) or
        ((this[offset + 7].toLong() and 0xFFL) shl 56)
}

// endregion

// region Big-endian: ByteArray -> values

fun ByteArray.readLongBE(offset: Int): Long {
    // Same eight-byte bounds rule as readLongLE.
    require(offset >= 0 && offset + 8 <= size) {
        "Not enough bytes to read Long at offset $offset"
    }

    // The byte at offset lands in bits 56 to 63, so it alone decides the sign of the result.
    return ((this[offset].toLong() and 0xFFL) shl 56) or
        ((this[offset + 1].toLong() and 0xFFL) shl 48) or
        ((this[offset + 2].toLong() and 0xFFL) shl 40) or
        ((this[offset + 3].toLong() and 0xFFL) shl 32) or
        ((this[offset + 4].toLong() and 0xFFL) shl 24) or
        ((this[offset + 5].toLong() and 0xFFL) shl 16) or
        ((this[offset + 6].toLong() and 0xFFL) shl 8) or
        (this[offset + 7].toLong() and 0xFFL)
}

// endregion

// region Little-endian: Long -> bytes

fun ByteArray.writeLongLE(
    offset: Int,
    value: Long,
) {
    // Every byte position is validated before the first store.
    require(offset >= 0 && offset + 8 <= size) {
        "Not enough bytes to write Long at offset $offset"
    }

    // Stores the lowest 8 bits first; each following line takes the next 8 bits through an
    // unsigned shift.
    this[offset] = value.toByte()
    this[offset + 1] = (value ushr 8).toByte()
    this[offset + 2] = (value ushr 16).toByte()
    this[offset + 3] = (value ushr 24).toByte()
    this[offset + 4] = (value ushr 32).toByte()
    this[offset + 5] = (value ushr 40).toByte()
    this[offset + 6] = (value ushr 48).toByte()
    // Bits 56 to 63 end up at offset + 7, the highest index of the value.
    this[offset + 7] = (value ushr 56).toByte()
}

// endregion

// region Big-endian: Long -> bytes

fun ByteArray.writeLongBE(
    offset: Int,
    value: Long,
) {
    // As in writeLongLE, the whole eight-byte range is checked before any store.
    require(offset >= 0 && offset + 8 <= size) {
        "Not enough bytes to write Long at offset $offset"
    }

    // The top byte of the value goes to offset, the lowest index.
    this[offset] = (value ushr 56).toByte()
    this[offset + 1] = (value ushr 48).toByte()
    this[offset + 2] = (value ushr 40).toByte()
    this[offset + 3] = (value ushr 32).toByte()
    this[offset + 4] = (value ushr 24).toByte()
    this[offset + 5] = (value ushr 16).toByte()
    this[offset + 6] = (value ushr 8).toByte()
    // The lowest 8 bits end up at offset + 7.
    this[offset + 7] = value.toByte()
}

// endregion

// region Shared unsigned ULong support

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ULong.toByteArrayLE(): ByteArray = this.toLong().toByteArrayLE()

/**
 * The ULong is reinterpreted as a Long with identical bits, so ULong.MAX_VALUE is encoded like -1.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ULong.toByteArrayBE(): ByteArray = this.toLong().toByteArrayBE()

/**
 * Reads a Long and reinterprets it, so a high byte of 0x80 or above yields a large unsigned value
 * instead of a negative one.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongLE(offset: Int): ULong = this.readLongLE(offset).toULong()

/**
 * Big-endian counterpart of readULongLE.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongBE(offset: Int): ULong = this.readLongBE(offset).toULong()

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeULongLE(
    offset: Int,
    value: ULong,
) {
    // Delegates directly; the bounds are checked by writeLongLE.
    this.writeLongLE(offset, value.toLong())
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeULongBE(
    offset: Int,
    value: ULong,
) {
    // Delegates directly; the bounds are checked by writeLongBE.
    this.writeLongBE(offset, value.toLong())
}

// endregion

// region Little-endian: values -> ByteArray

fun Float.toByteArrayLE(): ByteArray = this.toRawBits().toByteArrayLE()

// endregion

// region Big-endian: values -> ByteArray

fun Float.toByteArrayBE(): ByteArray = this.toRawBits().toByteArrayBE()

// endregion

// region Little-endian: ByteArray -> values

fun ByteArray.readFloatLE(offset: Int): Float = Float.fromBits(this.readIntLE(offset))

// endregion

// region Big-endian: ByteArray -> values

fun ByteArray.readFloatBE(offset: Int): Float = Float.fromBits(this.readIntBE(offset))

// endregion

// region Little-endian: Float -> bytes

fun ByteArray.writeFloatLE(
    offset: Int,
    value: Float,
) {
    // toRawBits keeps the exact bit pattern, including any NaN payload, so readFloatLE returns the
    // same bits. For example, 1.0f has bits 0x3F800000 and is stored as [0x00, 0x00, 0x80, 0x3F].
    this.writeIntLE(offset, value.toRawBits())
}

// endregion

// region Big-endian: Float -> bytes

fun ByteArray.writeFloatBE(
    offset: Int,
    value: Float,
) {
    // Same raw bits as writeFloatLE, but in reverse byte order: 1.0f is stored as [0x3F, 0x80,
    // 0x00, 0x00].
    this.writeIntBE(offset, value.toRawBits())
}

// endregion

// region Little-endian: values -> ByteArray

fun Double.toByteArrayLE(): ByteArray = this.toRawBits().toByteArrayLE()

// endregion

// region Big-endian: values -> ByteArray

fun Double.toByteArrayBE(): ByteArray = this.toRawBits().toByteArrayBE()

// endregion

// region Little-endian: ByteArray -> values

fun ByteArray.readDoubleLE(offset: Int): Double = Double.fromBits(this.readLongLE(offset))

// endregion

// region Big-endian: ByteArray -> values

fun ByteArray.readDoubleBE(offset: Int): Double = Double.fromBits(this.readLongBE(offset))

// endregion

// region Little-endian: Double -> bytes

fun ByteArray.writeDoubleLE(
    offset: Int,
    value: Double,
) {
    // 1.0 has raw bits 0x3FF0000000000000, so the first seven stored bytes are 0 and the byte at
    // offset + 7 is 0x3F.
    this.writeLongLE(offset, value.toRawBits())
}

// endregion

// region Big-endian: Double -> bytes

fun ByteArray.writeDoubleBE(
    offset: Int,
    value: Double,
) {
    // Big-endian layout of the raw bits: for 1.0, 0x3F goes to offset, followed by 0xF0 and six
    // zero bytes.
    this.writeLongBE(offset, value.toRawBits())
}

// endregion

// region Array conversions: values -> ByteArray

fun ShortArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    // The slice is validated before sizing, so stop - start is never negative when it reaches
    // byteArraySizeForValues.
    requireArraySliceRange(size, start, stop)
    // The size is the element count times 2, so the slice [1, 4) of a ShortArray gives a 6-byte
    // array. An empty slice gives an empty array.
    return ByteArray(byteArraySizeForValues(stop - start, Short.SIZE_BYTES)).also {
        // The new array is filled from index 0, so values[start] occupies bytes 0 and 1.
        it.writeShortArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

/**
 * Same layout as the little-endian version, except that each element's high byte comes first.
 */
fun ShortArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, Short.SIZE_BYTES)).also {
        it.writeShortArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

/**
 * Unsigned shorts take the same 2 bytes per element and are encoded through their signed bit
 * pattern.
 */
@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UShortArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Two bytes per element, so a 3-element slice needs 6 bytes.
    return ByteArray(byteArraySizeForValues(stop - start, UShort.SIZE_BYTES)).also {
        it.writeUShortArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UShortArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, UShort.SIZE_BYTES)).also {
        it.writeUShortArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

/**
 * With the default arguments the whole array is converted; an empty IntArray produces an empty
 * ByteArray.
 */
fun IntArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Four bytes per element: the slice [0, 3) allocates 12 bytes.
    return ByteArray(byteArraySizeForValues(stop - start, Int.SIZE_BYTES)).also {
        it.writeIntArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun IntArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, Int.SIZE_BYTES)).also {
        // The destination is freshly allocated at the exact size, so the byte range check inside
        // writeIntArrayBE passes for offset 0.
        it.writeIntArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UIntArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // UInt.SIZE_BYTES is 4, so the sizing matches IntArray.
    return ByteArray(byteArraySizeForValues(stop - start, UInt.SIZE_BYTES)).also {
        it.writeUIntArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun UIntArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, UInt.SIZE_BYTES)).also {
        it.writeUIntArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun LongArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Eight bytes per element, so byteArraySizeForValues rejects slices longer than 268435455
    // elements here.
    return ByteArray(byteArraySizeForValues(stop - start, Long.SIZE_BYTES)).also {
        it.writeLongArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun LongArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, Long.SIZE_BYTES)).also {
        it.writeLongArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ULongArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Same 8-byte sizing as LongArray; the bits are written unchanged.
    return ByteArray(byteArraySizeForValues(stop - start, ULong.SIZE_BYTES)).also {
        it.writeULongArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ULongArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, ULong.SIZE_BYTES)).also {
        it.writeULongArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun FloatArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Floats are stored through their raw bits, 4 bytes each.
    return ByteArray(byteArraySizeForValues(stop - start, Float.SIZE_BYTES)).also {
        it.writeFloatArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun FloatArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, Float.SIZE_BYTES)).also {
        it.writeFloatArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun DoubleArray.toByteArrayLE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    // Doubles are stored through their raw bits, 8 bytes each.
    return ByteArray(byteArraySizeForValues(stop - start, Double.SIZE_BYTES)).also {
        it.writeDoubleArrayLE(offset = 0, values = this, start = start, stop = stop)
    }
}

fun DoubleArray.toByteArrayBE(
    start: Int = 0,
    stop: Int = size,
): ByteArray {
    requireArraySliceRange(size, start, stop)
    return ByteArray(byteArraySizeForValues(stop - start, Double.SIZE_BYTES)).also {
        it.writeDoubleArrayBE(offset = 0, values = this, start = start, stop = stop)
    }
}

// endregion

// region Array conversions: ByteArray -> values, little endian

fun ByteArray.readShortArrayLE(
    offset: Int,
    count: Int,
): ShortArray {
    // The range check runs before the ShortArray is allocated, so a negative or oversized count
    // fails here with IllegalArgumentException instead of failing in the array constructor.
    requireArrayRange(offset, count, Short.SIZE_BYTES)
    // Element index is read from offset + 2 * index: with offset 3 and count 2, it reads bytes 3–4
    // and 5–6.
    return ShortArray(count) { index -> readShortLE(offset + index * Short.SIZE_BYTES) }
}

/**
 * Fills values[start until stop] in place instead of allocating; elements outside the slice keep
 * their old contents.
 */
fun ByteArray.readShortArrayLE(
    offset: Int,
    values: ShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    // Both the destination slice and the source bytes are checked before the loop, so a failing
    // call changes nothing in values.
    requireDestinationArrayRange(values.size, start, stop)
    // count is non-negative here, because the previous check required start <= stop.
    val count = stop - start
    requireArrayRange(offset, count, Short.SIZE_BYTES)
    // values[start + index] pairs with byte offset + index * 2, so the first slice element is read
    // from offset itself.
    repeat(count) { index ->
        values[start + index] = readShortLE(offset + index * Short.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortArrayLE(
    offset: Int,
    count: Int,
): UShortArray {
    // Validates before allocating, as readShortArrayLE does.
    requireArrayRange(offset, count, UShort.SIZE_BYTES)
    return UShortArray(count) { index -> readUShortLE(offset + index * UShort.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortArrayLE(
    offset: Int,
    values: UShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // The byte range covers count two-byte values starting at offset.
    requireArrayRange(offset, count, UShort.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readUShortLE(offset + index * UShort.SIZE_BYTES)
    }
}

fun ByteArray.readIntArrayLE(
    offset: Int,
    count: Int,
): IntArray {
    requireArrayRange(offset, count, Int.SIZE_BYTES)
    // Element i comes from bytes offset + 4i through offset + 4i + 3.
    return IntArray(count) { index -> readIntLE(offset + index * Int.SIZE_BYTES) }
}

fun ByteArray.readIntArrayLE(
    offset: Int,
    values: IntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // Source bytes are sized by the destination slice length, not by values.size.
    requireArrayRange(offset, count, Int.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readIntLE(offset + index * Int.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntArrayLE(
    offset: Int,
    count: Int,
): UIntArray {
    requireArrayRange(offset, count, UInt.SIZE_BYTES)
    // Same stride of 4 bytes as readIntArrayLE.
    return UIntArray(count) { index -> readUIntLE(offset + index * UInt.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntArrayLE(
    offset: Int,
    values: UIntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, UInt.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readUIntLE(offset + index * UInt.SIZE_BYTES)
    }
}

fun ByteArray.readLongArrayLE(
    offset: Int,
    count: Int,
): LongArray {
    requireArrayRange(offset, count, Long.SIZE_BYTES)
    // Element i starts at byte offset + 8i.
    return LongArray(count) { index -> readLongLE(offset + index * Long.SIZE_BYTES) }
}

fun ByteArray.readLongArrayLE(
    offset: Int,
    values: LongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // count eight-byte values must fit after offset, or nothing is read.
    requireArrayRange(offset, count, Long.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readLongLE(offset + index * Long.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongArrayLE(
    offset: Int,
    count: Int,
): ULongArray {
    requireArrayRange(offset, count, ULong.SIZE_BYTES)
    // Same stride of 8 bytes as readLongArrayLE.
    return ULongArray(count) { index -> readULongLE(offset + index * ULong.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongArrayLE(
    offset: Int,
    values: ULongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, ULong.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readULongLE(offset + index * ULong.SIZE_BYTES)
    }
}

fun ByteArray.readFloatArrayLE(
    offset: Int,
    count: Int,
): FloatArray {
    requireArrayRange(offset, count, Float.SIZE_BYTES)
    // Each element is rebuilt from its raw bits through readFloatLE.
    return FloatArray(count) { index -> readFloatLE(offset + index * Float.SIZE_BYTES) }
}

fun ByteArray.readFloatArrayLE(
    offset: Int,
    values: FloatArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, Float.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readFloatLE(offset + index * Float.SIZE_BYTES)
    }
}

fun ByteArray.readDoubleArrayLE(
    offset: Int,
    count: Int,
): DoubleArray {
    requireArrayRange(offset, count, Double.SIZE_BYTES)
    // Each element is rebuilt from its raw bits through readDoubleLE, 8 bytes apart.
    return DoubleArray(count) { index -> readDoubleLE(offset + index * Double.SIZE_BYTES) }
}

fun ByteArray.readDoubleArrayLE(
    offset: Int,
    values: DoubleArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // The check is made once for the whole run, so the per-element reads inside the loop stay
    // within it.
    requireArrayRange(offset, count, Double.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readDoubleLE(offset + index * Double.SIZE_BYTES)
    }
}

// endregion

// region Array conversions: ByteArray -> values, big endian

fun ByteArray.readShortArrayBE(
    offset: Int,
    count: Int,
): ShortArray {
    requireArrayRange(offset, count, Short.SIZE_BYTES)
    // Same layout as readShortArrayLE, but each element is read high byte first.
    return ShortArray(count) { index -> readShortBE(offset + index * Short.SIZE_BYTES) }
}

fun ByteArray.readShortArrayBE(
    offset: Int,
    values: ShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // Both ranges are checked before the loop, so values is untouched if either check fails.
    requireArrayRange(offset, count, Short.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readShortBE(offset + index * Short.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortArrayBE(
    offset: Int,
    count: Int,
): UShortArray {
    requireArrayRange(offset, count, UShort.SIZE_BYTES)
    // Unsigned elements are read as signed shorts and reinterpreted.
    return UShortArray(count) { index -> readUShortBE(offset + index * UShort.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUShortArrayBE(
    offset: Int,
    values: UShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, UShort.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readUShortBE(offset + index * UShort.SIZE_BYTES)
    }
}

fun ByteArray.readIntArrayBE(
    offset: Int,
    count: Int,
): IntArray {
    requireArrayRange(offset, count, Int.SIZE_BYTES)
    // Element i is read from offset + 4i in big-endian order.
    return IntArray(count) { index -> readIntBE(offset + index * Int.SIZE_BYTES) }
}

fun ByteArray.readIntArrayBE(
    offset: Int,
    values: IntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, Int.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readIntBE(offset + index * Int.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntArrayBE(
    offset: Int,
    count: Int,
): UIntArray {
    requireArrayRange(offset, count, UInt.SIZE_BYTES)
    // Same stride as readIntArrayBE; only the element type differs.
    return UIntArray(count) { index -> readUIntBE(offset + index * UInt.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readUIntArrayBE(
    offset: Int,
    values: UIntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, UInt.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readUIntBE(offset + index * UInt.SIZE_BYTES)
    }
}

fun ByteArray.readLongArrayBE(
    offset: Int,
    count: Int,
): LongArray {
    requireArrayRange(offset, count, Long.SIZE_BYTES)
    // Eight bytes per element, high byte first.
    return LongArray(count) { index -> readLongBE(offset + index * Long.SIZE_BYTES) }
}

fun ByteArray.readLongArrayBE(
    offset: Int,
    values: LongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, Long.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readLongBE(offset + index * Long.SIZE_BYTES)
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongArrayBE(
    offset: Int,
    count: Int,
): ULongArray {
    requireArrayRange(offset, count, ULong.SIZE_BYTES)
    // Same stride as readLongArrayBE.
    return ULongArray(count) { index -> readULongBE(offset + index * ULong.SIZE_BYTES) }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.readULongArrayBE(
    offset: Int,
    values: ULongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, ULong.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readULongBE(offset + index * ULong.SIZE_BYTES)
    }
}

fun ByteArray.readFloatArrayBE(
    offset: Int,
    count: Int,
): FloatArray {
    requireArrayRange(offset, count, Float.SIZE_BYTES)
    // Raw float bits, read in big-endian order.
    return FloatArray(count) { index -> readFloatBE(offset + index * Float.SIZE_BYTES) }
}

fun ByteArray.readFloatArrayBE(
    offset: Int,
    values: FloatArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    requireArrayRange(offset, count, Float.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readFloatBE(offset + index * Float.SIZE_BYTES)
    }
}

fun ByteArray.readDoubleArrayBE(
    offset: Int,
    count: Int,
): DoubleArray {
    requireArrayRange(offset, count, Double.SIZE_BYTES)
    // Raw double bits, read in big-endian order, 8 bytes apart.
    return DoubleArray(count) { index -> readDoubleBE(offset + index * Double.SIZE_BYTES) }
}

fun ByteArray.readDoubleArrayBE(
    offset: Int,
    values: DoubleArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireDestinationArrayRange(values.size, start, stop)
    val count = stop - start
    // One check covers all count elements before any read.
    requireArrayRange(offset, count, Double.SIZE_BYTES)
    repeat(count) { index ->
        values[start + index] = readDoubleBE(offset + index * Double.SIZE_BYTES)
    }
}

// endregion

// region Array conversions: values -> ByteArray, little endian

fun ByteArray.writeShortArrayLE(
    offset: Int,
    values: ShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    // Both the slice and the byte range are checked before the loop, so a rejected call leaves the
    // receiver unchanged.
    requireArrayWriteRange(offset, values.size, start, stop, Short.SIZE_BYTES)
    for (index in start until stop) {
        // Element index goes to offset + (index - start) * 2. With start 2 and offset 10,
        // values[2] fills bytes 10–11 and values[3] fills bytes 12–13.
        writeShortLE(offset + (index - start) * Short.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUShortArrayLE(
    offset: Int,
    values: UShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, UShort.SIZE_BYTES)
    for (index in start until stop) {
        // The same placement rule applies to UShort elements, through their signed bit pattern.
        writeUShortLE(offset + (index - start) * UShort.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeIntArrayLE(
    offset: Int,
    values: IntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Int.SIZE_BYTES)
    for (index in start until stop) {
        // Four bytes per element: the slice start maps to offset, and each following element moves
        // 4 bytes further.
        writeIntLE(offset + (index - start) * Int.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUIntArrayLE(
    offset: Int,
    values: UIntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, UInt.SIZE_BYTES)
    for (index in start until stop) {
        writeUIntLE(offset + (index - start) * UInt.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeLongArrayLE(
    offset: Int,
    values: LongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Long.SIZE_BYTES)
    for (index in start until stop) {
        // Eight bytes per element, starting at offset for values[start].
        writeLongLE(offset + (index - start) * Long.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeULongArrayLE(
    offset: Int,
    values: ULongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, ULong.SIZE_BYTES)
    for (index in start until stop) {
        writeULongLE(offset + (index - start) * ULong.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeFloatArrayLE(
    offset: Int,
    values: FloatArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Float.SIZE_BYTES)
    for (index in start until stop) {
        // Each float is stored through its raw bits at 4-byte steps.
        writeFloatLE(offset + (index - start) * Float.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeDoubleArrayLE(
    offset: Int,
    values: DoubleArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Double.SIZE_BYTES)
    for (index in start until stop) {
        // Each double is stored through its raw bits at 8-byte steps.
        writeDoubleLE(offset + (index - start) * Double.SIZE_BYTES, values[index])
    }
}

// endregion

// region Array conversions: values -> ByteArray, big endian

fun ByteArray.writeShortArrayBE(
    offset: Int,
    values: ShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Short.SIZE_BYTES)
    for (index in start until stop) {
        // Same placement as writeShortArrayLE, but with the high byte first.
        writeShortBE(offset + (index - start) * Short.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUShortArrayBE(
    offset: Int,
    values: UShortArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, UShort.SIZE_BYTES)
    for (index in start until stop) {
        writeUShortBE(offset + (index - start) * UShort.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeIntArrayBE(
    offset: Int,
    values: IntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Int.SIZE_BYTES)
    for (index in start until stop) {
        // values[start] occupies offset through offset + 3, most significant byte first.
        writeIntBE(offset + (index - start) * Int.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeUIntArrayBE(
    offset: Int,
    values: UIntArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, UInt.SIZE_BYTES)
    for (index in start until stop) {
        writeUIntBE(offset + (index - start) * UInt.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeLongArrayBE(
    offset: Int,
    values: LongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Long.SIZE_BYTES)
    for (index in start until stop) {
        // Eight bytes per element, most significant byte first.
        writeLongBE(offset + (index - start) * Long.SIZE_BYTES, values[index])
    }
}

@OptIn(kotlin.ExperimentalUnsignedTypes::class)
fun ByteArray.writeULongArrayBE(
    offset: Int,
    values: ULongArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, ULong.SIZE_BYTES)
    for (index in start until stop) {
        writeULongBE(offset + (index - start) * ULong.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeFloatArrayBE(
    offset: Int,
    values: FloatArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Float.SIZE_BYTES)
    for (index in start until stop) {
        // Raw float bits are stored in big-endian order at 4-byte steps.
        writeFloatBE(offset + (index - start) * Float.SIZE_BYTES, values[index])
    }
}

fun ByteArray.writeDoubleArrayBE(
    offset: Int,
    values: DoubleArray,
    start: Int = 0,
    stop: Int = values.size,
) {
    requireArrayWriteRange(offset, values.size, start, stop, Double.SIZE_BYTES)
    for (index in start until stop) {
        // Raw double bits are stored in big-endian order at 8-byte steps.
        writeDoubleBE(offset + (index - start) * Double.SIZE_BYTES, values[index])
    }
}

// endregion

private fun ByteArray.requireArrayRange(
    offset: Int,
    count: Int,
    bytesPerValue: Int,
) {
    // The offset <= size test keeps size - offset non-negative. Comparing count with (size -
    // offset) / bytesPerValue avoids computing count * bytesPerValue, which could overflow Int.
    // Integer division ignores a trailing partial value: with size 10, offset 2 and 4-byte values,
    // count 2 passes and count 3 fails. A count of 0 passes for any offset from 0 to size.
    require(offset >= 0 && count >= 0 && offset <= size && count <= (size - offset) / bytesPerValue) {
        "Not enough bytes to process $count values of $bytesPerValue bytes at offset $offset"
    }
}

/**
 * Runs the slice check on the source values first, so an invalid slice is reported with the slice
 * message before the byte range is measured.
 */
private fun ByteArray.requireArrayWriteRange(
    offset: Int,
    valuesSize: Int,
    start: Int,
    stop: Int,
    bytesPerValue: Int,
) {
    requireArraySliceRange(valuesSize, start, stop)
    requireArrayRange(offset, stop - start, bytesPerValue)
}

private fun requireDestinationArrayRange(
    valuesSize: Int,
    start: Int,
    stop: Int,
) {
    // Destination slices follow the same rule as source slices; this only forwards to
    // requireArraySliceRange.
    requireArraySliceRange(valuesSize, start, stop)
}

private fun requireArraySliceRange(
    valuesSize: Int,
    start: Int,
    stop: Int,
) {
    // start in 0..stop means 0 <= start <= stop, so an empty slice passes, including [size, size).
    // For an array of size 5, [2, 5) passes, while [3, 2) and [0, 6) fail.
    require(start in 0..stop && stop <= valuesSize) {
        "Invalid values range [$start, $stop) for array of size $valuesSize"
    }
}

private fun byteArraySizeForValues(
    count: Int,
    bytesPerValue: Int,
): Int {
    // Dividing instead of multiplying keeps this check free of overflow. For 8-byte values,
    // Int.MAX_VALUE / 8 is 268435455, so 268435456 values fail here instead of wrapping to a
    // negative size.
    require(count <= Int.MAX_VALUE / bytesPerValue) {
        "Byte array is too large for $count values of $bytesPerValue bytes"
    }
    // This product cannot overflow after the check above; for example, 3 values of 4 bytes give
    // 12.
    return count * bytesPerValue
}
