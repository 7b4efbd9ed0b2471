package model

/** One entry of a result list. */
class ListItem(@JvmField val id: String)
