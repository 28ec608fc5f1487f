/*
 * Lists recharge history, filtered either by status or by a mobile number, as returned by the
 * remote service. onCreate tints the inputs, builds a status picker sheet and a details sheet,
 * attaches RechargeHistoryAdapter to the shared history list, and then runs fetchHistoryByNumber
 * when a Number extra was passed, or fetchHistoryByStatus otherwise. Both fetch methods do their
 * work on an IO thread, return to the main thread, and route their lifecycle events to
 * RechargeHistoryCallback, each with its own set of codes. handleHistoryResponse turns a
 * BaseResponse into list rows and toggles the empty-state image, and showError is its fallback
 * when parsing fails.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RechargeHistoryAdapter
import app.adapters.StringListAdapter
import app.config.RechargePrefs
import app.listeners.ActionClickListener
import app.listeners.BottomSheetShowListener
import listeners.RechargeHistoryCallback
import app.listeners.RechargeHistoryClickListener
import app.network.ApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.RechargeHistory
import com.norlevel.agent.utils.STATUSES
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonNull
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.reflect.TypeToken

class RechargeHistoryActivity : BaseActivity() {

    /**
     * number comes from the intent and may be empty; status starts empty, so a launch without a
     * number first requests history with an empty status.
     */
    var number: String = ""
    var status = ""

    lateinit var statusAdapter: StringListAdapter
    lateinit var historyAdapter: RechargeHistoryAdapter

    /**
     * Shared by reference with historyAdapter; handleHistoryResponse refills it in place, so the
     * adapter always shows this same list.
     */
    var history = arrayListOf<RechargeHistory>()
    lateinit var detailsSheet: BottomSheetDialog
    lateinit var layoutDetails: View

    /**
     * Overrides the inherited handler: it prints the stack trace, clears the progress indicator
     * and shows a fixed message whose action does nothing.
     */
    override fun showError(throwable: Throwable) {
        throwable.printStackTrace()
        hideProgress()
        alertDialog(
            "Something went wrong, Please try again!!",
            {}
        )
    }

    /**
     * The argument is typed Any, so a value that is not a BaseResponse fails the cast below, and
     * the catch sends it to showError.
     */
    fun handleHistoryResponse(response: Any) {
        try {
            response as BaseResponse
            if (response.status == 1) {

                // asJsonArray throws if dataList is not a JSON array, which also ends in
                // showError; an empty array yields size 0, clears the rows and shows ivNoData.
                val historyList: ArrayList<RechargeHistory> =
                    Gson().fromJson(
                        response.dataList.asJsonArray.toString(),
                        HistoryListType().type
                    )
                // Cleared and refilled in place, not reassigned, because the adapter holds this
                // instance.
                history.clear()
                history.addAll(historyList)
                historyAdapter.notifyDataSetChanged()
                if (historyList.size > 0)
                    hideView(findViewById<AppCompatImageView>(R.id.ivNoData))
                else
                    showView(findViewById<AppCompatImageView>(R.id.ivNoData))
            } else {
                // Called for every status other than 1. The list is cleared only when dataList is
                // a JsonNull; any other payload leaves the previous rows on screen.
                showLogoutDialog(response.isAppOut)
                if (response.dataList is JsonNull) {
                    history.clear()
                    historyAdapter.notifyDataSetChanged()
                    showView(findViewById<AppCompatImageView>(R.id.ivNoData))
                }
            }
            // Reached only when nothing above throws; on the exception path showError hides the
            // progress instead.
            hideProgress()
        } catch (throwable: Throwable) {
            showError(throwable)
        }
    }


    /**
     * Sends the current status, the stored credentials and the literal format string "json".
     */
    fun fetchHistoryByStatus() {
        if (!isNetworkAvailable(this, true)) {
            return
        }
        val disposable =
            ApiClient.service.getRechargeHistory(
                status,
                RechargePrefs.username,
                RechargePrefs.password,
                "json",
                RechargePrefs.domain,
                RechargePrefs.securityToken
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RechargeHistoryCallback(this, 0))
                .doFinally(RechargeHistoryCallback(this, 1))
                .subscribe(
                    RechargeHistoryCallback(this, 2),
                    RechargeHistoryCallback(this, 3)
                )

        compositeDisposable.add(disposable)
    }


    /**
     * Same chain as fetchHistoryByStatus, but it searches by the number field instead of filtering
     * by status.
     */
    fun fetchHistoryByNumber() {
        if (!isNetworkAvailable(this, true)) {
            return
        }
        val disposable =
            ApiClient.service.searchRechargeHistory(
                number,
                RechargePrefs.username,
                RechargePrefs.password,
                "json",
                RechargePrefs.domain,
                RechargePrefs.securityToken
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RechargeHistoryCallback(this, 4))
                .doFinally(RechargeHistoryCallback(this, 5))
                .subscribe(
                    RechargeHistoryCallback(this, 6),
                    RechargeHistoryCallback(this, 7)
                )

        compositeDisposable.add(disposable)
    }


    /**
     * A TypeToken subclass keeps the ArrayList element type, which a plain class reference loses
     * at runtime, so Gson can build RechargeHistory objects.
     */
    class HistoryListType : TypeToken<ArrayList<RechargeHistory>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_history)
        number = intent?.getStringExtra("Number") ?: ""
        setThemeOnToolbar1(R.string.recharge_history)

        setStatusBarTint(this)

        setInputLayoutColor(
            findViewById<TextInputLayout>(R.id.tilNumber),
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )

        setInputLayoutColor(
            findViewById<TextInputLayout>(R.id.tilStatus),
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )


        /**
         * The number field's end icon goes to RechargeHistoryClickListener with code 0; list rows
         * use the same class with code 1.
         */
        findViewById<TextInputLayout>(R.id.tilNumber).setEndIconOnClickListener(
            RechargeHistoryClickListener(
                this,
                0
            )
        )
        /**
         * An error shown on the number layout is cleared as soon as the text becomes non-empty.
         */
        findViewById<TextInputEditText>(R.id.etNumber).addOnTextChanged {
            if (it.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilNumber).isErrorEnabled = false
            }
        }
        /**
         * Unlike the prepaid screen's shared picker, this sheet serves only statuses, so its
         * adapter is set once here.
         */
        val statusSheet = BottomSheetDialog(this)
        val statusSheetView: View = layoutInflater.inflate(R.layout.bottom_sheet, null)
        statusSheet.setContentView(statusSheetView)
        statusAdapter =
            StringListAdapter(STATUSES, ActionClickListener(this, statusSheet))
        statusSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        statusSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = statusAdapter
        /**
         * Not focusable but clickable, so tapping opens the status sheet instead of the keyboard.
         */
        findViewById<AutoCompleteTextView>(R.id.etStatus).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.etStatus).isClickable = true
        findViewById<AutoCompleteTextView>(R.id.etStatus).setOnClickListener(
            BottomSheetShowListener(statusSheet, 4)
        )
        findViewById<TextInputLayout>(R.id.tilStatus).setEndIconOnClickListener(
            BottomSheetShowListener(statusSheet, 5)
        )

        /**
         * detailsSheet and layoutDetails are lateinit, so nothing may use them before onCreate reaches
         * this point.
         */
        detailsSheet = BottomSheetDialog(this)
        layoutDetails =
            layoutInflater.inflate(R.layout.bottom_sheet_recharge_history, null)
        detailsSheet.setContentView(layoutDetails)

        /**
         * Item clicks go to RechargeHistoryClickListener with code 1.
         */
        historyAdapter = RechargeHistoryAdapter(
            history,
            RechargeHistoryClickListener(this, 1)
        )
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = historyAdapter
        /**
         * A passed number is also written into the search field, so the field matches the results
         * of the first request.
         */
        if (number.isNotEmpty()) {
            findViewById<TextInputEditText>(R.id.etNumber).setText(number)
            fetchHistoryByNumber()
        } else {
            fetchHistoryByStatus()
        }

    }
}
