// Stand-in for com.jeremyliao.liveeventbus.core.LiveEvent (LiveEventBus, not served here):
// marker interface of the events that LiveEventBus.get(Class) carries.
package com.jeremyliao.liveeventbus.core

interface LiveEvent
