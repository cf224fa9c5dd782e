package app.counter.database

import android.content.ClipDescription
import android.net.Uri

/** A content URI with its description and link, for platforms without InputContentInfo (below API 25). */
class ContentUriGrantLegacy(val contentUri: Uri, val description: ClipDescription, val linkUri: Uri?, val kind: Int)
