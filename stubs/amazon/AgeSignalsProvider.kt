// Stand-in for the Amazon store's age-signals content provider: each query answers with the oldest row
// put in with insert() and not yet answered, or with no row.
package amazon

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class AgeSignalsProvider : ContentProvider() {
    private val rows = ArrayDeque<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.addLast(values ?: ContentValues())
        return uri
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor = MatrixCursor(COLUMNS).apply {
        rows.removeFirstOrNull()?.let { row -> addRow(COLUMNS.map { row.get(it) }) }
    }

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        val COLUMNS = arrayOf("responseStatus", "userStatus", "ageLower", "ageUpper", "userId", "mostRecentApprovalDate")
    }
}
