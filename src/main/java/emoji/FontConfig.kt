package emoji

/** The emoji font configuration: the loader of the provider's font. */
class FontConfig(@JvmField val loader: MetadataLoader)
