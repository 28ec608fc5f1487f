/*
 * Lists AEPS payment report rows filtered by amount and date, and lets the user request a
 * settlement of any row to bank or wallet. Both requests go through ApiClient.service on the io
 * scheduler, deliver on the main thread, show progress while running and add their subscription to
 * compositeDisposable. The search button stores the amount text and the date picker stores the
 * formatted date, and aepsReports reads both fields on each call, including the first call from
 * onCreate. Results replace the shared report list in place and refresh the adapter and the
 * empty-state image, and a successful settlement reloads the reports with the same filters.
 */
package com.norlevel.agent.aeps

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AepsReportAdapter
import app.config.RechargePrefs
import app.listeners.ResponseUtils
import app.network.ApiClient
import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.DatePicker
import com.applandeo.materialcalendarview.utils.CalendarProperties
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.models.AepsReport
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.formatDate
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.logoutAndClearPreferences
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showSnackbar
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import java.util.Calendar
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.reflect.TypeToken

class NewAepsReportsActivity : BaseActivity() {
    /**
     * Date and amount filters sent with every report request; both stay empty strings until the
     * user picks a date or searches, so the first load from onCreate sends two empty filters.
     */
    private var date: String = ""
    private var amount: String = ""
    /**
     * The adapter is given this same list, so it is only cleared and refilled in place, followed
     * by notifyDataSetChanged, and never replaced.
     */
    private val report: ArrayList<AepsReport> = ArrayList()
    private lateinit var reportAdapter: AepsReportAdapter

    private fun aepsReports() {
        // With no network nothing is sent, the progress indicator is not shown and the list keeps
        // its old rows.
        if (isNetworkAvailable(true)) {
            ApiClient.service.getPaymentReport(
                amount,
                date,
                RechargePrefs.username,
                RechargePrefs.password,
                RechargePrefs.aepsReqDomain,
                RechargePrefs.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showReportsProgress(it) }
                .doFinally { hideReportsProgress() }
                .subscribe(::onReportsLoaded, ::onReportsError)
                .also(compositeDisposable::add)
        }
    }

    private fun showReportsProgress(it: Disposable) {
        showProgress()
    }

    private fun hideReportsProgress() {
        hideProgress()
    }

    private fun onReportsLoaded(it: BaseResponse) {
        // On status 1 only a JsonArray payload is parsed; any other payload shape leaves the
        // current rows and empty-state image unchanged.
        if (it.status == 1) {
            if (it.dataList!! is JsonArray) {
                val reportResponse = Gson().fromJson<ArrayList<AepsReport>>(
                    ResponseUtils.dataListToString(it),
                    object : TypeToken<ArrayList<AepsReport>>() {}.type
                )

                report.clear()
                report.addAll(reportResponse)
                reportAdapter.notifyDataSetChanged()
                // A zero-length array still clears the list and shows the empty-state image, so an
                // empty search result is shown as no data rather than as the previous rows.
                if (reportResponse.size > 0) {
                    findViewById<AppCompatImageView>(R.id.ivNoData).hideView()
                } else {
                    findViewById<AppCompatImageView>(R.id.ivNoData).showView()
                }
            }
        } else {
            // The logout runs before the payload check, so an app-out response can still clear the
            // list below if its payload is JsonNull.
            if (it.isAppOut)
                logoutAndClearPreferences()
            // On a failed status only a JsonNull payload empties the list; any other failed
            // payload keeps the previous rows on screen.
            if (it.dataList!! is JsonNull) {
                report.clear()
                reportAdapter.notifyDataSetChanged()
                findViewById<AppCompatImageView>(R.id.ivNoData).showView()
            }
        }
    }

    private fun onReportsError(t: Throwable) {
        showErrorDialog(t, this)
    }


    private fun aepsSettlement(orderId: String, transferType: String) {
        if (isNetworkAvailable(true)) {
            ApiClient.service
                .requestSettlement(
                    orderId,
                    transferType,
                    RechargePrefs.username,
                    RechargePrefs.password,
                    RechargePrefs.aepsReqDomain,
                    RechargePrefs.securityToken
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showSettlementProgress(it) }
                .doFinally { hideSettlementProgress() }
                .subscribe(::onSettlementResponse, ::onSettlementError)
                .also(compositeDisposable::add)
        }
    }

    private fun onSettlementResponse(it: BaseResponse?) {
        // A null response shows nothing and triggers no reload.
        it?.let {
            findViewById<ConstraintLayout>(R.id.root).showSnackbar(it.msg)
            if (it.status == 1) {
                // Reloading reuses the stored amount and date, so the list refreshes under the
                // filters the user last applied.
                aepsReports()
            }
        }
    }

    private fun onSettlementError(t: Throwable) {
        showErrorDialog(t, this)
    }

    private fun showSettlementProgress(it: Disposable) {
        showProgress()
    }

    private fun hideSettlementProgress() {
        hideProgress()
    }


    private fun onSearchClick(view: View) {
        // The raw field text is sent as is, so a blank field searches with an empty amount; the
        // date filter set earlier is kept.
        amount = findViewById<TextInputEditText>(R.id.etAmount).text.toString()
        aepsReports()
    }

    private fun onDateFieldClick(view: View) {
        // The library's own properties take the colours as they are (its builder wants resources);
        // only dialogButtonsColor is a colour resource there too.
        val properties = CalendarProperties(this)
        properties.calendarType = CalendarView.ONE_DAY_PICKER
        // The picker's selection is passed straight to onDateSelected, which stores it as the new
        // date filter.
        properties.onSelectDateListener = object : OnSelectDateListener { override fun onSelect(calendar: List<Calendar>) = onDateSelected(calendar) }
        properties.calendar = Calendar.getInstance()
        properties.headerColor = adjustLightness(getPrimaryColor(), 0.2f)
        properties.todayLabelColor = getPrimaryColor()
        properties.dialogButtonsColor = R.color.colorWhite
        properties.daysLabelsColor = adjustLightness(getPrimaryColor(), 0.2f)
        properties.selectionColor = adjustLightness(getPrimaryColor(), 0.2f)
        DatePicker(this, properties).show()
    }

    private fun onDateSelected(it: List<Calendar>) {
        // In the one-day picker mode only the first selected calendar is used; its millis are
        // formatted as MM/dd/yyyy. The new date is only stored here, and no search runs until the
        // search button is pressed.
        date = it[0].timeInMillis.formatDate("MM/dd/yyyy")
        findViewById<TextInputEditText>(R.id.etDate).setText(date)
        // Clears any error shown on the date field once a date has been chosen.
        findViewById<TextInputLayout>(R.id.tilDate).isErrorEnabled = false
    }

    private fun onReportActionClick(view: View) {
        when (view.id) {
            R.id.btnBank -> {
                // The tag must hold an Int row position in report; a tag of 3 settles
                // report[3].orderId. Any other tag type makes the cast throw.
                val position = view.tag as Int
                // The bank button sends transfer type "2", while the wallet button below sends
                // "1".
                aepsSettlement(report[position].orderId, "2")
            }
            R.id.btnWallet -> {
                val position = view.tag as Int
                aepsSettlement(report[position].orderId, "1")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_reports_new)
        setThemeOnToolbar1(R.string.a_e_p_s_report)
        setStatusBarTint()

        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )
        findViewById<TextInputLayout>(R.id.tilDate).setInputLayoutColor(adjustLightness(getPrimaryColor(), 0.2f))
        findViewById<MaterialButton>(R.id.btnSearch).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialButton>(R.id.btnSearch).setOnClickListener(::onSearchClick)
        findViewById<TextInputEditText>(R.id.etDate).apply {
            // Not focusable, so tapping the field opens the date picker instead of the keyboard.
            isFocusable = false
            isClickable = true
            setOnClickListener(::onDateFieldClick)
        }

        // The adapter has to be assigned before aepsReports runs, because the response handlers
        // call notifyDataSetChanged on this lateinit field.
        reportAdapter = AepsReportAdapter(report, ::onReportActionClick)
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = reportAdapter
        aepsReports()
    }


}
