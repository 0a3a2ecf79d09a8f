/*
 * Serves as the base for screens that edit one profile field in an EditTextWithLimit. Subclasses
 * supply getLabel, used as the page title and in the hint, and validateAndSave, which the save
 * menu item calls once the field passes its checks. launchTask runs a coroutine behind a progress
 * dialog, and cancelling the dialog cancels that job. onSubmitResult ends the flow: on success it
 * updates the bean taken from the sticky EditUserInfoEvent, sets RESULT_OK and finishes.
 */
package com.briletia.fzuhelper.main.module.user.activity.edit

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.main.model.bean.EditUserInfoEvent
import com.briletia.fzuhelper.main.module.user.view.EditTextWithLimit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActivityUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import unnamed.BaseActivity
import unnamed.CoroutineUtils
import unnamed.EventObserver
import unnamed.ToastUtils
import unnamed.UserInfoItem

abstract class EditBaseActivity : BaseActivity() {

    /**
     * Built on first use; cancelling the dialog cancels whichever job launchTask stored last.
     */
    private val uploadDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("上传中")
            setOnCancelListener {
                job?.cancel(null)
            }
        }
    }
    var job: Job? = null

    var profileUpdater: UserInfoItem? = null

    val progressDialog get() = uploadDialog

    // Runs block while the progress dialog is shown
    open fun launchTask(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Each call replaces job, so the dialog's cancel reaches only the latest task. The finally
        // block dismisses the dialog whether block returns, throws or is cancelled.
        job = launch(context, start) {
            CoroutineUtils.withMain {
                progressDialog.show()
            }
            try {
                block()
            } finally {
                CoroutineUtils.withMain {
                    progressDialog.dismiss()
                }
            }
        }
    }

    /**
     * On failure only an error toast is shown, and the screen stays open for another try.
     */
    open fun onSubmitResult(success: Boolean, newContent: String) {
        if (success) {
            ActivityUtils.record(this, "newContent")
            profileUpdater?.update(newContent)
            setResult(Activity.RESULT_OK)
            ToastUtils.showSuccess("修改成功")
            finish()
        } else {
            ToastUtils.showError("修改失败")
        }
    }

    /**
     * The setter writes straight to editTextWithLimit, so assigning a validator before initView
     * has run throws for the uninitialized lateinit. initView copies whatever validator is set at
     * that point.
     */
    open var validator: ((CharSequence) -> EditTextWithLimit.Hint)? = null
        set(value) {
            field = value
            editTextWithLimit.checker = value
        }
    lateinit var editTextWithLimit: EditTextWithLimit
    fun getEditView() = editTextWithLimit

    override fun initView(savedInstanceState: Bundle?) {
        editTextWithLimit = findViewById(R.id.h1)
        editTextWithLimit.checker = validator
        // The hint is built from pageTitle, which returns the subclass's getLabel.
        editTextWithLimit.content.hint = "请输入${pageTitle()}"
        LiveEventBus.get(EditUserInfoEvent::class.java).observeSticky(this, object : EventObserver<EditUserInfoEvent>() {
            override fun onEvent(t: EditUserInfoEvent) {
                // The latest event's bean is kept. Without one, onSubmitResult skips the profile
                // update.
                profileUpdater = t.userInfoBean
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.k, menu)
        return true
    }

    abstract fun validateAndSave(content: String)
    private fun submitContent(content: String) = validateAndSave(content)

    abstract fun getLabel(): String
    override fun pageTitle() = getLabel()

    override fun getLayoutId(): Int = R.layout.bw

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.p9 -> {
                // isLegal has three outcomes: null submits the trimmed text unless it is empty,
                // true submits the text untrimmed, and false shows an error without submitting.
                val checked = editTextWithLimit.isLegal()
                if (checked == null) {
                    editTextWithLimit.getContentText().trim().run {
                        if (isEmpty()) {
                            ToastUtils.showError("信息不能为空")
                        } else {
                            submitContent(this)
                        }
                    }
                } else if (checked) {
                    submitContent(editTextWithLimit.getContentText())
                } else {
                    ToastUtils.showError("信息填写错误")
                }
            }
        }
        // True is returned for every item, including ids not handled above.
        return true
    }
}
