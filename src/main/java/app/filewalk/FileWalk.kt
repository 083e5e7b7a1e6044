package app.filewalk

import java.io.File
import kotlin.io.FileWalkDirection

/**
 * Gets a sequence for visiting this directory and all its content.
 *
 * @param direction walk direction, top-down or bottom-up.
 *
 * @return [FileTreeWalk] object to iterate over content of this directory.
 */
public fun File.walk(direction: FileWalkDirection): FileTreeWalk =
    FileTreeWalk(this, direction)

/**
 * Gets a sequence for visiting this directory and all its content in bottom-up order.
 * First, all direct children of a certain directory are visited, and only then the directory itself.
 *
 * @return [FileTreeWalk] object to iterate over content of this directory.
 */
public fun File.walkBottomUp(): FileTreeWalk = walk(FileWalkDirection.BOTTOM_UP)
