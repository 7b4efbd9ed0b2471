package images

import database.DatabaseHelper

/** Cached images, kept in the IMAGES table. */
class ImageCache(@JvmField val helper: DatabaseHelper)
