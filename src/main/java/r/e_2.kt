package r

/**
 * A set of ids: [b] holds bits for ids [c]..[c]+63, [a] for [c]+64..[c]+127, and [d] the ids
 * below [c].
 */
class e_2(@JvmField val a: Long, @JvmField val b: Long, @JvmField val c: Int, @JvmField val d: IntArray?)
