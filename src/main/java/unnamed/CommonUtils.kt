package unnamed

import kotlin.random.Random

private const val DAY_MILLIS = 24 * 3600 * 1000L

/**
 * floorDiv makes a time 1 ms before termStart week 0, not week 1. Eight days after termStart is
 * week 2.
 */
object CommonUtils {
    /** The 1-based teaching week of [time] for a term whose first week starts at [termStart]. */
    fun getWeekIndex(termStart: Long, time: Long): Int = Math.floorDiv(time - termStart, 7 * DAY_MILLIS).toInt() + 1

    /** A random number from [from] (inclusive) to [to] (exclusive). */
    fun randomInt(from: Int, to: Int): Int = Random.nextInt(from, to)
}

/** Whole days from [start] to [end]. */
fun daysBetween(start: Long, end: Long): Int = ((end - start) / DAY_MILLIS).toInt()
