/*
 * An exception report whose five fields fill one USER_EXCEPTION table row.
 */
package analytics

class ExceptionRecord(
    val id: String,
    val level: String,
    val culprit: String,
    val timestamp: Long,
    val values: String
)
