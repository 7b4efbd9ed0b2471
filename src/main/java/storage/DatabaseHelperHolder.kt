package storage

import database.DatabaseHelper

/** Holds the analytics database helper. */
class DatabaseHelperHolder(@JvmField val helper: DatabaseHelper)
