package app.filewalk

import java.io.File

/**
 * Deletes all files and subdirectories in this directory (including this directory itself).
 *
 * Returns `true` if the directory and all its content was deleted successfully, or `false` otherwise.
 * Deletion of the remaining files is still attempted after a failure.
 */
public fun File.deleteRecursively(): Boolean =
    walkBottomUp().fold(true) { result, it -> (it.delete() || !it.exists()) && result }
