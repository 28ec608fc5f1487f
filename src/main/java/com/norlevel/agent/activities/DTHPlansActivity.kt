/*
 * Shows the DTH plans for one operator, filtered by a pack type picked from a bottom sheet that
 * lists PLAN_DURATIONS. onCreate reads the operator from the "Operator" extra, builds the pack
 * sheet and the plans list, and then starts the first load. loadPlans sends the operator, the pack
 * type and the saved credentials to the plan lookup service, parses the response's data list into
 * Plan objects, and refreshes the adapter. The adapter and loadPlans share the same `plans` list.
 * Every subscription goes into compositeDisposable.
 */
package com.norlevel.agent.activities

import app.adapters.PlansAdapter
import app.adapters.StringListAdapter
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ActionClickListener as PlanClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.models.Plan
import com.norlevel.agent.utils.PLAN_DURATIONS
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_dth_plans.*
import kotlinx.android.synthetic.main.bottom_sheet.view.*
import app.listeners.ActionClickListener
import app.listeners.BottomSheetShowListener
import app.listeners.PlanListToken
import com.google.gson.Gson
import app.network.ApiClient

class DTHPlansActivity : BaseActivity() {

    /**
     * Empty until onCreate reads the intent extra, and stays empty if the extra is missing; it is
     * sent to the service unchanged.
     */
    var operator = ""
    /**
     * The first request uses this default, and etPack shows the same text. Nothing in this class
     * changes it after that.
     */
    var packType = "Monthly Pack"
    /**
     * PlansAdapter holds this same list instance, so it must be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    var plans: ArrayList<Plan> = arrayListOf()

    lateinit var plansAdapter: PlansAdapter
    lateinit var packAdapter: StringListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dth_plans)

        // A null intent and a missing extra both give an empty operator instead of a crash.
        operator = intent?.getStringExtra("Operator") ?: ""

        setThemeOnToolbar1(R.string.dth_plans)
        setStatusBarTint(this)

        setInputLayoutColor(tilPack, adjustLightness(getPrimaryColor(), 0.2f))

        // Without focus the field opens no keyboard, so a tap reaches the click listener that
        // shows the pack sheet.
        etPack.isFocusable = false
        etPack.isClickable = true

        // Pack Selection List
        val packSheetDialog = BottomSheetDialog(this)
        // A null parent is fine here because the view becomes the dialog's content.
        val packSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        packSheetDialog.setContentView(packSheetView)
        packAdapter = StringListAdapter(PLAN_DURATIONS, ActionClickListener(this, packSheetDialog))
        packSheetView.rvBottomSheet.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        packSheetView.rvBottomSheet.adapter = packAdapter

        // The field and its end icon both open the same pack sheet.
        etPack.setOnClickListener(BottomSheetShowListener(packSheetDialog, 14))
        tilPack.setEndIconOnClickListener(BottomSheetShowListener(packSheetDialog, 15))

        // Plans List
        plansAdapter = PlansAdapter(plans, PlanClickListener(this))
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = plansAdapter

        // The false argument sets the text without running the dropdown filter.
        etPack.setText(packType, false)
        // Called last because its callbacks use plansAdapter, which must already be initialised.
        loadPlans()
    }

    fun loadPlans() {
        // When the check fails no request is made, and the list keeps whatever it showed before.
        if (isNetworkAvailable(this, true))
            ApiClient.service.lookupDthNumberPlan(
                operator,
                packType,
                RechargePrefs.username,
                RechargePrefs.password,
                RechargePrefs.domain,
                RechargePrefs.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doFinally { hideProgress() }
                .subscribe({
                    // The app-out check runs before the success check, so it also sees failed
                    // responses.
                    showLogoutDialog(it.isAppOut)
                    // For any other status the list is left as it was, and no message is shown.
                    if (it.status == 1) {
                        // A new pack's plans replace those of the pack shown before.
                        plans.clear()
                        // Adds each plan of the response to plans one at a time. The completion callback
                        // then refreshes the adapter once.
                        compositeDisposable.addAll(
                            Observable.just(Gson().fromJson<ArrayList<Plan>>(it.dataList.asJsonArray.toString(), PlanListToken().type))
                                .flatMapIterable { t -> t }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ item ->
                                    plans.add(item)
                                }, { Toast.makeText(this, "$it", Toast.LENGTH_SHORT).show() }) {
                                    // The adapter is still notified when the result is empty, so
                                    // the plans of the previous pack disappear from the screen.
                                    if (plans.isEmpty())
                                        Toast.makeText(this, "No Plans Found.", Toast.LENGTH_SHORT).show()
                                    plansAdapter.notifyDataSetChanged()
                                }
                        )
                    }
                }, {
                    // Shows the throwable's toString, which covers network failures and parsing
                    // errors alike.
                    Toast.makeText(this, "$it", Toast.LENGTH_SHORT).show()
                }).let { compositeDisposable.add(it) }
    }

}
