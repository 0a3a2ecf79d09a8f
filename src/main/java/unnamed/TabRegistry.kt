package unnamed

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.briletia.fzuhelper.course.ui.course.AddWidgetActivity
import com.briletia.fzuhelper.course.ui.course.CourseTableFragment
import com.briletia.fzuhelper.course.ui.grade.activity.GradeActivity
import com.briletia.fzuhelper.course.ui.newstudent.activity.SchoolMapActivity
import com.briletia.fzuhelper.course.ui.other.JwchContainerActivity
import com.briletia.fzuhelper.course.ui.xuanke.activity.TermXuanKeActivity
import com.briletia.fzuhelper.course.ui.xuanke.activity.XiaoXuanKeActivity
import com.briletia.fzuhelper.main.module.common.FragmentContainerActivity
import com.briletia.fzuhelper.main.module.toolbox.NewMoreFragment
import com.briletia.fzuhelper.tools.ui.ehall.activity.EHallLoginActivity
import com.briletia.fzuhelper.tools.ui.ehall.activity.EHallWebViewActivity
import com.helper.west2ol.fzuhelper.R

/**
 * One tool: a fragment shown in FragmentContainerActivity, or a screen of its own. [intent] is the one
 * way to open it, for the toolbox tiles and the launcher shortcuts alike.
 */
class TabItem(
    val id: Int,
    val name: String,
    val icon: Int,
    private val fragment: (() -> Fragment)? = null,
    private val screen: ((Context) -> Intent)? = null,
) {
    /**
     * key is the id under another name.
     */
    val key get() = id
    fun hasFragment() = fragment != null
    /**
     * Throws for a screen-only tool, so check hasFragment first.
     */
    fun fragmentFactory(): Any = fragment!!()
    /**
     * Fragment tools open in the container with their id as "currentTabIndex". A tool with neither
     * a fragment nor a screen throws.
     */
    fun intent(ctx: Context): Intent =
        if (hasFragment()) Intent(ctx, FragmentContainerActivity::class.java).putExtra("currentTabIndex", id)
        else screen!!(ctx)
    fun open(ctx: Context) = ctx.startActivity(intent(ctx))
}

/**
 * The tools by id. 100 course table, 101 scores and 0 academic status are also the app shortcuts'
 * ids; "all tools" groups them by the ids it asks for.
 */
object TabRegistry {
    const val COURSE_TABLE = 100
    const val SCORES = 101
    /**
     * 0 is a real tool id, not a missing value.
     */
    const val ACADEMIC_STATUS = 0
    const val ALL_TOOLS = 102

    /**
     * A screen that is just the activity class, with no extras.
     */
    private fun <T> activity(type: Class<T>): (Context) -> Intent = { Intent(it, type) }

    /** In the order of the toolbox grid. */
    private val tabList = listOf(
        TabItem(COURSE_TABLE, "课程表", R.drawable.toolbox_ic_course, fragment = { CourseTableFragment() }),
        TabItem(SCORES, "查成绩", R.drawable.toolbox_ic_score, screen = activity(GradeActivity::class.java)),
        TabItem(ACADEMIC_STATUS, "学业状况", R.drawable.toolbox_ic_status, screen = {
            Intent(it, JwchContainerActivity::class.java).putExtra("url", "/jwch/page/home?id={id}").putExtra("title", "学业状况")
        }),
        TabItem(2, "学期选课", R.drawable.toolbox_ic_xuanke, screen = activity(TermXuanKeActivity::class.java)),
        TabItem(3, "校选课", R.drawable.toolbox_ic_xuanke, screen = activity(XiaoXuanKeActivity::class.java)),
        TabItem(8, "办事大厅", R.drawable.toolbox_ic_ehall, screen = {
            // The hall's own sign-in first; once its password is kept, the hall itself.
            if (UserPrefs.getSavedPassword().isEmpty()) {
                // The password is checked each time the intent is built, so a later sign-in takes
                // effect without rebuilding the registry.
                Intent(it, EHallLoginActivity::class.java)
            } else {
                Intent(it, EHallWebViewActivity::class.java)
                    .putExtra("url", ApiClient.baseUrl(ApiClient.EHALL_URL)).putExtra("title", "办事大厅")
            }
        }),
        TabItem(5, "校园地图", R.drawable.toolbox_ic_map, screen = activity(SchoolMapActivity::class.java)),
        TabItem(4, "桌面小部件", R.drawable.toolbox_ic_widget, screen = activity(AddWidgetActivity::class.java)),
        TabItem(ALL_TOOLS, "全部工具", R.drawable.toolbox_ic_more, fragment = { NewMoreFragment() }),
    )
    /**
     * Ids must be unique, because a duplicate id keeps only the last tool in the map.
     */
    private val tabMap = tabList.associateBy { it.id }

    /** The same registry under the name FragmentContainerActivity reads it by. */
    val tabs get() = this

    fun getTabMap(): Map<Int, TabItem> = tabMap

    fun getTabs(): List<TabItem> = tabList

    /** The registered tools among these ids, in the order given. */
    fun tabsOf(vararg ids: Int): List<TabItem> = ids.toList().mapNotNull { tabMap[it] }

    /** Opens the tool; an id with no tool is ignored. */
    fun open(ctx: Context, key: Int) {
        tabMap[key]?.open(ctx)
    }

    /**
     * Opens exactly as open does, and ignores ids with no tool.
     */
    fun join(ctx: Context, id: Int) = open(ctx, id)
}
