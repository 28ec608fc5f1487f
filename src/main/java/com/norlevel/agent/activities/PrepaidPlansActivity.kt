/*
 * Shows prepaid plans for the operator and number passed in the launching intent, fetched from the
 * remote service and listed in a RecyclerView. onCreate reads the extras and then takes one of two
 * paths: in best-offer mode it fixes zone and type to preset entries and loads at once; otherwise
 * it makes the zone and type fields open one shared bottom-sheet picker whose item clicks go to
 * PrepaidPickerClickListener. loadPlans sends the selections and the stored credentials on an IO
 * thread, returns to the main thread, and routes the subscribe, finally, success and error events
 * to separate PrepaidPlansCallback instances. The plans list is the same instance PlansAdapter
 * displays.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PlansAdapter
import app.adapters.StringListAdapter
import app.listeners2.ActionClickListener as PlanClickListener
import app.config.RechargePrefs
import app.listeners.PrepaidPickerClickListener
import listeners.PrepaidPlansCallback
import app.network.ApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.Plan
import com.norlevel.agent.utils.CIRCLES as zoneList
import com.norlevel.agent.utils.RECHARGE_TYPES as typeList
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PrepaidPlansActivity : BaseActivity() {

    /**
     * Filled from the intent extras in onCreate; a missing extra leaves an empty string or false.
     */
    var operator: String = ""
    var number: String = ""
    var bestOffer = false
    /**
     * zone and type are sent to the service exactly as they stand whenever loadPlans runs, so
     * outside best-offer mode they are empty until a selection sets them.
     */
    var zone: String = ""
    var type: String = ""

    /**
     * Both stay null in best-offer mode, because they are created only in the picker branch of
     * onCreate.
     */
    var zoneAdapter: StringListAdapter? = null
    var typeAdapter: StringListAdapter? = null
    lateinit var plansAdapter: PlansAdapter
    /**
     * Handed by reference to PlansAdapter, so changes to this list appear only after the adapter
     * is notified.
     */
    var plans: ArrayList<Plan> = arrayListOf()


    fun loadPlans() {
        // With no network the method returns without sending a request or touching the progress
        // callbacks.
        if (!isNetworkAvailable(this, true)) {
            return
        }
        // Each RxJava slot (subscribe, finally, success, error) gets its own callback instance
        // with a distinct code, and results are delivered on the main thread.
        val disposable =
            ApiClient.service.lookupPrepaidNumberPlan(
                operator, zone, type, number,
                RechargePrefs.username,
                RechargePrefs.password,
                RechargePrefs.domain,
                RechargePrefs.securityToken
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PrepaidPlansCallback(this, 0))
                .doFinally(PrepaidPlansCallback(this, 1))
                .subscribe(
                    PrepaidPlansCallback(this, 2),
                    PrepaidPlansCallback(this, 3)
                )

        // Kept in the inherited compositeDisposable so the request can be disposed along with the
        // others it holds.
        compositeDisposable.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_plans)

        operator = intent?.getStringExtra("Operator") ?: ""
        number = intent?.getStringExtra("Number") ?: ""
        bestOffer = intent?.getBooleanExtra("BestOffer", false) ?: false

        setThemeOnToolbar1(R.string.prepaid_plans)

        setStatusBarTint(this)

        // Best-offer mode hides the selection card, fills both fields so the fixed choice is still
        // visible, and loads without user input.
        if (bestOffer) {
            hideView(findViewById<MaterialCardView>(R.id.card))
            // Requires zoneList to have at least 5 entries and typeList at least 10; shorter lists
            // make these lookups throw.
            zone = zoneList[4]
            findViewById<AutoCompleteTextView>(R.id.etZone).setText(zone)
            type = typeList[9]
            findViewById<AutoCompleteTextView>(R.id.etType).setText(type)
            loadPlans()
        } else {
            // Both input layouts get the primary colour passed through adjustLightness with the
            // same 0.2f factor.
            setInputLayoutColor(
                findViewById<TextInputLayout>(R.id.tilZone),
                adjustLightness(
                    getPrimaryColor(),
                    0.2f
                )
            )
            setInputLayoutColor(
                findViewById<TextInputLayout>(R.id.tilType),
                adjustLightness(
                    getPrimaryColor(),
                    0.2f
                )
            )
            // Not focusable but clickable, so a tap runs the click listener instead of opening the
            // keyboard for typing.
            findViewById<AutoCompleteTextView>(R.id.etZone).isFocusable = false
            findViewById<AutoCompleteTextView>(R.id.etZone).isClickable = true
            // One sheet serves both pickers; the list it shows is set when it is opened
            val pickerSheet = BottomSheetDialog(this)
            val pickerSheetView: View = layoutInflater.inflate(R.layout.bottom_sheet, null)
            pickerSheet.setContentView(pickerSheetView)
            pickerSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // Both adapters get a listener built on the same sheet but with different codes, which
            // is what separates a zone pick from a type pick.
            zoneAdapter = StringListAdapter(
                zoneList,
                PrepaidPickerClickListener(this, pickerSheet, 0)
            )

            // The field and its end icon both swap the zone adapter in before showing, because the
            // shared sheet may still hold the type list.
            findViewById<AutoCompleteTextView>(R.id.etZone).setOnClickListener {
                pickerSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = zoneAdapter
                pickerSheet.show()
            }

            findViewById<TextInputLayout>(R.id.tilZone).setEndIconOnClickListener {
                pickerSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = zoneAdapter
                pickerSheet.show()
            }
            findViewById<AutoCompleteTextView>(R.id.etType).isFocusable = false
            findViewById<AutoCompleteTextView>(R.id.etType).isClickable = true
            typeAdapter = StringListAdapter(
                typeList,
                PrepaidPickerClickListener(this, pickerSheet, 1)
            )
            // Mirrors the zone wiring with typeAdapter, again replacing whatever list the sheet
            // showed last.
            findViewById<AutoCompleteTextView>(R.id.etType).setOnClickListener {
                pickerSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = typeAdapter
                pickerSheet.show()
            }
            findViewById<TextInputLayout>(R.id.tilType).setEndIconOnClickListener {
                pickerSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = typeAdapter
                pickerSheet.show()
            }

        }

        // Built after both branches; in best-offer mode loadPlans has already started, but its
        // results are posted to the main thread and so arrive after this assignment.
        plansAdapter = PlansAdapter(plans, PlanClickListener(this))
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = plansAdapter

    }
}
