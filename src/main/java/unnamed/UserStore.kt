package unnamed

/** The e-hall (unified-auth) credentials EHallHelper saved, for the silent CAS login. */
object UserStore {
    /**
     * These are the same values as UserPrefs' saved e-hall account and password.
     */
    fun getAccount() = AppSettings.getEhallAccount()
    fun getPassword() = AppSettings.getEhallPassword()
}
