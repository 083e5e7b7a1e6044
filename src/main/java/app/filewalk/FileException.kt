/*
 * Builds "file", then " -> other" and ": reason" when each is non-null.
 */
package app.filewalk

import java.io.File

private fun formatMessage(
    file: File,
    other: File?,
    reason: String?
): String {
    val sb = StringBuilder(file.toString())
    if (other != null) {
        sb.append(" -> $other")
    }
    if (reason != null) {
        sb.append(": $reason")
    }

    return sb.toString()
}
