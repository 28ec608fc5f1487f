/*
 * Drives the UPI top-up screen through three gateway calls that all go through load. load numbers
 * the AddMoneyUpiCallback codes in blocks of four: the block start on subscribe, +1 when finished,
 * +2 on the reply and +3 on an error. onCreate wires the form and the history list, then asks for
 * the config (block 8) and the landing page (block 4). The history (block 0) is only loaded by
 * reloadData. Every call sends the domain, username, password and security token from
 * RechargePrefs, and each is skipped when there is no network.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.UpiHistoryAdapter
import app.config.RechargePrefs
import app.listeners.ActivityLaunchListener
import app.listeners.AddMoneyUpiCallback
import app.listeners2.ActionClickListener
import app.network.ApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.UpiHistory
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers

/**
 * Wallet top-up through the UPI gateway: an amount field, the proceed button (ActionClickListener
 * kind 2) and the list of earlier UPI top-ups. Proceeding needs the gateway enabled by its config.
 */
class AddMoneyUpiActivity : BaseActivity() {

    // Set by AddMoneyUpiCallback once the gateway config answers with status 1.
    var isUpiEnabled = false
    var amountText = ""

    // The adapter holds this same list instance, so it is refilled in place.
    val items = ArrayList<UpiHistory>()
    /**
     * Created in onCreate, and touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: UpiHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_money_upi)

        setThemeOnToolbar2("Add Money", findViewById<ConstraintLayout>(R.id.root))
        setStatusBarTint(this)

        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = getPrimaryColorList()

        // Typing any text clears the amount field's error, and emptying the field does not bring
        // the error back.
        findViewById<TextInputEditText>(R.id.etAmount).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled = false
        }
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(ActionClickListener(this))

        // History rows take no action when tapped.
        adapter = UpiHistoryAdapter(items, ActivityLaunchListener.addMoneyUpiListener)
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHistory).adapter = adapter

        // The config request is sent first, but both calls run at once on the io scheduler, so
        // either may answer first.
        requestUpiAccess()
        // The landing details come first; AddMoneyUpiCallback code 6 shows them and then loads the
        // history.
        loadLandingPage()
    }

    /**
     * Asks the gateway's landing page for the latest top-up and the wallet balance (no
     * transaction named); codes 4 to 7 show its message and reload the history.
     */
    fun loadLandingPage() {
        if (isNetworkAvailable(this, true)) {
            load(ApiClient.service.getLandingPage(RechargePrefs.domain, "", "", RechargePrefs.username, RechargePrefs.password, RechargePrefs.securityToken), 4)
        }
    }

    /**
     * Asks for the gateway config; AddMoneyUpiCallback codes 8 to 11 enable UPI on status 1 or
     * show the reason.
     */
    fun requestUpiAccess() {
        if (isNetworkAvailable(this, true)) {
            load(ApiClient.service.getUpiConfig(RechargePrefs.domain, RechargePrefs.username, RechargePrefs.password, RechargePrefs.securityToken), 8)
        }
    }

    /**
     * Loads the UPI top-up history with no amount or reference filter; codes 0 to 3 replace the
     * list.
     */
    fun reloadData() {
        if (isNetworkAvailable(this, true)) {
            load(ApiClient.service.getUpiOrderHistory(RechargePrefs.domain, "", "", RechargePrefs.username, RechargePrefs.password, RechargePrefs.securityToken), 0)
        }
    }

    /** Runs a gateway call through AddMoneyUpiCallback codes first (subscribed) to first + 3 (error). */
    private fun <T> load(call: Observable<T>, first: Int) {
        // The observer is built by hand so that the same object can be subscribed and then added
        // to compositeDisposable. Its reply code is first + 2 and its error code first + 3, while
        // its completion and subscribe hooks do nothing. For example, first = 8 gives 10 for the
        // reply and 11 for an error.
        val observer = LambdaObserver<T>(
            AddMoneyUpiCallback(this, first + 2),
            AddMoneyUpiCallback(this, first + 3),
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        // The request runs on the io scheduler, doFinally and the reply and error codes run on the
        // main thread, and the subscribe code runs on the calling thread.
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(AddMoneyUpiCallback(this, first))
            .doFinally(AddMoneyUpiCallback(this, first + 1))
            .subscribe(observer)
        // The observer is itself the subscription's Disposable, so adding it lets
        // compositeDisposable cancel the request.
        compositeDisposable.add(observer)
    }
}
