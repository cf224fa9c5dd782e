/*
 * Built on java.nio Path: root is null for relative paths, and for /a/b the segments are a and b.
 */
package helpers

import java.io.File

/** Splits a path into its root and its name segments. */
object PathTools {
    class PathParts(val root: Any?, val segments: List<String>)

    fun split(file: File): PathParts {
        val path = file.toPath()
        return PathParts(path.root, path.map { it.toString() })
    }
}
