package com.briletia.fzuhelper.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * 皮肤更换后的通知
 */
public final class SkinLoadedEvent implements LiveEvent {
}
