/*
 * Immutable pair of course and hour rank values, both held as Double.
 */
package com.briletia.fzuhelper.main.model.bean

data class WeeklyDataBean(
	val course_rank: Double,
	val hour_rank: Double
)
