package unnamed

/** Receives the user's week, year and term. */
interface UserInfoListener {
    /**
     * Week, year and term arrive together in one call.
     */
    fun onUserInfo(week: Int, year: Int, term: Int)
}
