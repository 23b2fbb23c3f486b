package sequences

/** Iterator for [GeneratorSequence] */
class GeneratorIterator(val sequence: GeneratorSequence) : MutableIterator<Any> {

    /** The value produced by the generator, returned from [next]. */
    var value: Any? = null

    /** The state of iteration of the sequence:
     *  -2 means the sequence has not been started yet
     *  -1 means the next value has to be computed from the previous one
     *   0 means the sequence is exhausted
     *   1 means the next value ready to be returned from [next] */
    var state: Int = -2

    fun advance() {
        // The first call uses initial(), later calls feed the previous value to step(). value is
        // non-null here because state only becomes -1 after next() returned a non-null value.
        value = if (state == -2) sequence.initial() // initial()
                else sequence.step(value!!) // step(previous)
        state = if (value == null) { 0 } else { 1 }
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            advance()
        }
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) {
            advance()
        }
        if (state == 0) {
            throw NoSuchElementException()
        } else {
            // Marks the value as consumed, so the following hasNext() or next() computes its
            // successor instead of returning it again.
            state = -1
            return value!!
        }
    }

    override fun remove(): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
