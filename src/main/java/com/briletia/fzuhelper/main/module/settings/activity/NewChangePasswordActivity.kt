/*
 * Lets the user change their password using three masked fields. Each field has a checkbox that
 * appears only while the field has focus and toggles whether its text is shown. The submit button
 * runs validateAndSubmit, which checks the values locally before changePassword sends the old and
 * new passwords through PasswordRepository on the IO dispatcher. The returned code picks the
 * toast, and only code 0 updates the stored account password and closes the screen.
 */
package com.briletia.fzuhelper.main.module.settings.activity

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AccountManager
import unnamed.BaseActivity
import unnamed.PasswordRepository
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.launchTask

class NewChangePasswordActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.b6
    override fun getTitleText(): String = "修改密码"

    override fun initView(savedInstanceState: Bundle?) {
        // The fields start masked, with the same type the checkboxes switch back to.
        val old = findViewById<EditText>(R.id.h7).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        val new = findViewById<EditText>(R.id.h8).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        val confirm = findViewById<EditText>(R.id.h9).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        findViewById<EditText>(R.id.h7).requestLayout()

        // Each focus listener shows its own checkbox while the field is focused and hides it with
        // INVISIBLE, which keeps the checkbox's layout space so the row does not shift.
        findViewById<EditText>(R.id.h7).setOnFocusChangeListener { _, focus ->
            findViewById<CheckBox>(R.id.dc).visibility = if (focus) View.VISIBLE else View.INVISIBLE
        }

        findViewById<EditText>(R.id.h8).setOnFocusChangeListener { _, focus ->
            findViewById<CheckBox>(R.id.dd).visibility = if (focus) View.VISIBLE else View.INVISIBLE
        }

        findViewById<EditText>(R.id.h9).setOnFocusChangeListener { _, focus ->
            findViewById<CheckBox>(R.id.de).visibility = if (focus) View.VISIBLE else View.INVISIBLE
        }

        // Each checkbox drives one field (dc to h7, dd to h8, de to h9), matching the focus pairs
        // above.
        findViewById<CheckBox>(R.id.dc).setOnCheckedChangeListener { _, checked ->
            applyInputType(checked, findViewById<EditText>(R.id.h7))
        }

        findViewById<CheckBox>(R.id.dd).setOnCheckedChangeListener { _, checked ->
            applyInputType(checked, findViewById<EditText>(R.id.h8))
        }

        findViewById<CheckBox>(R.id.de).setOnCheckedChangeListener { _, checked ->
            applyInputType(checked, findViewById<EditText>(R.id.h9))
        }

        findViewById<Button>(R.id.cy).setOnClickListener {
            validateAndSubmit()
        }
    }

    /**
     * Changing inputType can reset the cursor, so the selection is read first and restored
     * afterwards; a cursor at 5 with selection 5..5 stays at 5 once the text is revealed.
     */
    private fun applyInputType(showPassword: Boolean, editText: EditText) {
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        editText.inputType = if (showPassword) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        editText.setSelection(selectionStart, selectionEnd)
    }

    private fun validateAndSubmit() {
        val old = ViewUtils.textOf(findViewById<EditText>(R.id.h7))
        val new = ViewUtils.textOf(findViewById<EditText>(R.id.h8))
        val confirm = ViewUtils.textOf(findViewById<EditText>(R.id.h9))
        // The blank check comes first, so a whitespace-only entry in any field gives the
        // required-fields message even when new and confirm also differ.
        if (old.isBlank() || new.isBlank() || confirm.isBlank()) {
            ToastUtils.show(this, "所有项均为必填")
        } else if (new != confirm) {
            ToastUtils.show(this, "两次输入的新密码不相同")
        } else {
            changePassword(old, new)
        }
    }

    private fun changePassword(old: String, new: String) {
        // The loading toast is shown while the repository call runs on Dispatchers.IO; onError
        // shows the same generic message as an unrecognised code.
        launchTask(block = {
            ToastUtils.showLoading(this@NewChangePasswordActivity, "请稍等...")
            val code = withContext(Dispatchers.IO) {
                PasswordRepository.updatePassword(old, new)
            }

            when (code) {
                0 -> {
                    ToastUtils.showSuccess("密码修改成功!")
                    // The password is set in memory and saved only when AccountManager already
                    // holds credentials, so a session without saved credentials is left unchanged.
                    if (AccountManager.instance.hasCredentials()) {
                        AccountManager.instance.setPassword(new)
                        AccountManager.instance.savePassword(new)
                    }
                    // Only success leaves the screen; codes 1 and 2 keep the form open for
                    // correction.
                    onBackPressed()
                }
                1 -> ToastUtils.show(this@NewChangePasswordActivity, "原密码错误")
                2 -> ToastUtils.show(
                        this@NewChangePasswordActivity,
                        "密码请用8位以上字母、数字和字符组合"
                )
                else -> ToastUtils.show(this@NewChangePasswordActivity, "发生错误,请稍后再试!")
            }
        }, onError = { _ ->
            ToastUtils.show(this@NewChangePasswordActivity, "发生错误,请稍后再试!")
        })
    }
}
