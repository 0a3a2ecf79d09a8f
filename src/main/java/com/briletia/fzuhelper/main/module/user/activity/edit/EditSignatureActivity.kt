/*
 * Edits the user's signature. A length checker created with 30 validates the text, and the edit
 * area gets a minimum height after the base setup. Save sends the text to updateSignature inside
 * launchTask, passing the result and text to onSubmitResult.
 */
package com.briletia.fzuhelper.main.module.user.activity.edit

import android.os.Bundle
import android.view.View
import com.briletia.fzuhelper.main.module.user.view.EditTextWithLimit
import unnamed.UserInfoRepository
import java.util.HashMap

/**
 * 个性签名
 */
class EditSignatureActivity : EditBaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun validateAndSave(content: String) {
        launchTask {
            onSubmitResult(
                UserInfoRepository.updateSignature(content),content
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        getEditView().setEditTextMinHeight(122)
    }

    override var validator: ((CharSequence) -> EditTextWithLimit.Hint)? = EditTextWithLimit.createLengthChecker(30)

    override fun getLabel() = "个性签名"

    override fun clearViews() {
        viewCache?.clear()
    }



    /**
     * Same lazy cache: a miss or stored null triggers findViewById, and its result is stored.
     */
    override fun getCachedView(id: Int): View? =
        (viewCache ?: hashMapOf<Int, View?>().also { viewCache = it })[id]
            ?: findViewById<View>(id).apply { viewCache!![id] = this }
}
