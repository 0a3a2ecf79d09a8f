package unnamed

import android.util.Patterns

object FormatChecker {
    /**
     * Anchored, so only 11 bare digits match: no +86, spaces or dashes.
     */
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    fun isEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** A mainland mobile number: 11 digits, starting 13 to 19. */
    fun isPhoneNumber(text: String): Boolean = PHONE.matches(text)
}
