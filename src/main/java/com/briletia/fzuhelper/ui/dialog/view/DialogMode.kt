package com.briletia.fzuhelper.ui.dialog.view

/** Where a dialog of the app sits: centred, or as a list at the bottom of the screen. */
enum class DialogMode {
    /**
     * Reordering or inserting constants changes the ordinals of those after them.
     */
    CENTER,
    BOTTOM_SELECT
}
