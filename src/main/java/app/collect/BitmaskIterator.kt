package app.collect

// 依次产出 belowBound 中的值、lowerSet 中置位对应的 lowerBound + 位序、upperSet 中置位对应的 lowerBound + 64 + 位序
internal suspend fun SequenceScope<Int>.yieldBitmasks(owner: SnapshotIdSet) {
    // A null belowBound yields nothing.
    for (item in owner.belowBound ?: IntArray(0)) {
        yield(item)
    }

    if (owner.lowerSet != 0L) {
        (0..63).forEach {
            // Example: lowerSet = 0b101 with lowerBound = 10 yields 10 and 12.
            if (owner.lowerSet and 1L.shl(it) != 0L)
                yield(owner.lowerBound + it)
        }
    }

    if (owner.upperSet == 0L) return

    (0..63).forEach {
        if (owner.upperSet and 1L.shl(it) != 0L)
            yield(owner.lowerBound + it + 64)
    }
}
