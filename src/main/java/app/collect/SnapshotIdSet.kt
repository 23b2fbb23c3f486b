package app.collect

/**
 * A set of ids: [lowerSet] holds bits for ids [lowerBound]..[lowerBound]+63, [upperSet] for
 * [lowerBound]+64..[lowerBound]+127, and [belowBound] the ids below [lowerBound].
 */
class SnapshotIdSet(@JvmField val upperSet: Long, @JvmField val lowerSet: Long, @JvmField val lowerBound: Int, @JvmField val belowBound: IntArray?)
