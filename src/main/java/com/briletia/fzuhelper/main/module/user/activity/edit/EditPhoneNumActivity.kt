/*
 * Edits the user's phone number, with the field limited to numeric input. Saving installs a
 * phone-format validator. Only if the edit view then reports the text legal is it uploaded through
 * updatePhone inside launchTask, with the result and number handed to onSubmitResult. Views are
 * cached by id until clearViews empties the map.
 */
package com.briletia.fzuhelper.main.module.user.activity.edit

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.briletia.fzuhelper.main.module.user.view.EditTextWithLimit
import unnamed.FormatChecker
import unnamed.UserInfoRepository
import java.util.HashMap

/**
 * 手机号
 */
class EditPhoneNumActivity : EditBaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun validateAndSave(content: String) {
        // The format check runs on the text at once and on each edit after; the number is
        // uploaded once, when the check passes on save.
        validator = {
            if (FormatChecker.isPhoneNumber(it.toString())) {
                EditTextWithLimit.Hint(true)
            } else
                EditTextWithLimit.Hint(false, "手机号格式错误")
        }
        // The comparison with true means a null result from isLegal submits nothing.
        if (getEditView().isLegal() == true) submitPhone(content)
    }

    private fun submitPhone(phone: String) {
        launchTask {
            onSubmitResult(
                UserInfoRepository.updatePhone(phone),phone
            )
        }
    }

    override fun getLabel() = "手机号"

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Runs after the base setup, and TYPE_CLASS_NUMBER brings up a numeric keyboard.
        getEditView().content.inputType = InputType.TYPE_CLASS_NUMBER
    }


    /**
     * The map is created on first use. A missing or null entry falls through to findViewById, and
     * that result is stored, even when it is null.
     */
    override fun getCachedView(id: Int): View? =
        (viewCache ?: hashMapOf<Int, View?>().also { viewCache = it })[id]
            ?: findViewById<View>(id).apply { viewCache!![id] = this }
}
