package com.briletia.fzuhelper.view

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards dialog clicks to [delegate] until [owner] is destroyed, then drops it, so a dialog that
 * outlives its screen does not keep the screen.
 */
class DetachableOnClickListener(owner: LifecycleOwner, delegate: DialogInterface.OnClickListener) :
    DialogInterface.OnClickListener {
    private var delegate: DialogInterface.OnClickListener? = delegate

    init {
        // The observer stays registered. After ON_DESTROY, clicks reach nothing.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) this.delegate = null
        })
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        delegate?.onClick(dialog, which)
    }
}
