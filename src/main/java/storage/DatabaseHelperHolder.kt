/*
 * Gives kind-16 tasks the helper of the database they write to.
 */
package storage

import database.DatabaseHelper

class DatabaseHelperHolder(val helper: DatabaseHelper)
