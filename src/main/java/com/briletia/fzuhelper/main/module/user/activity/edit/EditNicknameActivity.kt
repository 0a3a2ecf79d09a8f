/*
 * Edits the user's nickname. The text is checked by a length checker created with 8. On save, the
 * nickname is sent through UserInfoRepository.updateNickname inside launchTask, and the result and
 * text are passed to onSubmitResult.
 */
package com.briletia.fzuhelper.main.module.user.activity.edit

import android.view.View
import com.briletia.fzuhelper.main.module.user.view.EditTextWithLimit
import unnamed.UserInfoRepository
import java.util.HashMap

/**
 * 昵称
 */
class EditNicknameActivity : EditBaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null
    override var validator: ((CharSequence) -> EditTextWithLimit.Hint)? = EditTextWithLimit.createLengthChecker(8)

    override fun validateAndSave(content: String) {
        launchTask {
            onSubmitResult(
                UserInfoRepository.updateNickname(content),content
            )
        }
    }

    override fun getLabel() = "昵称"

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun getCachedView(id: Int): View? =
        (viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }).let {
            val view = it[id]
            if (view == null) {
                // This return leaves getCachedView itself, since let is inline. A cached null
                // counts as a miss, so that id is looked up again and stored.
                return findViewById<View>(id).apply { viewCache!![id] = this }
            }
            view
        }
}
