/*
 * Wraps a CourseBean as a LiveEvent so LiveEventBus subscribers receive it.
 */
package com.briletia.fzuhelper.course.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import com.briletia.fzuhelper.model.db.bean.CourseBean

data class EditCourseEvent(val data: CourseBean) : LiveEvent
