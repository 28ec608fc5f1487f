/*
 * Shows the user's fund request report as a list, fetched once from the API when the screen opens.
 * The request carries credentials from RechargePrefs, runs on the IO scheduler and delivers on the
 * main thread, while FundReportCallback receives each stage under a numeric code. The list adapter
 * and a details bottom sheet are set up before the request starts, so both exist when the callback
 * runs.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.adapters.FundReportAdapter
import app.config.RechargePrefs
import app.listeners.FundReportCallback
import app.listeners2.ActionClickListener
import com.norlevel.agent.models.FundReport
import app.network.ApiClient
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.activity_fund_report.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class FundReportActivity : BaseActivity() {
    /**
     * Built once in onCreate and kept as fields rather than locals, so they stay reachable after
     * onCreate returns.
     */
    lateinit var detailsSheet: BottomSheetDialog
    lateinit var view: View

    lateinit var reportAdapter: FundReportAdapter
    @JvmField
    val reports: ArrayList<FundReport> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_report)
        setThemeOnToolbar1(R.string.fund_report)
        setStatusBarTint(this)

        detailsSheet = BottomSheetDialog(this)
        view = layoutInflater.inflate(R.layout.bottom_sheet_fund_report, null)
        detailsSheet.setContentView(view)

        // Row actions are routed to ActionClickListener with this activity.
        reportAdapter = FundReportAdapter(reports, ActionClickListener(this))
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = reportAdapter

        // api call
        if (isNetworkAvailable(true)) {
            // Code 0 runs on subscription and code 1 after the request ends or is disposed; code 2
            // receives the report and code 3 any error.
            val api = ApiClient.service.getFundRequestReport(
                RechargePrefs.instance.username, RechargePrefs.instance.password,
                "json", RechargePrefs.instance.domain,
                RechargePrefs.instance.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FundReportCallback(this, 0))
                .doFinally(FundReportCallback(this, 1))
                .subscribe(
                    FundReportCallback(this, 2),
                    FundReportCallback(this, 3)
                )
            // The value returned by subscribe(...) is what gets registered with the composite disposable.
            compositeDisposable.add(api)
        }
    }

}
