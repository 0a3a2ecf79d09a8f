package unnamed

/** The semester values of the settings store under the names CourseTableFragment uses. */
object Semester {
    fun allSemesters() = AppSettings.getCourseList()
    /**
     * The stored year is handed out in its string form.
     */
    fun currentYear() = AppSettings.getYear().toString()
    fun currentTerm() = AppSettings.getTerm()
}
