package tasks

import execution.ExecutionContext
import execution.SettingsHolder
import items.ItemList
import items.ItemUtil
import model.ListItem

/** The session's store of entries: the items, the first, the selected and the current one. */
class TaskStore(var settings: SettingsHolder?) {

    var items: ItemList? = null
    var first: ListItem? = null
    var selected: ListItem? = null
    var current: ListItem? = null
    var state: String? = null

    fun update(state: String) {
        this.state = state
    }

    companion object {
        /** The entry whose id the settings keep, if the items hold it, else first. */
        fun resolve(context: ExecutionContext, items: ItemUtil?, first: ListItem?, settings: SettingsHolder?): ListItem? {
            // A null settings or id matches no item, because ListItem ids are never null.
            val id = settings?.lastOpenedId
            // For example, id z with items a and b gives first; a null or empty items does as
            // well.
            return items?.firstOrNull { it.id == id } ?: first
        }
    }
}
