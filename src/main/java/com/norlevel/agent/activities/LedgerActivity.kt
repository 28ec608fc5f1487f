/*
 * Shows ledger entries for a date range and lets the user filter them into all, debit or credit
 * tabs. onCreate sets both range ends to today, binds the adapter to filteredLedgers, colours the
 * tabs and fires the first request. The response and the tab clicks reach back into the activity
 * through LedgerHandler and LedgerClickListener, which can see the JvmField lists, filterType and
 * the dates. refreshList copies whichever source list filterType picks into filteredLedgers, the
 * one list the adapter displays.
 */
package com.norlevel.agent.activities

import app.adapters.LedgerAdapter
import android.os.Bundle
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.Ledger
import com.norlevel.agent.utils.getBackgroundTextColorList
import com.norlevel.agent.utils.getColorInt
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.LedgerClickListener
import app.listeners.LedgerHandler
import app.listeners.NavigationClickListener
import app.network.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class LedgerActivity : BaseActivity() {

    companion object {
        const val defaultValue = 0
    }

    private lateinit var ledgerAdapter: LedgerAdapter
    @JvmField
    internal var allLedgers = ArrayList<Ledger>()
    @JvmField
    internal var debitLedgers = ArrayList<Ledger>()
    @JvmField
    internal var creditLedgers = ArrayList<Ledger>()
    @JvmField
    var filteredLedgers = ArrayList<Ledger>()
    /**
     * Range ends in MM/dd/yyyy form, passed unchanged to getLedger; both stay empty until onCreate
     * sets them.
     */
    internal var startDate = ""
    internal var endDate = ""
    @JvmField
    internal var filterType = 1

    /**
     * Does nothing when offline. The request runs on Schedulers.io() and the handlers run on the
     * main thread, so they can touch views. The numbers 0 to 3 pick which LedgerHandler role
     * applies: subscribe, terminate, success or error.
     */
    fun loadLedgers() {
        if (isNetworkAvailable(this, true)) {
            // The subscription goes into compositeDisposable, the container shared through
            // BaseActivity, instead of being left untracked.
            compositeDisposable.add(
                ApiClient.service.getLedger(
                    startDate,
                    endDate,
                    RechargePrefs.username,
                    RechargePrefs.password,
                    "json",
                    RechargePrefs.domain,
                    RechargePrefs.securityToken
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(LedgerHandler(this, 0))
                    .doOnTerminate(LedgerHandler(this, 1))
                    .subscribe(LedgerHandler(this, 2), LedgerHandler(this, 3))
            )
        }
    }

    /**
     * The selected tab gets the primary background and the matching text colour list, and the
     * other two get white with black text. The list is then rebuilt, so one call keeps the tabs
     * and the rows in step after filterType changes.
     */
    fun updateFilterTabs() {
        when (filterType) {
            1 -> {
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setBackgroundColor(getPrimaryColor())
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setTextColor(getBackgroundTextColorList())
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setTextColor(getColorInt(R.color.colorBlack))
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setTextColor(getColorInt(R.color.colorBlack))
            }

            2 -> {
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setTextColor(getColorInt(R.color.colorBlack))
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setBackgroundColor(getPrimaryColor())
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setTextColor(getBackgroundTextColorList())
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setTextColor(getColorInt(R.color.colorBlack))
            }

            3 -> {
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvAll).setTextColor(getColorInt(R.color.colorBlack))
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setBackgroundColor(getColorInt(R.color.colorWhite))
                findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setTextColor(getColorInt(R.color.colorBlack))
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setBackgroundColor(getPrimaryColor())
                findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setTextColor(getBackgroundTextColorList())
            }
        }
        refreshList()
    }

    fun refreshList() {
        // Clearing and refilling keeps the adapter's reference valid. Assigning a new list here
        // would leave the RecyclerView showing stale rows.
        filteredLedgers.clear()
        filteredLedgers.addAll(
            when (filterType) {
                1 -> allLedgers
                2 -> debitLedgers
                else -> creditLedgers
            }
        )
        ledgerAdapter.notifyDataSetChanged()
        // The no-data image appears exactly when the chosen list is empty, for example on the
        // credit tab when the range has only debits.
        if (filteredLedgers.size > 0) findViewById<AppCompatImageView>(R.id.ivNoData).hideView()
        else findViewById<AppCompatImageView>(R.id.ivNoData).showView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger)
        setThemeOnToolbar1(R.string.ledger)
        setStatusBarTint(this)
        findViewById<AppCompatTextView>(R.id.tvDate).setBackgroundColor(getPrimaryColor())
        // The same moment is formatted twice: "dd MMM yyyy" for the on-screen range and
        // "MM/dd/yyyy" for the API. Both use the default locale, which decides the month name and
        // the digits.
        val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val formattedDate = dateFormat.format(Calendar.getInstance().time)
        val apiDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val fromDate = apiDateFormat.format(Calendar.getInstance().time)
        // Start and end are the same day, so the first load covers only today.
        startDate = fromDate
        endDate = fromDate
        findViewById<AppCompatTextView>(R.id.tvDateRange).text = "$formattedDate - $formattedDate"
        findViewById<AppCompatTextView>(R.id.tvDate).setOnClickListener(LedgerClickListener(this, 0))
        findViewById<AppCompatCheckedTextView>(R.id.tvAll).setOnClickListener(LedgerClickListener(this, 1))
        findViewById<AppCompatCheckedTextView>(R.id.tvDebit).setOnClickListener(LedgerClickListener(this, 2))
        findViewById<AppCompatCheckedTextView>(R.id.tvCredit).setOnClickListener(LedgerClickListener(this, 3))
        // The adapter must exist before updateFilterTabs runs. That method calls refreshList,
        // which uses the lateinit ledgerAdapter and would throw if this line came later.
        ledgerAdapter = LedgerAdapter(filteredLedgers, NavigationClickListener.LEDGER)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = ledgerAdapter
        updateFilterTabs()
        // The screen first shows empty tabs and the no-data image, then loads the data. Nothing is
        // fetched when offline, so the empty state remains.
        loadLedgers()
    }
}
