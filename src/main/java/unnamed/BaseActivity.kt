package unnamed

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.briletia.fzuhelper.event.RecreateEvent
import com.helper.west2ol.fzuhelper.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of every screen: sets the layout, the toolbar R.id.yr with its title and Up arrow, then calls
 * the init hook. Subclasses name each hook differently; every name below delegates to the next, so
 * overriding any one of them works.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    // Layout id: layoutResId -> getLayoutId() -> layoutId()
    open val layoutResId: Int get() = getLayoutId()
    /**
     * 0 means no layout, and setContentLayout then skips setContentView.
     */
    open fun getLayoutId(): Int = layoutId()
    open fun layoutId(): Int = 0

    // Title: getTitleText() -> getToolbarTitle() -> toolbarTitle() -> getPageTitle() -> pageTitle() -> title()
    open fun getTitleText(): String = getToolbarTitle()
    open fun getToolbarTitle(): String = toolbarTitle()
    open fun toolbarTitle(): String = getPageTitle()
    open fun getPageTitle(): String = pageTitle()
    open fun pageTitle(): String = title()
    /**
     * Empty by default, so the bar shows no title unless a subclass overrides a title hook.
     */
    open fun title(): String = ""

    // Init: initView() -> initViews() -> onInit() -> init()
    open fun initView(savedInstanceState: Bundle?) = initViews(savedInstanceState)
    open fun initViews(savedInstanceState: Bundle?) = onInit(savedInstanceState)
    open fun onInit(savedInstanceState: Bundle?) = init(savedInstanceState)
    open fun init(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first, because the toolbar lookup and the init hook need the views.
        setContentLayout(layoutResId)
        setupToolbar()
        setActionBarTitle()
        // Observed with this activity as owner: events arrive only while it is started, and
        // observation stops at destroy.
        LiveEventBus.get(RecreateEvent::class.java).observe(this, Observer {
            if (!interceptRecreate()) recreate()
        })
        // Runs last, after the toolbar and title are set.
        initView(savedInstanceState)
    }

    /** Inflates the layout; the binding base replaces it. */
    open fun setContentLayout(layoutId: Int) {
        if (layoutId != 0) setContentView(layoutId)
    }

    // Toolbar: setupToolbar() finds R.id.yr -> setToolbar(toolbar) -> setupToolbar(toolbar)
    open fun setupToolbar() {
        // Screens without R.id.yr get no support action bar.
        findViewById<Toolbar?>(R.id.yr)?.let { setToolbar(it) }
    }
    open fun setToolbar(toolbar: Toolbar) = setupToolbar(toolbar)
    open fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    fun initToolbar() = setupToolbar()

    // Title on the bar: setActionBarTitle() -> setupTitle()
    open fun setActionBarTitle() = setupTitle()
    open fun setupTitle() {
        title = getTitleText()
    }

    /** Return true to keep the screen when a RecreateEvent arrives. */
    open fun interceptRecreate(): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // View cache of the Kotlin-synthetics era; Java subclasses override these with their own maps.
    open fun findCachedViewById(id: Int): View? = findViewById(id)
    open fun clearFindViewByIdCache() {}
    open fun getCachedView(id: Int): View? = findCachedViewById(id)
    open fun clearViews() = clearFindViewByIdCache()

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched on this activity's MainScope.
        cancel()
    }
}
