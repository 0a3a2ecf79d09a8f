package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The annual report of the app's backend for the logged-in account. */
object AnnualReport {
    /** Whether the account has a report; null when the server cannot tell. */
    suspend fun hasAnnualReport(): Boolean? = backendData { annual(AppSettings.getAccount()) }

    /** Logs a click on the report entry ([a], [b] as the caller gives them). */
    fun logClick(a: Int, b: Int): Job =
        AppScope.launch(Dispatchers.IO) { backendData { annualClick(AppSettings.getAccount(), a, b) } }
}
