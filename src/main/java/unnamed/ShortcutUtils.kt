package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

/** The app's dynamic shortcuts (API 25+): one per enabled tool id, opening it as its toolbox tile does. */
object ShortcutUtils {
    /** Rebuilds the shortcuts from the stored ids (100 课程表, 101 查成绩, 0 学业状况), named and drawn as their tools. */
    @JvmStatic
    fun refresh(context: Context) {
        // Ids with no tool are dropped, and the shortcut order follows the stored id order.
        val shortcuts = TabRegistry.tabsOf(*UserSettings.getShortcuts().toIntArray()).map { tab ->
            ShortcutInfoCompat.Builder(context, "shortcut_${tab.id}")
                .setShortLabel(tab.name)
                .setIcon(IconCompat.createWithResource(context, tab.icon))
                .setIntent(tab.intent(context).setAction(Intent.ACTION_VIEW))
                .build()
        }
        // Replaces all dynamic shortcuts, so any id no longer stored loses its shortcut.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
