/*
 * Turns numeric table entries back into text. decrypt rebuilds a string from a starting char and a
 * chain of table deltas, and toString calls it three times, joining the interned results. The
 * arguments for those calls are computed at run time from platform values. The tables and offsets
 * are instance fields that decrypt only reads, so every result depends on their current contents.
 * equals treats any two instances as equal, and hashCode returns a matching constant.
 */
package com.selbevia.origo.http.view

import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

class DeviceInfoDecoder
{

    // decrypt reads entries from shortTable only when byteTable is null; otherwise it uses
    // byteTable.
    private var shortTable: ShortArray? = null
    private var byteTable: ByteArray? = byteArrayOf()
    // Added to base to form the first char of every decoded string.
    private var charOffset = -466341481
    // Added both to the requested length and to a length read from a table.
    private var shift = 0
    // Added to every table index, so the index arguments are relative to it.
    private var indexOffset = -1833193459

    private fun decrypt(key: Byte, index: Int, base: Int, delta: Short, length: Int): String {
        val builder = StringBuilder()
        var count = length + shift
        // A length of -1 means the real length is read from the tables
        val fromTable = count == -1
        if (fromTable) {
            count = if (byteTable == null) {
                (shortTable!![indexOffset + index] + shift).toShort().toInt()
            } else {
                (byteTable!![indexOffset + index] + shift).toByte().toInt()
            }
        }
        // A zero or negative count yields an empty string.
        if (count > 0) {
            // Reading starts at the last entry the string needs and moves down by one for each
            // char after the first. For example, with a given length of 3 it reads
            // index+indexOffset+1, then index+indexOffset. A table-stored length sits at
            // index+indexOffset, so the start moves up by one to skip it.
            var position = index + count - 2 + indexOffset + (if (fromTable) 1 else 0)
            var ch = (base + charOffset).toChar()
            builder.append(ch)
            // Each following char is the previous one shifted by a table entry, read backwards
            for (n in 1 until count) {
                val step: Short = if (byteTable == null) {
                    (shortTable!![position] + delta).toShort()
                } else {
                    (byteTable!![position] + delta).toByte().toShort()
                }
                position--
                ch = (ch.code + (step.toInt() xor key.toInt())).toChar()
                builder.append(ch)
            }
        }
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DeviceInfoDecoder) return true
        return false
    }

    // Any two instances compare equal, so every instance returns the same constant hash.
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        val builder = StringBuilder()

        // Each decrypt argument below is built from platform values through bitwise arithmetic.
        // Patterns of the form (a xor b) + ((a and b) shl 1) equal a + b.
        val edgeSlopBits = -(ViewConfiguration.getEdgeSlop() shr 16)
        val edgeSlopMasked = edgeSlopBits and 0x14.inv()
        val cacheBits = -(ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val cacheAnd = cacheBits and 0x6d444ff3
        val cacheXor = (0x6d444ff3 or cacheBits) and cacheAnd.inv()
        val cacheCarry = cacheAnd shl 1
        val measureSpec = -(-View.MeasureSpec.makeMeasureSpec(0, 0))
        val pressedBits = (ViewConfiguration.getPressedStateDuration() shr 16).toShort()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val fractionSign = -(if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)

        // By that identity, the index argument works out to cacheBits + 0x6d444ff3 and the base to
        // measureSpec + 0x1bcbceb8. Every decoded result is interned before it is appended.
        var decoded: String = decrypt(
            ((((edgeSlopBits xor 0xffffffeb.toInt()) or edgeSlopMasked) shl 1) -
                    (-((edgeSlopBits or 0xffffffeb.toInt()) and edgeSlopMasked.inv())).inv() - 1).toByte(),
            (cacheXor xor cacheCarry) + ((cacheXor and cacheCarry) shl 1),
            (measureSpec xor 0x1bcbceb8) + ((0x1bcbceb8 and measureSpec) shl 1),
            pressedBits,
            (fractionSign and 0.inv()) - (-(-(fractionSign or 0xffffffff.toInt()))).inv() - 1
        ).intern()

        builder.append(decoded).append(null as String?)

        val emptySpec: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
        val negatedSpec = -((emptySpec.inv() and 0.inv()) or (emptySpec and 0))
        val specSum = (negatedSpec and 0x58) + (negatedSpec or 0x58)
        val packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L)
        val groupAnd = packedPositionGroup and 0x6d445011
        val fadeBits = -(ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val fadeAnd = fadeBits and 0x1bcbce95
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()

        // The length argument is -1 whenever the thread time is zero or more. With shift at 0,
        // that makes decrypt read this string's length from the table.
        decoded = decrypt(
            (specSum.inv() + ((specSum and 0.inv()) shl 1)).toByte(),
            groupAnd - ((0x6d445011 xor packedPositionGroup) or groupAnd).inv() - 1,
            ((0x1bcbce95 or fadeBits) and fadeAnd.inv()) - (-(-(fadeAnd shl 1))).inv() - 1,
            View.MeasureSpec.getSize(0).toShort(),
            -(if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
        ).intern()

        builder.append(decoded).append(null as String?)

        val flingBits = -(-(ViewConfiguration.getMinimumFlingVelocity() shr 16))
        val flingAnd = flingBits and 0x6b
        val fadeIndex: Int = 1833193498 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val pressedValue = -(-(ViewConfiguration.getPressedStateDuration() shr 16))
        val pressedAnd = pressedValue and 0x1bcbce92
        val pressedCarry = ((pressedValue xor 0x1bcbce92) or pressedAnd) shl 1
        val pressedNeg = -((0x1bcbce92 or pressedValue) and pressedAnd.inv())

        // For any pid below 2^22, the length argument is -1, which again selects a table-stored
        // length.
        decoded = decrypt(
            (flingAnd + ((flingBits xor 0x6b) or flingAnd)).toByte(),
            fadeIndex,
            (pressedCarry xor pressedNeg) + ((pressedNeg and pressedCarry) shl 1),
            View.resolveSize(0, 0).toShort(),
            (Process.myPid() shr 22) - 1
        ).intern()

        // The third string is appended last, and the joined text is returned.
        val value: String = builder.append(decoded).toString()
        return value
    }
}
