/*
 * Gives lifecycle observers one empty hook for each owner event from create through destroy, each
 * bound by annotation to its Lifecycle.Event. Subclasses override only the events they need, and
 * once added to a Lifecycle they receive those calls.
 */
package com.briletia.fzuhelper.base.adapter;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

abstract public class BaseLifecycleObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onOwnerCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onOwnerResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onOwnerPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onOwnerDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onOwnerStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onOwnerStart() {
    }
}
