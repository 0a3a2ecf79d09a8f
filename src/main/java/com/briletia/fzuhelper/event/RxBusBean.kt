/*
 * LiveEvent message whose single TYPE value tells subscribers which kind of change occurred.
 */
package com.briletia.fzuhelper.event

import com.jeremyliao.liveeventbus.core.LiveEvent

data class RxBusBean(var type: TYPE) : LiveEvent {
    enum class TYPE {
        RECREATE,
        FEATURE_CHANGE,
        MODE_CHANGE,
        COURSE_UPDATE,
    }
}
