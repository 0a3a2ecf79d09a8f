/*
 * An empty marker event type for LiveEventBus that carries no data beyond its type.
 */
package com.briletia.fzuhelper.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public final class RecreateEvent implements LiveEvent {
}
