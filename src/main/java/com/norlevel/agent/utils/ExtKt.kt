/*
 * Top-level helpers shared by the app's screens: dialogs and snackbars, logout flows that wipe
 * RechargePrefs, text watchers, multipart upload parts, network checks, Glide image loading and
 * theme colours parsed from stored hex strings. The colour helpers chain together: getPrimaryColor
 * parses RechargePrefs.bodyColor, adjustLightness round-trips it through HSL with hueToRgb, and
 * setStatusBarTint applies the darker result. Uri uploads first ask getFilePathFromUri, which
 * queries getDataColumn, and read the content stream when no path comes back. The @JvmName
 * functions at the end repeat extension helpers with the subject as first argument; without
 * distinct JVM names, pairs such as Activity.setStatusBarTint() and setStatusBarTint(activity)
 * would compile to the same static signature in ExtKt.
 */
@file:JvmName("ExtKt")

package com.norlevel.agent.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.content.ContentUris
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.models.KeyValue
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.DialogActionListener
import app.network.ApiClient
import config.VerhoeffTables
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

/**
 * Logs the stack trace, then shows the throwable's localized message in a one-button alert whose
 * close action is an empty lambda, so closing only dismisses it.
 */
fun Throwable.showErrorDialog(activity: Activity) {
    printStackTrace()
    activity.showAlertDialog(localizedMessage, closeDialogAction = {})
}

/**
 * The user always sees the same fixed text; the throwable's own message reaches only the log
 * through printStackTrace.
 */
fun Throwable.showErrorSnackbar(layout: ConstraintLayout) {
    printStackTrace()
    layout.showSnackbar("Something went wrong, Please try again!!")
}

/**
 * commit() writes synchronously, so the preferences are empty before LoginActivity starts reading
 * them; finishAffinity then closes this activity and those below it in the task, so Back cannot
 * return to a logged-in screen.
 */
fun Activity.logoutUser() {
    RechargePrefs.sharedPreferences.edit().clear().commit()
    startActivity(Intent(this, LoginActivity::class.java))
    finishAffinity()
}

fun ConstraintLayout.showSnackbar(msg: String) {
    val snackBar = Snackbar.make(this, msg, Snackbar.LENGTH_LONG)
    snackBar.show()
}

/**
 * Groups typed characters in blocks of four separated by spaces. lastText and cursorPos are
 * captured locals shared across events: onTextChanged works out where the caret should land, and
 * afterTextChanged strips the spaces, regroups, writes the text back and places the caret.
 */
fun EditText.formatWithSpaces() {
    var lastText = ""
    var cursorPos = 0
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            // Several characters arriving at position 0 with the caret at 0 (a paste or a full
            // replacement) skip caret tracking for this event.
            if (start == 0 && count > 1) {
                if (selectionStart == 0) return
            }

            // Trims characters at or below a space from both ends: index0 walks forward until the
            // first non-blank, then set switches to walking index1 backward. Example: "  12 "
            // gives index0 2, index1 3 and str "12".
            val temp = text.toString()
            var str: String? = temp
            var set = false
            var index0 = 0
            var index1 = str!!.length - 1
            while (index0 <= index1) {
                val off = if (set) index1 else index0
                val charAt = str[off] - ' '
                val isBlankChar = charAt <= 0
                if (set) {
                    if (isBlankChar) index1--
                    else break
                } else {
                    if (isBlankChar) index0++
                    else set = true
                }
            }

            str = str?.subSequence(index0, index1 + 1).toString()

            if (TextUtils.isEmpty(str)) return

            // A pure deletion. When the remaining text equals the previous formatted text with
            // spaces removed, only a separator space was deleted, so the character before it is
            // removed instead and backspace makes progress. Example: lastText "1234 5" with the
            // space deleted at start 4 gives cursorPos 3 and "123 5", which afterTextChanged
            // regroups to "1235".
            if (count == 0 && before > 0) {
                cursorPos = start
                if (TextUtils.isEmpty(lastText)) return
                var lastTextWithSpace = lastText
                lastTextWithSpace = lastTextWithSpace.replace(" ".toRegex(), "")
                if (str == lastTextWithSpace) {
                    val builder1 = StringBuilder(lastText)
                    cursorPos = start - 1
                    builder1.deleteCharAt(cursorPos)
                    setText(builder1.toString())
                }
            } else {
                // After an insertion the caret goes after the new text; multiples of 5 are where a
                // separator sits after each "dddd " group, so it moves one further. Example:
                // typing a fifth digit into "1234" gives start 4, count 1, cursorPos 5, bumped to
                // 6, the end of "1234 5".
                cursorPos = start + count
                if (cursorPos % 5 == 0) cursorPos++
            }
        }

        // Removes every space and rebuilds the text with a space after each fourth character
        // except at the end, e.g. "123456789" becomes "1234 5678 9".
        override fun afterTextChanged(s: Editable?) {
            var newText = text.toString()

            if (TextUtils.isEmpty(newText)) return

            val key = newText
            if (!TextUtils.isEmpty(newText)) {
                newText = key.replace(" ".toRegex(), "")
                if (!TextUtils.isEmpty(newText)) {
                    // Insert a space after every fourth character
                    val builder = StringBuilder()
                    // index is 1-based so that index % 4 == 0 marks the last character of a group;
                    // the final character never gets a trailing space.
                    var index = 1
                    while (index <= newText.length) {
                        val char = newText[index - 1]
                        if (index % 4 == 0 && index != newText.length) {
                            val s1 = "$char "
                            builder.append(s1)
                        } else {
                            builder.append(char)
                        }
                        if (index == newText.length) break
                        index++
                    }
                    newText = builder.toString()
                }
            }

            // setText fires this watcher again with the grouped text, and that nested pass finds
            // newText equal to key and stops, which is what ends the recursion. The selection is
            // clamped to the new length, and any exception from setSelection is ignored.
            if (newText == key) {
                lastText = newText
            } else {
                lastText = newText
                setText(newText)
                try {
                    setSelection(if (cursorPos > newText.length) newText.length else cursorPos)
                } catch (e: Exception) {
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    })


}

/**
 * Wraps the string as an OkHttp body typed text/plain, suitable for plain form fields in a
 * multipart request.
 */
fun String.toPlainTextRequestBody() = toRequestBody("text/plain".toMediaTypeOrNull())

/**
 * Reports the whole current text to onChanged after every edit; the before and on-change callbacks
 * do nothing.
 */
fun EditText.addOnTextChanged(onChanged: (String) -> Unit) = addTextChangedListener(object : TextWatcher{
    override fun afterTextChanged(s: Editable?) = onChanged(s.toString())
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
})

/**
 * Builds and immediately shows a titled dialog whose positive and negative buttons each run their
 * own lambda through DialogActionListener.
 */
fun Activity.showTwoButtonDialog(
    message: CharSequence,
    positiveAction: () -> Unit,
    negativeAction: () -> Unit,
    title : String,
    positiveText: String,
    negativeText: String,
) {
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveText, DialogActionListener(positiveAction, 2))
        setNegativeButton(negativeText, DialogActionListener(negativeAction, 3))
    }.show()
}


/**
 * A message-only dialog with a single negative button labelled "Close" by default; with the
 * default NoOpAction, pressing it only dismisses the dialog.
 */
fun Activity.showAlertDialog(
    message: CharSequence,
    closeDialogAction: () -> Unit = NoOpAction,
    negativeText: String = "Close"
) {
    AlertDialog.Builder(this).apply {
        setMessage(message)
        setNegativeButton(negativeText, DialogActionListener(closeDialogAction, 1))
    }.show()
}


@JvmField
val CIRCLES = arrayListOf(
        "Andhra Pradesh",
        "Assam",
        "Bihar Jharkhand",
        "Chennai",
        "Delhi NCR",
        "Gujarat",
        "Haryana",
        "Himachal Pradesh",
        "Jammu Kashmir",
        "Karnataka",
        "Kerala",
        "Kolkata",
        "Madhya Pradesh Chhattisgarh",
        "Maharashtra",
        "Mumbai",
        "North East",
        "Odisha",
        "Punjab",
        "Rajasthan",
        "Tamil Nadu",
        "UP East",
        "UP West",
        "West Bengal",
)

val RECHARGE_TYPES = arrayListOf(
        "Top up",
        "Full Talktime",
        "SMS",
        "2G Data",
        "3G/4G Data",
        "Roaming",
        "Combo",
        "Rate Cutter",
        "FRC",
        "Best Offer (R-OFFER)"
)

val PLAN_DURATIONS = arrayListOf(
        "Monthly Pack",
        "3 Month Pack",
        "6 Month Pack",
        "1 Year Pack",
        "5 Year Pack"
)

val STATUSES = arrayListOf(
        "Processing",
        "Processed",
        "Success",
        "Failure",
        "Rollback"
)

val ROLES = arrayListOf(
        "Admin",
        "Master Distributor",
        "Distributor"
)

val TRANSFER_MODES = arrayListOf(
        "BY CASH IN BANK",
        "BY SAME BANK FUND TRANSFER",
        "BY OTHER BANK FUND TRANSFER",
        "BY ATM TRANSFER",
        "BY DEMAND DRAFT",
        "BY CHEQUE",
        "BY IMPS",
        "BY GCC",
        "BY OTHER"
)

/**
 * Each KeyValue pairs a visible label with a string code.
 */
val STATUS_FILTERS = arrayListOf(
        KeyValue("All Status", "0"),
        KeyValue("Requested", "1"),
        KeyValue("Processed", "2"),
        KeyValue("Success", "3"),
        KeyValue("Cancelled", "4"),
)

/**
 * The codes do not follow list order: "Retailer" is "3" and "Master Distributor" is "1", so
 * entries must be matched by code, not by position.
 */
val ROLE_FILTERS = arrayListOf(
        KeyValue("Select", "0"),
        KeyValue("Retailer", "3"),
        KeyValue("Distributor", "2"),
        KeyValue("Master Distributor", "1"),
)

/**
 * ContextCompat resolves the colour resource through the context's theme where the platform
 * supports it.
 */
fun Context.getColorInt(resId: Int) = ContextCompat.getColor(this, resId)

/**
 * Wraps one resolved colour in a ColorStateList that applies it in every state.
 */
fun Context.getColorStateList(resId: Int) =
    ColorStateList.valueOf(ContextCompat.getColor(this, resId))

/**
 * Darkens (positive factor) or lightens (negative factor) a colour by converting RGB to HSL,
 * subtracting factor from lightness, clamping to 0..1 and converting back. Example: red (255,0,0)
 * is h 0, s 1, l 0.5; factor 0.3 gives l 0.2, q 0.4, p 0, and hueToRgb yields (102,0,0).
 */
fun adjustLightness(color: Int, factor: Float): Int {
    val hsl = FloatArray(3)
    val r = Color.red(color) / 255f
    val g = Color.green(color) / 255f
    val b = Color.blue(color) / 255f
    val max = max(r, max(g, b))
    val min = min(r, min(g, b))
    val l = (max + min) / 2
    hsl[2] = l

    // Equal channels mean a grey with no hue, so hue and saturation are both 0.
    if (max == min) {
        hsl[1] = 0f
        hsl[0] = 0f
    } else {
        val d = max - min
        // Saturation uses a different denominator above and below half lightness so that it stays
        // within 0..1.
        val s = if (hsl[2] > 0.5f) d / (2f - max - min) else d / (max + min)
        hsl[1] = s
        // The sector follows the largest channel, compared by exact float equality with red
        // checked first on ties; the sum is in sixths of the circle and dividing by 6 maps it to
        // 0..1.
        hsl[0] = when (max) {
            r -> (g - b) / d + (if (g < b) 6 else 0)
            g -> (b - r) / d + 2
            b -> (r - g) / d + 4
            else -> 0f
        }
        hsl[0] /= 6f
    }

    // Subtracting factor darkens for positive values; the clamp keeps large factors from leaving
    // the 0..1 range.
    hsl[2] -= factor
    hsl[2] = max(0f, min(hsl[2], 1f))

    // Convert the adjusted HSL values back to RGB
    val hue = hsl[0]
    val saturation = hsl[1]
    val lightness = hsl[2]
    val red: Float
    val green: Float
    val blue: Float
    if (saturation == 0f) {
        red = lightness
        green = lightness
        blue = lightness
    } else {
        // q and p bound the channel range; the red and blue channels sample the hue a third of the
        // circle ahead and behind.
        val q = if (lightness < 0.5f) (1 + saturation) * lightness else lightness + saturation - saturation * lightness
        val p = 2 * lightness - q
        red = hueToRgb(p, q, hue + 1f / 3)
        green = hueToRgb(p, q, hue)
        blue = hueToRgb(p, q, hue - 1f / 3)
    }

    // Channels are truncated, not rounded, and Color.rgb returns a fully opaque colour, so the
    // input's alpha is not kept.
    return Color.rgb((red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt())
}

/**
 * Uses the app-specific external Downloads directory, which needs no storage permission; returns
 * null when external storage is unavailable and creates the directory when it is missing, ignoring
 * the result of mkdirs.
 */
fun getDownloadDirectory(context: Context): File? {
    val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

    if (path != null && !path.exists()) {
        path.mkdirs()
    }

    return path
}

/**
 * The media type comes from the content resolver; when it is unknown the part carries no
 * Content-Type. With a file path, the file is streamed under its own name; otherwise the whole
 * stream is read into memory and sent under lastPathSegment.
 */
@Keep
fun Uri.toRequestBodyFile(context: Context, partName: String): MultipartBody.Part {
    val mediaType = context.contentResolver.getType(this)?.toMediaTypeOrNull()
    // A uri with no file path behind it (another provider, no data column) is read as a stream.
    val file = File(getFilePathFromUri(context, this) ?: return MultipartBody.Part.createFormData(partName,
        lastPathSegment, context.contentResolver.openInputStream(this)!!.use { it.readBytes() }.toRequestBody(mediaType)))
    // asRequestBody reads the file from disk when the request is written, not now.
    val requestBody = file.asRequestBody(mediaType)
    return MultipartBody.Part.createFormData(partName, file.name, requestBody)
}


@Keep
fun File.toRequestBodyFile(context: Context, partName: String): MultipartBody.Part {
    val uri = Uri.fromFile(this)
    val mediaType = context.contentResolver.getType(uri)?.toMediaTypeOrNull()
    val requestBody = asRequestBody(mediaType)
    return MultipartBody.Part.createFormData(partName, name, requestBody)
}

fun View.showView() {
    visibility = View.VISIBLE
}

/**
 * GONE also removes the view from layout, so siblings close up the space it took.
 */
fun View.hideView() {
    visibility = View.GONE
}

/**
 * Returns the "_data" column of the first row, or "" when the cursor has no rows. The cursor is
 * closed in finally, but exceptions such as a missing column from getColumnIndexOrThrow are not
 * caught here.
 */
@Keep
fun getRealPathFromUri(context: Context, uri: Uri?): String {
    var result = ""
    val column = "_data"
    val projection = arrayOf(column)
    val cursor = context.contentResolver.query(uri!!, projection, null, null, null)
    try {
        val columnIndex = cursor!!.getColumnIndexOrThrow(column)
        if (cursor.moveToFirst()) result = cursor.getString(columnIndex)
    } finally {
        cursor?.close()
    }
    return result
}

// Returns true when the value is not a 12-digit number passing the Verhoeff check
fun isInvalidAadhaar(value: String): Boolean {
    // Java's \d matches only ASCII 0-9 by default, so exactly twelve such digits are required.
    val INTEGER_PATTERN = Pattern.compile("\\d{12}")
    if (INTEGER_PATTERN.matcher(value).matches()) {

        val array = ArrayList<Int>()

        value.forEach { char ->
            array.add(char.toString().toInt())
        }
        // The digits are reversed because the check walks from the rightmost digit; i % 8 picks
        // the permutation row and c ends at 0 for a valid number.
        val inverse = IntArray(array.size)
        for (i in inverse.indices) {
            inverse[i] = array[(inverse.size) - (i + 1)]
        }
        var c = 0
        for (i in inverse.indices) {
            val x = inverse[i]
            val y = VerhoeffTables.permutationTable[i % 8][x]
            c = VerhoeffTables.multiplicationTable[c][y]
        }
        return (c != 0)
    } else {
        // Any input that is not exactly twelve digits, including an empty string, counts as
        // invalid.
        return true
    }
}

/**
 * On API 23 and later, true means the active network has one of the listed transports; this
 * reports a connection, not that the internet is reachable. Older versions use
 * NetworkInfo.isConnected. A short toast appears only when the flag is set and the result is
 * false.
 */
fun isNetworkAvailable(context: Context, isShowMessageIfFist: Boolean): Boolean {
    var result = false
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities != null) {
            result = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                else -> false
            }
        }
    } else {
        result = connectivityManager.activeNetworkInfo?.isConnected == true
    }
    if (isShowMessageIfFist && !result) Toast.makeText(context, R.string.message_string_no_network_message, Toast.LENGTH_SHORT).show()
    return result
}

/**
 * A null or blank url returns at once and leaves the view as it is. Otherwise a spinner
 * placeholder shows while Glide decodes a bitmap from the url passed through ApiClient.redirect.
 */
fun loadImage(view: ImageView, url: String?, isApplyTint: Boolean = false) {
    if (url.isNullOrBlank()) return

    val circularProgressDrawable = CircularProgressDrawable(view.context)
    circularProgressDrawable.setStrokeWidth(5.0f)
    circularProgressDrawable.centerRadius = 30f
    circularProgressDrawable.start()
    val requestOptions = RequestOptions()
            .placeholder(circularProgressDrawable)
            .priority(Priority.HIGH)

    Glide
            .with(view.context)
            .asBitmap()
            .apply(requestOptions)
            .load(ApiClient.redirect(url))
            .into(object : ImageViewTarget<Bitmap>(view) {
                override fun setResource(resource: Bitmap?) {
                    // A null resource is ignored. With tinting, a mutable copy is drawn over with
                    // a SRC_IN filter, so every non-transparent pixel takes the primary colour
                    // while keeping its alpha.
                    resource?.let {
                        if (isApplyTint) {
                            val tintColor = getPrimaryColor()
                            val coloredBitmap = it.copy(it.config, true)
                            val paint = Paint()
                            val filter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                            paint.setColorFilter(filter)
                            val canvas = Canvas(coloredBitmap)
                            canvas.drawBitmap(it, 0f, 0f, paint)
                            view.setImageBitmap(coloredBitmap)
                        } else {
                            view.setImageBitmap(it)
                        }
                    }
                }
            })


}


/**
 * Reads the domain, company details and colour settings before clearing, then writes them back, so
 * logout drops everything else but keeps branding and domain. Reading them after clear() would
 * return defaults.
 */
fun Activity.logoutAndClearPreferences() {
    val domain = RechargePrefs.domain
    val enteredDomain = RechargePrefs.enteredDomain
    val companyName = RechargePrefs.companyName
    val email = RechargePrefs.email
    val supportContact = RechargePrefs.supportNo
    val tintColor = RechargePrefs.logo
    val bodyColor = RechargePrefs.bodyColor
    val textColor = RechargePrefs.textColor
    val bgColor = RechargePrefs.bgColor
    val bgTextColor = RechargePrefs.bgTextColor
    RechargePrefs.sharedPreferences.edit().clear().commit()
    RechargePrefs.setDomain(domain)
    RechargePrefs.setEnteredDomain(enteredDomain)
    RechargePrefs.setCompanyName(companyName)
    RechargePrefs.setEmail(email)
    RechargePrefs.setSupportNo(supportContact)
    RechargePrefs.setLogo(tintColor)
    RechargePrefs.setBodyColor(bodyColor)
    RechargePrefs.setTextColor(textColor)
    RechargePrefs.setBgColor(bgColor)
    RechargePrefs.setBgTextColor(bgTextColor)

    startActivity(Intent(this, LoginActivity::class.java))
    finishAffinity()
}

/**
 * Locale.US fixes month names; the calendar uses the device time zone, so the default 0 gives "01
 * Jan 1970" in UTC and 31 Dec 1969 west of it.
 */
fun formatDateOrDefault(timeInMillis: Long = 0L, fmt: String = "dd MMM yyyy"): String {
    val calendar: Calendar = Calendar.getInstance()
    calendar.timeInMillis = timeInMillis
    val dateString = SimpleDateFormat(fmt, Locale.US).format(calendar.time)
    return dateString
}

/**
 * Color.parseColor reads an eight-digit hex string as #AARRGGBB and throws
 * IllegalArgumentException for a malformed or empty string, as do the other stored-colour parsers
 * here.
 */
fun getBackgroundColor() = Color.parseColor(RechargePrefs.sharedPreferences.getString("BG_COLOR", "#7f8484ad") ?: "")

/**
 * Parses the stored body colour on every call, so the result follows preference changes without
 * caching.
 */
fun getPrimaryColor() = Color.parseColor(RechargePrefs.bodyColor)

fun getBackgroundTextColorList() = ColorStateList.valueOf(Color.parseColor(RechargePrefs.sharedPreferences.getString("BG_TEXT_COLOR", "#000000") ?: ""))

fun getPrimaryColorList() = ColorStateList.valueOf(getPrimaryColor())

fun getTextColorList() = ColorStateList.valueOf(getTextColor())

fun getTextColor() = Color.parseColor(RechargePrefs.sharedPreferences.getString("TEXT_COLOR", "#000000") ?: "")

fun Activity.getFileUri(fileName: String): Uri {

    val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Uri.fromFile(File(getDownloadDirectory(this), fileName))
    } else {
        FileProvider.getUriForFile(this, "com.v2s.r1v2." + getString(R.string.file_provider_authority), File(getDownloadDirectory(this), fileName))
    }
    return uri
}

/**
 * Returns the first row's "_data" value, or null when there is no row or any exception occurs; the
 * exception is swallowed and the cursor is always closed.
 */
fun Context.getDataColumn(
    uri: Uri?, selection: String?,
    selectionArgs: Array<String>?
): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(
        column
    )
    try {
        cursor = contentResolver.query(
            uri!!, projection, selection, selectionArgs,
            null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    } catch (e: Exception) {
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Maps document, content and file uris to a filesystem path, or null. Media documents have ids
 * like "type:id" and only the images table is queried; download document ids must parse as a long,
 * otherwise NumberFormatException reaches the caller. Documents from other authorities give null.
 */
@SuppressLint("NewApi")
fun getFilePathFromUri(context: Context, uri: Uri): String? {
    var filePath: String? = null
    // DocumentProvider
    if (DocumentsContract.isDocumentUri(context, uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        // MediaProvider
        if ("com.android.providers.media.documents" == uri.authority) {
            val split = docId.split(":").toTypedArray()
            val selection = "_id=?"
            val selectionArgs = arrayOf(
                split[1]
            )
            filePath = context.getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs)
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            val contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"),
                java.lang.Long.valueOf(docId)
            )
            filePath = context.getDataColumn(contentUri, null, null)
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        filePath = context.getDataColumn(uri, null, null)
    } else if ("file" == uri.scheme) {
        filePath = uri.path
    }
    return filePath
}

/**
 * With no focused view, the fallback View is unattached, so its window token is null.
 * HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open; exceptions are ignored.
 */
fun Activity.hideKeyboard() {
    try {
        // Check if no view has focus:
        val view = currentFocus ?: View(this)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    } catch (e: Exception) {
    }

}

/**
 * attachToRoot is false, so the view gets layout params from this parent, but adding it is left to
 * the caller.
 */
fun ViewGroup.inflateView(resId: Int): View =
        LayoutInflater.from(context).inflate(resId, this, false)

/**
 * Reaches private TextView and Editor fields by reflection, stores two independent drawables each
 * filtered with SRC_IN in the colour, and assigns the array to the editor. Any failure, such as a
 * field missing on the running platform, is swallowed and the cursor keeps its default look.
 */
fun setCursorDrawableTint(editText: EditText, color: Int) {
    try {
        // Retrieve cursor resource ID
        val cursorDrawableResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        cursorDrawableResField.isAccessible = true
        val cursorDrawableRes = cursorDrawableResField.getInt(editText)

        // Retrieve Editor instance
        val editorField = TextView::class.java.getDeclaredField("mEditor")
        editorField.isAccessible = true
        val editor = editorField.get(editText)

        // Retrieve cursor drawable
        val cursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
        cursorDrawableField.isAccessible = true
        val cursorDrawables = arrayOfNulls<Drawable>(2)
        cursorDrawables[0] = editText.context.resources.getDrawable(cursorDrawableRes, null)
        cursorDrawables[1] = editText.context.resources.getDrawable(cursorDrawableRes, null)
        cursorDrawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        cursorDrawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        cursorDrawableField.set(editor, cursorDrawables)
    } catch (_: Throwable) {
        // Nothing to do
    }
}

/**
 * Stroke and end icon use public APIs. The hint colour is set by reflection with a single state
 * set {0}, which matches every state. If that field lookup throws, the cursor tint below is
 * skipped too.
 */
fun TextInputLayout.setInputLayoutColor(color: Int) {
    setBoxStrokeColor(color)
    setEndIconTintList(ColorStateList.valueOf(color))
    try {
        var defaultTextColorField = TextInputLayout::class.java.getDeclaredField("defaultHintTextColor")
        defaultTextColorField.isAccessible = true
        defaultTextColorField.set(this, ColorStateList(arrayOf(intArrayOf(0)), intArrayOf(color)))
        editText?.let { setCursorDrawableTint(it, color) }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * The flag test reads the window's current bar colours before the status bar colour is replaced
 * below with the primary colour darkened by 0.3 lightness.
 */
fun Activity.setStatusBarTint() {
    // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag when both bars are black:
    if (window.statusBarColor == Color.BLACK && window.navigationBarColor == Color.BLACK) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    } else {
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    window.statusBarColor = adjustLightness(getPrimaryColor(), 0.3f)
}

// Converts one hue component to its RGB channel value
fun hueToRgb(p: Float, q: Float, t: Float): Float {
    // The hue first wraps into 0..1; the channel then rises from p to q over the first sixth,
    // holds q until one half, falls back to p by two thirds and stays at p. Example: -1/3 wraps to
    // 2/3 and returns p.
    var hue = t
    if (hue < 0f) hue += 1f
    if (hue > 1f) hue -= 1f
    if (hue < 1f / 6) return (q - p) * 6f * hue + p
    if (hue < 0.5f) return q
    return if (hue < 2f / 3) p + (2f / 3 - hue) * (q - p) * 6f else p
}

// Colour values read as properties by the screens; the get* functions compute them.
val primaryColor: Int @JvmName("primaryColor") get() = getPrimaryColor()

val primaryColorList: ColorStateList @JvmName("primaryColorList") get() = getPrimaryColorList()

val backgroundColor: Int @JvmName("backgroundColor") get() = getBackgroundColor()

val backgroundTextColorList: ColorStateList @JvmName("backgroundTextColorList") get() = getBackgroundTextColorList()

val textColorList: ColorStateList @JvmName("textColorList") get() = getTextColorList()

/**
 * Without a distinct name this extension and adjustLightness(color, factor) would share the static
 * JVM signature (int, float).
 */
@JvmName("adjustLightnessOf")
fun Int.adjustLightness(factor: Float) = adjustLightness(this, factor)

@JvmName("setStatusBarTintOf")
fun setStatusBarTint(activity: Activity) = activity.setStatusBarTint()

@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

/**
 * Forwards to loadImage with the receiver as the target view.
 */
fun ImageView.loadImageWithDefaults(url: String?, isApplyTint: Boolean = false, defaults: Int = 0) = loadImage(this, url, isApplyTint)

/**
 * Resolves the colour resource through getColorInt and sets it as the view's text colour.
 */
fun Context.colorize(colorRes: Int, view: TextView) = view.setTextColor(getColorInt(colorRes))

fun Long.formatDate(fmt: String) = formatDateOrDefault(this, fmt)

/**
 * Same clash avoidance: the extension and isNetworkAvailable(context, flag) both take (Context,
 * boolean) on the JVM.
 */
@JvmName("isNetworkAvailableOn")
fun Context.isNetworkAvailable(isShowMessageIfFist: Boolean) = isNetworkAvailable(this, isShowMessageIfFist)

/**
 * Reorders the arguments onto the extension form: content becomes the message, onSubmit the
 * positive action and onCancel the negative action.
 */
@JvmName("showTwoButtonDialogOn")
fun showTwoButtonDialog(
    activity: Activity,
    content: CharSequence,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
    title: String,
    positiveBtnText: String,
    negativeBtnText: String
) = activity.showTwoButtonDialog(content, onSubmit, onCancel, title, positiveBtnText, negativeBtnText)

// The same helpers in the call form that some screens use: the subject as the first argument.
@JvmName("setInputLayoutColorOf")
fun setInputLayoutColor(layout: TextInputLayout, color: Int) = layout.setInputLayoutColor(color)

@JvmName("showErrorDialogFor")
fun showErrorDialog(throwable: Throwable, activity: Activity) = throwable.showErrorDialog(activity)

@JvmName("addOnTextChangedTo")
fun addOnTextChanged(editText: EditText, onChanged: (String) -> Unit) = editText.addOnTextChanged(onChanged)

@JvmName("hideViewOf")
fun hideView(view: View) = view.hideView()

@JvmName("showViewOf")
fun showView(view: View) = view.showView()

@JvmName("getColorStateListOf")
fun getColorStateList(context: Context, resId: Int) = context.getColorStateList(resId)
