/*
 * An entry identified by an id, which stored settings match against.
 */
package model

class ListItem(val id: String)
