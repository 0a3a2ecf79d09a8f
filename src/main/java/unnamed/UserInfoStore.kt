package unnamed

/** The profile values of the settings store, for Java callers (`UserInfoStore.INSTANCE`). */
object UserInfoStore {
    /**
     * The student id is the account the app is signed in with.
     */
    fun getStudentId() = AppSettings.getAccount()
    fun getGender() = AppSettings.getGender()
    fun getStudentName() = AppSettings.getUserName()
    fun getCollege() = AppSettings.getCollege()
    fun getMajor() = AppSettings.getMajor()
}
