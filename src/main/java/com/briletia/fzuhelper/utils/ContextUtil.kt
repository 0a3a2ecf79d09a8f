/*
 * Extension helpers that start an activity from a Context, Fragment or FragmentActivity, with
 * optional intent extras built from key/value pairs. The result variants each create an
 * ActivityResultFragment, hand it the intent and a callback through launch, and add it to a
 * fragment manager with no view; when that callback fires, the caller's callback runs and the
 * helper fragment is removed.
 */
package com.briletia.fzuhelper.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import unnamed.ActivityResultFragment

/**
 * 启动activity，可以直接传参
 */
inline fun <reified T : Activity> Context.startActivityWithParams(vararg paramMap:Pair<String,Any?>) {
    // bundleOf accepts null values but throws IllegalArgumentException for a value type a Bundle
    // cannot hold, so each pair's value must be Bundle-compatible.
    val intent = Intent(this, T::class.java).apply {
        putExtras(bundleOf(*paramMap))
    }
    startActivity(intent)
}

/**
 * 启动activity，可以直接传参
 * 在fragment中使用
 */
inline fun <reified T : Activity> Fragment.startActivityFromFragmentWithParams(vararg paramMap:Pair<String,Any?>) {
    val intent = Intent(context, T::class.java).apply {
        putExtras(bundleOf(*paramMap))
    }
    startActivity(intent)
}

/**
 * 在fragment中启动activity，结果回调
 */
fun Fragment.startActivityForResult(intent: Intent, callback:(resultCode: Int, data: Intent?) -> Unit) {
    // Throws NullPointerException if the fragment is not currently associated with a fragment
    // manager.
    val fm = fragmentManager!!
    val activityResultFragment = ActivityResultFragment()
    activityResultFragment.launch(intent) { code, data ->
        callback.invoke(code, data)
        // Removal runs after the caller's callback and uses the manager captured at call time, so
        // each helper fragment is detached once its callback fires.
        fm.beginTransaction().remove(activityResultFragment).commit()
    }
    // Every call adds a new helper under the same class-name tag, so overlapping requests leave
    // several fragments sharing one tag.
    fm.beginTransaction().add(activityResultFragment, ActivityResultFragment::class.java.simpleName).commit()
}

/**
 * 在fragment中启动activity，结果回调
 * 方便传参
 */
inline fun <reified T : Activity> Fragment.startActivityForResultFromFragmentWithParams(vararg paramMap:Pair<String,Any?>, crossinline callback:(resultCode: Int, data: Intent?) -> Unit) {
    val intent = Intent(context, T::class.java).apply {
        putExtras(bundleOf(*paramMap))
    }
    val fm = fragmentManager!!
    val activityResultFragment = ActivityResultFragment()
    // callback must be crossinline because it is invoked inside the lambda given to launch, not
    // directly in this function.
    activityResultFragment.launch(intent) { code, data ->
        callback.invoke(code, data)
        fm.beginTransaction().remove(activityResultFragment).commit()
    }
    fm.beginTransaction().add(activityResultFragment, ActivityResultFragment::class.java.simpleName).commit()
}

/**
 * 在activity中启动activity，结果回调
 */
fun FragmentActivity.startActivityForResultFromActivity(intent: Intent, callback:(resultCode: Int, data: Intent?) -> Unit) {
    val fm = supportFragmentManager
    val activityResultFragment = ActivityResultFragment()
    activityResultFragment.launch(intent) { code, data ->
        callback.invoke(code, data)
        fm.beginTransaction().remove(activityResultFragment).commit()
    }
    fm.beginTransaction().add(activityResultFragment, ActivityResultFragment::class.java.simpleName).commit()
}

/**
 * 在activity中启动activity，结果回调
 * 方便传参
 */
inline fun <reified T : Activity> FragmentActivity.startActivityForResultFromActivityWithParams(vararg paramMap:Pair<String,Any?>, crossinline callback:(resultCode: Int, data: Intent?) -> Unit) {
    val intent = Intent(this, T::class.java).apply {
        putExtras(bundleOf(*paramMap))
    }
    val fm = supportFragmentManager
    val activityResultFragment = ActivityResultFragment()
    activityResultFragment.launch(intent) { code, data ->
        callback.invoke(code, data)
        fm.beginTransaction().remove(activityResultFragment).commit()
    }
    fm.beginTransaction().add(activityResultFragment, ActivityResultFragment::class.java.simpleName).commit()
}
