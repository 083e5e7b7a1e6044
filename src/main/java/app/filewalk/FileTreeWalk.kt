package app.filewalk

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import kotlin.io.AccessDeniedException
import kotlin.io.FileWalkDirection

/**
 * A sequence or iterator to walk over the file tree in a top-down or bottom-up order.
 * Also see [File.walk] and [File.walkBottomUp] extension functions.
 *
 * @param start root of the iteration.
 * @param direction order of walk. Can be only [FileWalkDirection.TOP_DOWN] and [FileWalkDirection.BOTTOM_UP].
 */
class FileTreeWalk private constructor (
    private val start: File,
    private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
    private val onEnter: ((File) -> Boolean)?,
    private val onLeave: ((File) -> Unit)?,
    private val onFail: ((File, IOException) -> Unit)?,
    private val maxDepth: Int = Int.MAX_VALUE
) : Sequence<File> {

    /**
     * No callbacks and no depth limit.
     */
    constructor(start: File, direction: FileWalkDirection) : this(start, direction, null, null, null)

    override fun iterator(): Iterator<File> = WalkIterator()

    private inner class WalkIterator : AbstractIterator<File>() {

        /** Stack of directory nodes to process */
        private val state = ArrayDeque<FileNode>()

        // A start that is neither a directory nor a file, for example a missing path, yields an
        // empty sequence.
        init {
            if (start.isDirectory) {
                state.push(directoryNode(start))
            } else if (start.isFile) {
                state.push(SingleFileNode(start))
            } else done()
        }

        /**
         * Traverses whole [rootDir] directory in the way defined by [direction]
         * and returns files one by one
         */

        private fun directoryNode(rootDir: File) = when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownDirectoryNode(rootDir)
            FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryNode(rootDir)
        }

        /** Calculates next file to return */
        private tailrec fun nextFile(): File?  {
            // Take next node from the stack
            val node = state.peek() ?: return null
            // Get next file of the node
            val file = node.nextFile()
            if (file == null) {
                // No more files in the top node, remove it from the stack
                state.pop()
                // tailrec keeps popping many finished nodes from growing the call stack.
                return nextFile()
            }

            // The node's own root, a non-directory or anything at the depth limit is returned as is
            if (file == node.rootDir || !file.isDirectory || state.size >= maxDepth) {
                // A bottom-up node returns its own directory last; without the root check it would
                // be pushed again and walked endlessly. The stack size counts nodes from the
                // start, so a maxDepth of 1 returns the start's children without entering them.
                return file
            }
            // Subdirectory is found: walk it before going on
            state.push(directoryNode(file))
            return nextFile()
        }

        override fun computeNext() {
            // Get next file
            val next = nextFile()
            if (next != null) setNext(next) else done()
        }

        private abstract inner class FileNode(val rootDir: File) {
            // Returns next file in walk
            abstract fun nextFile(): File?
        }

        /** State inside nodes with type of traversal */

        private abstract inner class DirectoryNode(rootDir: File) : FileNode(rootDir)

        /** Class implementing bottom-up traversal */
        private inner class BottomUpDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            private var rootVisited = false
            private var fileList: Array<File>? = null
            private var fileIndex: Int = 0
            private var failed = false

            /**
             * Children come before the directory itself; if onEnter rejects the directory, nothing
             * from it, not even the directory, is returned.
             */
            override fun nextFile(): File? {
                if (!failed && fileList == null) {
                    if (onEnter?.invoke(rootDir) == false) return null
                    fileList = rootDir.listFiles()
                    if (fileList == null) {
                        onFail?.invoke(
                            rootDir,
                            AccessDeniedException(
                                rootDir,
                                reason = "Cannot list files in a directory"
                            )
                        )
                        // failed stops the listing from being retried on later calls; the
                        // directory itself is still returned after onFail.
                        failed = true
                    }
                }
                if (fileList != null && fileIndex < fileList?.size as Int) {
                    return fileList?.get(fileIndex++)
                } else if (!rootVisited) {
                    rootVisited = true
                    return rootDir
                } else {
                    // onLeave runs once, on the call after the directory was returned.
                    onLeave?.invoke(rootDir)
                }
                return null
            }
        }
        /** Class implementing top-down traversal */
        private inner class TopDownDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            private var rootVisited = false
            private var fileList: Array<out File>? = null
            private var fileIndex = 0

            /**
             * The directory is returned before it is listed, so onEnter decides before anything
             * under it is yielded.
             */
            override fun nextFile(): File? {
                if (!rootVisited) {
                    if (onEnter?.invoke(rootDir) == false) return null
                    rootVisited = true
                    return rootDir
                } else if (fileList == null || fileIndex < fileList?.size as Int){
                    if (fileList == null) {
                        fileList = rootDir.listFiles()
                        if (fileList == null)
                            onFail?.invoke(rootDir,
                                AccessDeniedException(rootDir, reason = "Cannot list files in a directory"))
                        // An empty or unlistable directory ends here; onLeave still runs once,
                        // after onFail in the unlistable case.
                        if (fileList == null || fileList?.isEmpty() == true) {
                            onLeave?.invoke(rootDir)
                            return null
                        }
                    }
                    return fileList?.get(fileIndex++)
                }
                onLeave?.invoke(rootDir)
                return null
            }
        }
        /** Class implementing traversal for a single file (not directory) */
        private inner class SingleFileNode(rootFile: File) : FileNode(rootFile) {
            private var visited = false

            /**
             * The start file is returned exactly once.
             */
            override fun nextFile(): File? {
                return if (visited) null
                else {
                    visited = true
                    rootDir
                }
            }
        }
    }
}
