package `in`.garvitix.partners.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Converts a MySQL DATETIME string (yyyy-MM-dd HH:mm:ss) into a
 * human-friendly relative label like "2h ago", "Yesterday", or "26 Apr".
 * Returns "" for null or blank input and the original string if parsing fails.
 */
fun formatRelativeTime(mysqlTimestamp: String?): String {
    if (mysqlTimestamp.isNullOrBlank()) return ""
    return try {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date = fmt.parse(mysqlTimestamp) ?: return mysqlTimestamp
        // A future timestamp gives a negative difference and falls into "Just now".
        val diffMs = System.currentTimeMillis() - date.time
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diffMs)
        val hours = TimeUnit.MILLISECONDS.toHours(diffMs)
        val days = TimeUnit.MILLISECONDS.toDays(diffMs)
        when {
            minutes < 1 -> "Just now"
            minutes < 60 -> "${minutes}m ago"
            hours < 24 -> "${hours}h ago"
            // Any difference from 24h up to just under 48h gives days == 1, e.g. 30h reads
            // "Yesterday".
            days == 1L -> "Yesterday"
            days < 7 -> "${days}d ago"
            else -> SimpleDateFormat("d MMM", Locale.US).format(date)
        }
    } catch (e: Exception) {
        mysqlTimestamp
    }
}
