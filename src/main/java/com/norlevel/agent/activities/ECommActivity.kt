/*
 * Lets the user pick a service and an operator from two bottom-sheet lists, then proceed, and
 * loads both lists from the API when the screen opens. Each read-only text field opens its own
 * BottomSheetDialog. Each dialog's RecyclerView is backed by one of the activity's lists, and item
 * taps go to BottomSheetItemListener with a type code that tells which sheet fired. Both requests
 * run on the IO scheduler and deliver on the main thread. Every stage of each request is routed to
 * ECommActivityCallback under its own numeric code, and both subscriptions are registered in
 * compositeDisposable from BaseActivity.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.adapters.OperatorListAdapter
import app.adapters.ServiceListAdapter
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.models.ServiceList
import app.network.ApiClient
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.listeners.BottomSheetItemListener
import app.listeners.BottomSheetShowListener
import app.listeners.ECommActivityCallback
import app.listeners2.ActionClickListener
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.activity_e_comm.*
import kotlinx.android.synthetic.main.bottom_sheet.view.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

class ECommActivity : BaseActivity() {
    lateinit var serviceAdapter: ServiceListAdapter
    @JvmField val services: ArrayList<ServiceList> = ArrayList()

    lateinit var operatorAdapter: OperatorListAdapter
    @JvmField val allOperators: ArrayList<OperatorList> = ArrayList()
    /**
     * Passed to operatorAdapter as its item list.
     */
    @JvmField val operators: ArrayList<OperatorList> = ArrayList()

    var selectedOperator: OperatorList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_e_comm)
        setThemeOnToolbar2("E-Commerce", root)
        setStatusBarTint(this)

        tilService.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        tilOperator.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))

        btnProceed.backgroundTintList = getPrimaryColorList()

        // Clears the input layout's error as soon as the field has text; emptying the field leaves
        // the error state as it is.
        etService.addOnTextChanged { text ->
            if (text.isNotEmpty()) tilService.isErrorEnabled = false
        }
        etOperator.addOnTextChanged { text ->
            if (text.isNotEmpty()) tilOperator.isErrorEnabled = false
        }

        // Non-focusable but clickable, so a tap fires the click listener set below and opens a
        // bottom sheet instead of bringing up the keyboard.
        etService.isFocusable = false
        etService.isClickable = true
        etOperator.isFocusable = false
        etOperator.isClickable = true

        val serviceBottomSheet = BottomSheetDialog(this)
        // Each sheet inflates its own copy of bottom_sheet, so the service and operator lists get
        // separate RecyclerViews.
        val serviceBottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        serviceBottomSheet.setContentView(serviceBottomSheetView)

        // Type 0 marks taps coming from the service list; the operator adapter below uses type 1.
        serviceAdapter = ServiceListAdapter(services, clickListener = BottomSheetItemListener(
            act = this,
            serviceDialog = serviceBottomSheet,
            type = 0
        ))
        serviceBottomSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        serviceBottomSheetView.rvBottomSheet.adapter = serviceAdapter

        // The field and its end icon both open the same service sheet, passing the distinct codes
        // 22 and 23.
        etService.setOnClickListener(BottomSheetShowListener(serviceBottomSheet, 22))
        tilService.setEndIconOnClickListener(BottomSheetShowListener(serviceBottomSheet, 23))

        val operatorBottomSheet = BottomSheetDialog(this)
        val operatorBottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        operatorBottomSheet.setContentView(operatorBottomSheetView)

        operatorAdapter = OperatorListAdapter(operators, clickListener = BottomSheetItemListener(
            act = this,
            serviceDialog = operatorBottomSheet,
            type = 1
        ))
        operatorBottomSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        operatorBottomSheetView.rvBottomSheet.adapter = operatorAdapter

        // Unlike the service field, the operator field and its end icon use
        // BottomSheetItemListener with types 2 and 3 on the operator sheet rather than
        // BottomSheetShowListener.
        etOperator.setOnClickListener(
            BottomSheetItemListener(
                act = this,
                serviceDialog = operatorBottomSheet,
                type = 2
            )
        )
        tilOperator.setEndIconOnClickListener(
            BottomSheetItemListener(
                act = this,
                serviceDialog = operatorBottomSheet,
                type = 3
            )
        )

        btnProceed.setOnClickListener(ActionClickListener(this))

        // api call
        if (isNetworkAvailable(this, true)) {
            // Code 0 runs when subscribe is called, and code 1 runs after the request ends or is
            // disposed; codes 2 and 3 receive the emitted result and any error.
            val api = ApiClient.service.getServiceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ECommActivityCallback(this, 0))
                .doFinally(ECommActivityCallback(this, 1))
            // observer with success and error handlers
            val observer = LambdaObserver(
                ECommActivityCallback(this, 2),
                ECommActivityCallback(this, 3),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
            // LambdaObserver is itself a Disposable, so adding it lets it be disposed together
            // with the activity's other subscriptions; its onComplete and onSubscribe handlers do
            // nothing.
            api.subscribe(observer)
            compositeDisposable.add(observer)
        }

        if (isNetworkAvailable(this, true)) {
            // Same pattern for the operator list with codes 4 to 7. The two requests start
            // independently and may finish in either order, and each is skipped when
            // isNetworkAvailable returns false.
            val api = ApiClient.service.getOperatorList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ECommActivityCallback(this, 4))
                .doFinally(ECommActivityCallback(this, 5))
            // observer with success and error handlers
            val observer = LambdaObserver(
                ECommActivityCallback(this, 6),
                ECommActivityCallback(this, 7),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
            api.subscribe(observer)
            compositeDisposable.add(observer)
        }
    }

}
