/*
 * Wraps an inflated layout holding an EditText, a clear button and a hint line inside a
 * FrameLayout, and keeps all three in step as the text changes. Each edit goes through one
 * TextWatcher, which shows or hides the clear button, reruns `checker` to replace `currentHint`,
 * and then calls `refreshHint` to write the hint's text and colour. Assigning `checker` checks the
 * text already present straight away, so the hint is right even before the first edit.
 * `createLengthChecker` gives a ready-made checker that shows a "length/limit" counter.
 */
package com.briletia.fzuhelper.main.module.user.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.helper.west2ol.fzuhelper.R

import unnamed.fdp
import unnamed.getAttrColor
import unnamed.gone
import unnamed.visible

class EditTextWithLimit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so callers can edit the text directly; any change made through it still passes
     * through the watcher below.
     */
    val content: EditText
    private val clearButton: ImageView
    private val hintView: TextView

    init {
        val view = View.inflate(context, R.layout.fo, null)
        content = view.findViewById(R.id.gx)
        clearButton = view.findViewById(R.id.ci)
        hintView = view.findViewById(R.id.a0_)

        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only a pure insertion (before == 0) that leaves non-blank text shows the button, and
            // only a deletion or replacement (before > 0) that leaves blank text hides it. Typing
            // "a" into an empty field shows it; deleting that "a" hides it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 有输入时显示清除按钮，删除到空白时隐藏
                if (before == 0) {
                    if (!s.isNullOrBlank()) {
                        clearButton.visible()
                    }
                } else if (before > 0) {
                    if (s.isNullOrBlank()) {
                        clearButton.gone()
                    }
                }
                // With a null checker this sets currentHint to null, and refreshHint then leaves
                // the hint view showing whatever it last showed.
                s?.let { currentHint = checker?.invoke(it) }
                refreshHint()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Clearing counts as a deletion with empty result, so the watcher hides the button itself.
        clearButton.setOnClickListener { content.text.clear() }

        addView(view)
    }

    fun setEditTextMinHeight(height: Int) {
        content.setMinHeight(height.toFloat().fdp)
    }

    /**
     * Assigning this directly does not update the view; call refreshHint afterwards.
     */
    var currentHint: Hint? = null


    fun getContentText() = content.text.toString()

    /**
     * Null until a checker has produced a hint.
     */
    fun isLegal(): Boolean? {
        return currentHint?.isLegal
    }


    data class Hint(
        val isLegal: Boolean,
        private val hint: String = ""
    ) {

        fun getHintText() = hint

    }


    var checker: ((s: CharSequence) -> Hint)? = null
        set(checker) {
            field = checker
            currentHint = checker?.invoke(content.text)
            refreshHint()
        }

    /**
     * Legal hints use the theme's tertiary text colour, illegal ones R.color.h1; with no hint
     * nothing is touched.
     */
    fun refreshHint() {
        currentHint?.also {
            hintView.text = it.getHintText()
            if (it.isLegal) {
                hintView.setTextColor(context.getAttrColor(android.R.attr.textColorTertiary))
            } else
                hintView.setTextColor(resources.getColor(R.color.h1))
        }
    }

    companion object {
        /**
         * The counter text is the same either way, only legality differs. With limit 10, an
         * 11-character text gives Hint(false, "11/10"). Length counts UTF-16 chars.
         */
        fun createLengthChecker(limit: Int) = { s: CharSequence ->
            if (s.length <= limit) Hint(
                true,
                "${s.length}/$limit"
            )
            else Hint(false, "${s.length}/$limit")
        }
    }

}
