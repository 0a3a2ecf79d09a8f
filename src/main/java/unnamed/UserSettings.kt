package unnamed

/** The shortcut ids of the settings store, for Java callers (`UserSettings.INSTANCE`). */
object UserSettings {
    fun getShortcuts() = AppSettings.getShortcuts()
    /**
     * The launcher shortcuts change only when ShortcutUtils.refresh runs next.
     */
    fun setShortcuts(ids: List<Int>) = AppSettings.setShortcuts(ids)
}
