package items

import model.ListItem

/** An ordered list of entries. */
open class ItemList : ArrayList<ListItem>()
