/*
 * Shows a single tab's fragment. The tab comes from an index in the launching intent, looked up in
 * TabRegistry. initView works out the index, clears the title, then adds that tab's fragment to
 * the R.id.ow container. Back, Up and recreate requests go to the fragment first through optional
 * interfaces, and fall back to the activity's default handling.
 */
package com.briletia.fzuhelper.main.module.common

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.base.BaseActivity
import com.briletia.fzuhelper.base.inter.BackFragmentInterface
import com.briletia.fzuhelper.base.inter.RecreateFragmentInterface
import com.briletia.fzuhelper.base.inter.ToolbarHostInterface
import com.briletia.fzuhelper.base.inter.UpNavigationInterface
import com.briletia.fzuhelper.base.tab.TabRegistry
import unnamed.ToastUtils

class FragmentContainerActivity : BaseActivity(), ToolbarHostInterface {

    /**
     * Set only by loadFragment, and stays null when the index has no tab or the tab has no
     * fragment.
     */
    var fragment: Fragment? = null

    /**
     * Stays -1 until initView reads it from the intent.
     */
    var currentTabIndex = -1

    private fun loadFragment() {
        // An index with no registered tab leaves fragment null, and back, home and recreate take
        // their default paths.
        val tab = TabRegistry.tabs.getTabMap()[currentTabIndex]
        tab?.run {
            if (hasFragment()) {
                val transaction = supportFragmentManager.beginTransaction()
                // The factory result is cast to Fragment, so a factory returning any other type
                // throws ClassCastException here.
                fragment = fragmentFactory() as Fragment
                transaction.add(R.id.ow, fragment!!)
                transaction.commit()
            } else {
                ToastUtils.show("无法加载，可加入反馈QQ群咨询")
            }
        }
    }

    override fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.fe)
    }

    override fun setupTitle() {
        title = ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        // An explicit "currentTabIndex" extra wins; otherwise a numeric "shortcut" string is used,
        // and a missing or non-numeric one falls back to the course table.
        currentTabIndex = intent.getIntExtra("currentTabIndex",
                // For launching from shortcut
                intent.getStringExtra("shortcut")?.toIntOrNull() ?: TabRegistry.COURSE_TABLE)
        setupTitle()
        loadFragment()
    }

    override fun onBackPressed() {
        // The fragment consumes Back only when it implements BackFragmentInterface and
        // handleBackPressed returns true.
        if (fragment is BackFragmentInterface && (fragment as BackFragmentInterface).handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (fragment is UpNavigationInterface) {
                    // A false result means the fragment did not handle Up, so the activity closes.
                    if (!(fragment as UpNavigationInterface).onNavigateUp()) {
                        finish()
                    }
                } else {
                    finish()    // default behavior
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Don't save instance state
    }

    override fun interceptRecreate(): Boolean {
        // Returns true without calling super unless the fragment implements
        // RecreateFragmentInterface and handleRecreate returns false. A null fragment also gets
        // true.
        if (fragment is RecreateFragmentInterface &&
                !(fragment as RecreateFragmentInterface).handleRecreate()) {
            return super.interceptRecreate()
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.am
    }

}
