/*
 * Hands out its item list as is, not a copy.
 */
package items

class ResultSource(private val items: ItemList) {

    fun items(): ItemList = items
}
