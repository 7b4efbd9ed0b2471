/*
 * Gives kind-27 image lookups the database that holds the IMAGES table.
 */
package images

import database.DatabaseHelper

class ImageCache(val helper: DatabaseHelper)
