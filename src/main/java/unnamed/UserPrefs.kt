package unnamed

/**
 * The settings store under the names UserInfoDetailActivity (profile) and the e-hall screens
 * (`UserPrefs.instance`, the unified-auth credentials) use.
 */
object UserPrefs {
    /**
     * Returns the object itself, for callers that expect a singleton field.
     */
    val instance: UserPrefs get() = this
    fun number() = AppSettings.getAccount()
    fun name() = AppSettings.getUserName()
    fun department() = AppSettings.getCollege()
    fun year() = AppSettings.getYear()
    fun semester() = AppSettings.getTerm()
    fun weekOfTerm() = AppSettings.getTeachingWeek()
    fun avatarPath() = AppSettings.getAvatarPath()
    fun setAvatarPath(path: String) = AppSettings.setAvatarPath(path)
    fun getSavedUsername() = AppSettings.getEhallAccount()
    /**
     * Empty means no e-hall password is saved, and the toolbox then opens the hall's sign-in
     * instead.
     */
    fun getSavedPassword() = AppSettings.getEhallPassword()
    fun saveUsername(account: String) = AppSettings.setEhallAccount(account)
    fun savePassword(password: String) = AppSettings.setEhallPassword(password)
    /** The main account, offered when no e-hall account is saved yet. */
    fun getDefaultUsername() = AppSettings.getAccount()
}
