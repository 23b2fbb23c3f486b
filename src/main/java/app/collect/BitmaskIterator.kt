package app.collect

// 依次产出 d 中的值、b 中置位对应的 c + 位序、a 中置位对应的 c + 64 + 位序
internal suspend fun SequenceScope<Int>.yieldBitmasks(owner: r.e_2) {
    // A null d yields nothing.
    for (item in owner.d ?: IntArray(0)) {
        yield(item)
    }

    if (owner.b != 0L) {
        (0..63).forEach {
            // Example: b = 0b101 with c = 10 yields 10 and 12.
            if (owner.b and 1L.shl(it) != 0L)
                yield(owner.c + it)
        }
    }

    if (owner.a == 0L) return

    (0..63).forEach {
        if (owner.a and 1L.shl(it) != 0L)
            yield(owner.c + it + 64)
    }
}
