/*
 * Iteration is delegated to GeneratorIterator, which can reach the private lambdas only through
 * initial and step.
 */
package sequences

/** A sequence that starts at [first] and computes each value from the previous one until null. */
class GeneratorSequence(private val first: () -> Any?, private val next: (Any) -> Any?) : Sequence<Any> {
    fun initial() = first()

    fun step(v: Any) = next(v)

    override fun iterator(): Iterator<Any> = GeneratorIterator(this)
}
