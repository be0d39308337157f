package lib.page.core

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import lib.bible.R
import lib.page.core.util.CLog
import lib.page.core.util.ToastUtil2

/** A captured page: saved as a picture in the gallery, or sent to another app. */
object ImageExportHelper {

    /** Saves the bitmap as a PNG in the device's Pictures and says whether it worked. */
    fun saveBitmap(view: View, bitmap: Bitmap) {
        val resolver = view.context.contentResolver
        val values = ContentValues().apply {
            // The current millis in the name keep each saved picture apart.
            put(MediaStore.Images.Media.DISPLAY_NAME, "pray_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from Android 10; on older versions the media store chooses
            // the folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val saved = try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // Counts as saved only when the row was inserted, a stream opened and compress
            // returned true; a null stream is a failure.
            uri != null && resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } == true
        } catch (e: Exception) {
            CLog.e("ImageExport", "save failed: $e")
            false
        }
        ToastUtil2.message(if (saved) R.string.pray_image_saved else R.string.pray_image_save_failed)
    }

    /** Writes the bitmap to the app's cache and opens the share sheet with it. */
    fun shareBitmap(view: View, bitmap: Bitmap) {
        val context = view.context
        val dir = File(context.cacheDir, SHARE_DIR).apply { mkdirs() }
        // One fixed name: each share overwrites the previous picture.
        val file = File(dir, "pray_share.png")
        // Unlike saveBitmap, a write failure here isn't caught and reaches the caller.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // getUriForFile throws unless a FileProvider with the authority packageName +
        // ".fileprovider" covers this directory.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, context.getString(R.string.pray_share_title)))
    }

    private const val SHARE_DIR = "shared"
}
