/*
 * Carries the metadata loader built for the device's emoji font provider.
 */
package emoji

class FontConfig(val loader: MetadataLoader)
