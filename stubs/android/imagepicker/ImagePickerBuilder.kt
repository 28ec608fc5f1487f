/*
 * Stand-in for the image picker library the app uses (no registry here serves it): a small working
 * replacement. start() opens the system's image chooser through ImagePickerActivity; the picked
 * image is scaled to fit maxWidth x maxHeight, compressed as JPEG to at most the size limit when
 * compress is set, written into the output folder and handed back as the result's data URI.
 * A failure answers RESULT_ERROR with its message in the "extra.error" extra; backing out answers
 * RESULT_CANCELED. Only the members the app calls.
 */
package imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.io.File

class ImagePickerBuilder(private val activity: Activity) {
    var compress = false
    var maxWidth = 0
    var maxHeight = 0
    private var maxSizeKb = 0
    private var outputDir: File? = null

    fun setMaxSizeKb(kb: Int) {
        maxSizeKb = kb
    }

    fun setOutputDir(dir: File) {
        outputDir = dir
    }

    fun start(requestCode: Int) {
        activity.startActivityForResult(
            Intent(activity, ImagePickerActivity::class.java)
                .putExtra("compress", compress).putExtra("maxSizeKb", maxSizeKb)
                .putExtra("maxWidth", maxWidth).putExtra("maxHeight", maxHeight)
                .putExtra("outputDir", (outputDir ?: activity.cacheDir).path),
            requestCode
        )
    }
}

class ImagePickerActivity : Activity() {
    companion object {
        const val RESULT_ERROR = 64
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED)
        } else {
            try {
                setResult(RESULT_OK, Intent().setData(Uri.fromFile(save(picked))))
            } catch (e: Exception) {
                setResult(RESULT_ERROR, Intent().putExtra("extra.error", e.message ?: "Unable to read the image"))
            }
        }
        finish()
    }

    private fun save(uri: Uri): File {
        var bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("The picked file is not an image")
        val maxWidth = intent.getIntExtra("maxWidth", 0)
        val maxHeight = intent.getIntExtra("maxHeight", 0)
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        val limit = if (intent.getBooleanExtra("compress", false)) intent.getIntExtra("maxSizeKb", 0) * 1024 else 0
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (limit > 0 && bytes.size > limit && quality > 0)
        val dir = File(intent.getStringExtra("outputDir") ?: cacheDir.path).apply { mkdirs() }
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
    }
}
