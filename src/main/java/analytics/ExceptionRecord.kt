package analytics

/** An exception recorded for analytics. */
class ExceptionRecord(
    @JvmField val id: String,
    @JvmField val level: String,
    @JvmField val culprit: String,
    @JvmField val timestamp: Long,
    @JvmField val values: String
)
