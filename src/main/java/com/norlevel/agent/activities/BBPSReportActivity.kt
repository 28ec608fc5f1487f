/*
 * Shows a BBPS report screen with a number field, a status picker and a list of report rows.
 * onCreate only builds the UI and never calls loadReport, so a report is fetched only when
 * something else calls it with startDate and endDate already set. The request sends those dates
 * with credentials from RechargePrefs, and its subscribe, finally, success and error steps go to
 * BBPSReportHandler with indices 0 to 3. Rows are shown from the reports list through
 * BBPSReportAdapter. detailsSheet and bottomSheetView are public so that listeners can fill and
 * show the details sheet.
 */
package com.norlevel.agent.activities

import app.adapters.BBPSReportAdapter
import app.adapters.StringListAdapter
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.BBPSReport
import com.norlevel.agent.utils.STATUSES
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.BBPSReportHandler
import app.listeners.BottomSheetShowListener
import app.listeners.ReportClickListener
import app.network.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class BBPSReportActivity : BaseActivity() {

    lateinit var statusAdapter: StringListAdapter
    lateinit var reportAdapter: BBPSReportAdapter

    lateinit var bottomSheetView: View
    lateinit var detailsSheet: BottomSheetDialog

    /**
     * Both dates default to empty strings and are sent to getReport exactly as stored.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Exposed as a plain field without a getter so that Java listeners can read and mutate the
     * same list the adapter was built from.
     */
    @JvmField var reports = arrayListOf<BBPSReport>()

    fun loadReport() {
        // No request is made without network, so the list keeps whatever it last held.
        if (isNetworkAvailable(this, true)) {
            val disposable = ApiClient
                .service.getReport(
                    startDate,
                    endDate,
                    RechargePrefs.username,
                    RechargePrefs.password,
                    "json",
                    RechargePrefs.domain,
                    RechargePrefs.securityToken
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(BBPSReportHandler(this, 0))
                .doFinally(BBPSReportHandler(this, 1))
                .subscribe(BBPSReportHandler(this, 2), BBPSReportHandler(this, 3))

            // Kept in compositeDisposable so the request can be disposed together with the
            // activity's other subscriptions.
            compositeDisposable.add(disposable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b_b_p_s_report)

        setThemeOnToolbar1(R.string.b_b_p_s_report)
        setStatusBarTint(this)

        setInputLayoutColor(
            findViewById(R.id.tilNumber),
            adjustLightness(getPrimaryColor(), 0.2f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilStatus),
            adjustLightness(getPrimaryColor(), 0.2f)
        )

        findViewById<TextInputLayout>(R.id.tilNumber)
            .setEndIconOnClickListener(ReportClickListener(this, 0))

        findViewById<TextInputEditText>(R.id.etNumber)
            .addOnTextChanged { s ->
                if (s.isNotEmpty())
                    findViewById<TextInputLayout>(R.id.tilNumber).isErrorEnabled = false
            }

        // BottomSheet for Status
        val statusDialog = BottomSheetDialog(this)
        val statusView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        statusDialog.setContentView(statusView)

        // The first entry of STATUSES is left out; for example, if STATUSES were three entries,
        // the sheet would list only the second and third. drop returns a List, so it is wrapped in
        // an ArrayList.
        val statuses = ArrayList(STATUSES.drop(1))
        // The same statuses instance goes to both the adapter and ClickDispatcher, so a clicked
        // row's position picks the matching string.
        statusAdapter = StringListAdapter(
            statuses,
            ClickDispatcher(this, statuses, statusDialog)
        )

        statusView.findViewById<RecyclerView>(R.id.rvBottomSheet).apply {
            layoutManager = LinearLayoutManager(this@BBPSReportActivity)
            adapter = statusAdapter
        }

        // As on the payment screen, switching focus off routes taps to the sheet listeners below
        // instead of opening the keyboard.
        findViewById<AutoCompleteTextView>(R.id.etStatus).apply {
            isFocusable = false
            isClickable = true
        }

        findViewById<AutoCompleteTextView>(R.id.etStatus)
            .setOnClickListener(BottomSheetShowListener(statusDialog, 10))
        findViewById<TextInputLayout>(R.id.tilStatus)
            .setEndIconOnClickListener(BottomSheetShowListener(statusDialog, 11))

        // Bottom Sheet Dialog
        detailsSheet = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_b_b_p_s_report, null)
        detailsSheet.setContentView(bottomSheetView)

        // ReportClickListener is used with index 1 for rows and index 0 for the number field's end
        // icon, so both actions share one listener type.
        reportAdapter = BBPSReportAdapter(reports, ReportClickListener(this, 1))
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = reportAdapter
    }
}
