package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.briletia.fzuhelper.main.module.common.FragmentContainerActivity

/** The app's dynamic shortcuts (API 25+): one per enabled tool id, opening it in FragmentContainerActivity. */
object ShortcutUtils {
    /** Rebuilds the shortcuts from the stored ids (100 课程表, 101 查成绩, 0 学业状况), named and drawn as their tools. */
    @JvmStatic
    fun refresh(context: Context) {
        val shortcuts = TabRegistry.tabsOf(*UserSettings.getShortcuts().toIntArray()).map { tab ->
            ShortcutInfoCompat.Builder(context, "shortcut_${tab.id}")
                .setShortLabel(tab.name)
                .setIcon(IconCompat.createWithResource(context, tab.icon))
                .setIntent(
                    Intent(context, FragmentContainerActivity::class.java)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("shortcut", tab.id.toString())
                )
                .build()
        }
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
