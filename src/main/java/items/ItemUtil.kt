package items

/** A copy of an ItemList, kept apart from the list it was made from. */
class ItemUtil(source: ItemList) : ItemList() {

    init {
        // Copies the element references, so clearing the source leaves this list whole.
        addAll(source)
    }

    companion object {
        fun copyOf(list: ItemList): ItemUtil = ItemUtil(list)
    }
}
