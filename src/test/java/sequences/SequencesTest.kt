/*
 * Checks that yieldBitmasks turns a SnapshotIdSet into ascending ids, and that GeneratorSequence
 * walks from its seed until the step returns null. The first test traces a set through its ids
 * below the bound, its lower word and its upper word. The second checks the iterator contract:
 * repeated hasNext calls stay false, next past the end throws, and remove is unsupported.
 */
package sequences

import app.collect.SnapshotIdSet
import app.collect.yieldBitmasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

/** yieldBitmasks and GeneratorIterator. */
class SequencesTest {
    @Test
    fun yieldBitmasksGivesLowIdsThenLowerWordThenUpperWord() {
        // The ids below the bound come first: 3 and 7. The lower word's bits 0, 2 and 63 give 10,
        // 12 and 73. The upper word's bits 0 and 1 give 10 + 64 + 0 = 74 and 75.
        val set = SnapshotIdSet(upperSet = 0b11L, lowerSet = 0b101L or (1L shl 63), lowerBound = 10, belowBound = intArrayOf(3, 7))
        assertEquals(listOf(3, 7, 10, 12, 73, 74, 75), sequence { yieldBitmasks(set) }.toList())
        // Empty words and a null below-bound array yield nothing.
        assertEquals(emptyList<Int>(), sequence { yieldBitmasks(SnapshotIdSet(0L, 0L, 5, null)) }.toList())
    }

    @Test
    fun generatorIteratorStepsFromTheSeedUntilNull() {
        // The seed is 1 and each step doubles until 8, where the step returns null, so the
        // sequence is 1, 2, 4, 8.
        val doubling = GeneratorSequence({ 1 }, { if ((it as Int) < 8) it * 2 else null })
        assertEquals(listOf(1, 2, 4, 8), doubling.toList())

        val iterator = GeneratorSequence({ "only" }, { null }).iterator() as GeneratorIterator
        assertEquals("only", iterator.next())
        assertFalse(iterator.hasNext())
        // A second hasNext call still reports false and does not advance past the end.
        assertFalse(iterator.hasNext())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        assertThrows(UnsupportedOperationException::class.java) { iterator.remove() }
        // A null seed gives an empty sequence, and the step is never used.
        assertEquals(emptyList<Any>(), GeneratorSequence({ null }, { it }).toList())
    }
}
