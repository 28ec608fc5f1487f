/*
 * Shows an AEPS mini statement passed in the launching intent: a balance line and a
 * divider-separated vertical list of transactions parsed from the response's JSON array. The print
 * button draws the statement layout, as it currently appears on screen, into a one-page PDF in the
 * download directory and hands the file to an external viewer.
 */
package com.norlevel.agent.aeps

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.adapters.TransactionAdapter
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.aeps.models.AepsResp
import com.norlevel.agent.aeps.models.Transaction
import com.norlevel.agent.utils.getDownloadDirectory
import com.norlevel.agent.utils.getFileUri
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class MiniStatementActivity : BaseActivity() {

    /**
     * Assigned only when the intent carries a "resp" extra; without it no balance or rows are
     * shown, but both buttons still work.
     */
    private lateinit var adapter: TransactionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mini_statement)
        setThemeOnToolbar1(R.string.mini_statement)
        setStatusBarTint(this)
        if (intent.hasExtra("resp")) {
            // A "resp" extra that is not an AepsResp makes this cast throw.
            val resp = intent.getSerializableExtra("resp") as AepsResp

            findViewById<AppCompatTextView>(R.id.tvBalance).text =
                getString(R.string.balance, resp.balance)

            // arrData holds a JSON array; the anonymous TypeToken keeps the element type, which
            // erasure would otherwise lose.
            val list: ArrayList<Transaction> =
                Gson().fromJson(resp.arrData, object : TypeToken<ArrayList<Transaction>>() {}.type)

            // Item clicks are ignored on this screen
            adapter = TransactionAdapter(
                list
            ) { }

            findViewById<RecyclerView>(R.id.rvList).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            findViewById<RecyclerView>(R.id.rvList).adapter = adapter
            findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
                DividerItemDecoration(this, RecyclerView.VERTICAL)
            )
        }

        findViewById<MaterialButton>(R.id.btnClose).setOnClickListener {
            this.finish()
        }

        // Renders the statement view onto a single A4-sized PDF page and opens it
        findViewById<MaterialButton>(R.id.btnPrint).setOnClickListener {
            val clStatements = findViewById<ConstraintLayout>(R.id.clStatement)
            val pdf = File(getDownloadDirectory(this), "MiniStatement.pdf")
            // The delete result is only printed; the flow continues either way.
            if (pdf.exists()) {
                if (pdf.delete()) println("file Deleted :" + "MiniStatement.pdf") else println("file not Deleted :" + "MiniStatement.pdf")
            }
            // Uses the layout's current pixel size, so it must already be laid out; a zero width
            // or height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(
                clStatements.width, clStatements.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            clStatements.draw(canvas)

            // 595 by 842 points is A4 at 72 points per inch. Each axis scales separately, so a
            // 1080 by 1920 capture shrinks by about 0.55 across and 0.44 down.
            val bm = Bitmap.createScaledBitmap(bitmap, 595, 842, true)

            val pdfDocument = PdfDocument()
            val pW = 595
            val pH = 842

            val pageInfo =
                PdfDocument.PageInfo.Builder(pW, pH, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val pageCanvas = page.canvas
            pageCanvas.drawBitmap(bm, 0f, 0f, null)

            // The page must be finished before writeTo, and the document closed only after
            // writing.
            pdfDocument.finishPage(page)
            FileOutputStream(pdf).use { pdfDocument.writeTo(it) }
            pdfDocument.close()


            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The URI is looked up by file name, so this must match the name used for the File
            // above.
            intent.setDataAndType(
                getFileUri("MiniStatement.pdf"), "application/pdf"
            )
            // Lets the receiving viewer read the file through this URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.startActivity(intent)

        }
    }

    companion object {
        /**
         * Click handler of the statement rows (ActivityLaunchListener.miniStatementListener). Item
         * clicks are ignored on this screen.
         */
        @JvmStatic
        fun onViewClicked(view: View) {
        }
    }
}
