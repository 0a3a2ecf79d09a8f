package com.briletia.fzuhelper.main.module.user.activity.edit

import android.view.View
import com.briletia.fzuhelper.main.module.user.view.EditTextWithLimit
import unnamed.FormatChecker
import unnamed.UserInfoRepository
import java.util.HashMap

/**
 * 邮箱
 */
class EditMailActivity : EditBaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Installs the format check, which runs on the text at once and on each edit after; the email
     * is submitted once, when the check passes on save.
     */
    override fun validateAndSave(content: String) {
        validator = {
            if (FormatChecker.isEmail(it.toString()))
                EditTextWithLimit.Hint(true)
            else
                EditTextWithLimit.Hint(false, "邮箱格式错误")
        }
        if (getEditView().isLegal() == true) submitEmail(content)
    }

    /**
     * Sends the address to the repository off the main thread and reports the outcome through
     * onSubmitResult.
     */
    private fun submitEmail(email: String) {
        launchTask {
            onSubmitResult(UserInfoRepository.updateEmail(email),email)
        }
    }

    override fun getLabel() = "邮箱"

    override fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Creates the cache on first use. A view missing from the map is looked up with findViewById
     * and stored, so later calls skip the lookup.
     */
    override fun getCachedView(id: Int): View? =
        (viewCache ?: hashMapOf<Int, View?>().also { viewCache = it })[id]
            ?: findViewById<View>(id).apply { viewCache!![id] = this }
}
