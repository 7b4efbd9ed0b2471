package items

/** A source of results that holds an ItemList. */
class ResultSource(private val items: ItemList) {

    fun items(): ItemList = items
}
