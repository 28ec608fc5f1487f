/*
 * Report screen for e-commerce orders, filtered by order id, service, operator, status and date
 * range. onCreate builds three bottom sheets for service, operator and status. Their row clicks go
 * to FilterSheetClickListener with sheet codes 0, 1 and 2, while the order id icon, the date field
 * and the search button go to EComReportClickListener with their own codes. It then requests the
 * service list and the operator list, and hands each request's start, end, result and error to a
 * ReportActionHandler with a distinct code. Each listener gets the activity itself, and the
 * @JvmField fields are plain public fields that Java code can reach without accessors.
 */
package com.norlevel.agent.activities

import app.adapters.EComReportAdapter
import app.adapters.KeyValueAdapter
import app.adapters.OperatorListAdapter
import app.adapters.ServiceListAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.norlevel.agent.models.EComReport
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.models.ServiceList
import com.norlevel.agent.utils.STATUS_FILTERS
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_e_com_report.*
import kotlinx.android.synthetic.main.bottom_sheet.view.*
import app.listeners.BottomSheetShowListener
import app.listeners.DateRangeSelectedListener
import app.listeners.EComReportClickListener
import app.listeners.FilterSheetClickListener
import app.listeners.NoOpReportClickListener
import app.listeners.ReportActionHandler
import app.network.ApiClient

class EComReportActivity : BaseActivity() {

    /**
     * The three filter values start empty, so a search made before any choice sends empty strings
     * unless something else sets them.
     */
    @JvmField var orderId = ""
    @JvmField var service = ""
    @JvmField var status = ""

    /**
     * Backs the service sheet; the adapter keeps this instance, so it must be filled in place.
     */
    @JvmField var services: ArrayList<ServiceList> = arrayListOf()
    /**
     * Separate from operatorList; only operatorList backs the operator sheet.
     */
    @JvmField var operators: ArrayList<OperatorList> = arrayListOf()
    @JvmField var operatorList: ArrayList<OperatorList> = arrayListOf()
    lateinit var serviceAdapter: ServiceListAdapter
    lateinit var operatorAdapter: OperatorListAdapter
    lateinit var statusAdapter: KeyValueAdapter
    /**
     * Every selection index starts at 0, the first row of its sheet.
     */
    @JvmField var selectedServiceIndex = 0
    @JvmField var selectedOperatorIndex = 0
    @JvmField var selectedStatusIndex = 0

    /**
     * Backs the report list; like the other adapter lists it must be changed in place, not
     * reassigned.
     */
    @JvmField var reports: ArrayList<EComReport> = arrayListOf()
    lateinit var adapter: EComReportAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_e_com_report)

        setThemeOnToolbar1("E-Commerce Report")
        setStatusBarTint(this)

        setInputLayoutColor(tilOrderId, adjustLightness(getPrimaryColor(), 0.2f))
        setInputLayoutColor(tilStatus, adjustLightness(getPrimaryColor(), 0.2f))

        btnSearch.backgroundTintList = getPrimaryColorList()

        // Code 0 is the order id end icon; codes 1 to 3 below are the date field, the date icon
        // and search.
        tilOrderId.setEndIconOnClickListener(EComReportClickListener(this, 0))
        etOrderId.addOnTextChanged {
            if (it.isNotEmpty())
                tilOrderId.isErrorEnabled = false
        }

        // Service List
        val serviceSheetDialog = BottomSheetDialog(this)
        val serviceSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        serviceSheetDialog.setContentView(serviceSheetView)
        // The third argument tells the shared listener class which sheet a row came from: 0 for
        // service, 1 for operator, 2 for status.
        serviceAdapter = ServiceListAdapter(services, FilterSheetClickListener(this, serviceSheetDialog,
            0))
        serviceSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        serviceSheetView.rvBottomSheet.adapter = serviceAdapter

        etService.isFocusable = false
        etService.isClickable = true
        etService.setOnClickListener(BottomSheetShowListener(serviceSheetDialog, 16))
        tilService.setEndIconOnClickListener(BottomSheetShowListener(serviceSheetDialog, 17))

        // Operator List
        val operatorSheetDialog = BottomSheetDialog(this)
        val operatorSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        operatorSheetDialog.setContentView(operatorSheetView)
        // Bound to operatorList, not operators.
        operatorAdapter = OperatorListAdapter(
            operatorList, FilterSheetClickListener(this, operatorSheetDialog, 1))
        operatorSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        operatorSheetView.rvBottomSheet.adapter = operatorAdapter

        etOperator.isFocusable = false
        etOperator.isClickable = true
        etOperator.setOnClickListener(BottomSheetShowListener(operatorSheetDialog, 18))
        tilOperator.setEndIconOnClickListener(BottomSheetShowListener(operatorSheetDialog, 19))

        // Status List
        val statusSheetDialog = BottomSheetDialog(this)
        val statusSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        statusSheetDialog.setContentView(statusSheetView)
        // Status rows come from the fixed STATUS_FILTERS, so no request is needed to fill this
        // sheet.
        statusAdapter = KeyValueAdapter(STATUS_FILTERS, FilterSheetClickListener(this, statusSheetDialog,
            2))
        statusSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        statusSheetView.rvBottomSheet.adapter = statusAdapter

        etStatus.isFocusable = false
        etStatus.isClickable = true
        etStatus.setOnClickListener(BottomSheetShowListener(statusSheetDialog, 20))
        tilStatus.setEndIconOnClickListener(BottomSheetShowListener(statusSheetDialog, 21))

        // The date field and its icon get different codes, even though both belong to the same
        // date range input.
        etDate.setOnClickListener(EComReportClickListener(this, 1))
        tilDate.setEndIconOnClickListener(EComReportClickListener(this, 2))

        // Every report row shares the single INSTANCE listener.
        adapter = EComReportAdapter(reports, NoOpReportClickListener.INSTANCE)
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter

        btnSearch.setOnClickListener(EComReportClickListener(this, 3))

        // The service and operator requests start one after the other without waiting, so they may
        // finish in either order. Each request reports through its own start and end codes (4 and
        // 5 here, 8 and 9 below).
        if (isNetworkAvailable(this, true))
            ApiClient.service.getServiceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ReportActionHandler(this, 4))
                .doFinally(ReportActionHandler(this, 5))
                .subscribe(ReportActionHandler(this, 6), ReportActionHandler(this, 7))
                .let { compositeDisposable.add(it) }

        // Checked again on its own, so the connection can be lost between the two requests.
        if (isNetworkAvailable(this, true))
            ApiClient.service.getOperatorList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ReportActionHandler(this, 8))
                .doFinally(ReportActionHandler(this, 9))
                .subscribe(ReportActionHandler(this, 10), ReportActionHandler(this, 11))
                .let { compositeDisposable.add(it) }
    }

    fun showDatePicker() {
        // with() returns the result of build(), so the apply block below works on the built picker
        // and not on the builder.
        with(MaterialDatePicker.Builder.dateRangePicker()) {
            // An empty constraints builder sets no date limits.
            setCalendarConstraints(CalendarConstraints.Builder().build())
            build()
        }.apply {
            // The picker's own toString serves as the fragment tag.
            show(supportFragmentManager, toString())
            // Added after show, which still works because confirmation can only come from a later
            // click.
            addOnPositiveButtonClickListener(DateRangeSelectedListener(this@EComReportActivity))
        }
    }

}
