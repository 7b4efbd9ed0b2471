/*
 * An open, mutable list of entries that copies can extend.
 */
package items

import model.ListItem

open class ItemList : ArrayList<ListItem>()
