/*
 * Shows a form that either creates a member or, when the launching intent carries a serialized
 * MemberReport, edits that member. onCreate tints the inputs, wires four bottom-sheet pickers and
 * clears field errors as input arrives. Two pickers use fixed string lists and two use key/value
 * lists that start empty. It then fills the form from the report in edit mode, or hides edit-only
 * fields otherwise. Last, if the network is available, it starts a groups request and a states
 * request off the main thread, routes their callbacks through numbered AddMemberDispatcher
 * instances, and registers both with compositeDisposable.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ActionClickListener
import app.adapters.KeyValueAdapter
import app.adapters.StringListAdapter
import app.config.RechargePrefs
import io.reactivex.internal.functions.Functions
import app.listeners.AddMemberDispatcher
import app.listeners.BottomSheetShowListener
import app.listeners.OptionClickListener
import app.listeners.SheetSelectionCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import app.network.ApiClient
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

/**
 * Holds per-field text buffers, the edit flag, and the two key/value lists that the activity
 * shares with its state and group picker adapters.
 */
class AddMemberActivity : BaseActivity() {
    /**
     * Assigned only in the edit branch of onCreate; reading it when the intent had no MemberReport
     * throws UninitializedPropertyAccessException.
     */
    lateinit var memberReport: MemberReport
    /**
     * Each text buffer starts as an empty string rather than null, so a reader can test its length
     * without a null check.
     */
    var firstNameText: String = ""
    var lastNameText: String = ""
    var mobileText: String = ""
    var emailText: String = ""
    var genderText: String = ""
    var ageText: String = ""
    var companyText: String = ""
    var stateText: String = ""
    var cityText: String = ""
    var addressText: String = ""
    var panNumberText: String = ""
    var nameOnPanText: String = ""
    var groupText: String = ""
    var userIdText: String = ""
    var passwordText: String = ""
    /**
     * Set to true only at the end of the edit branch in onCreate; it stays false when adding a new
     * member.
     */
    var isEditMode: Boolean = false
    var childMemberIdText: String = ""
    var sponsorIdText: String = ""
    var statusText: String = ""
    /**
     * Starts empty and is handed to groupAdapter, so the group sheet has no rows until entries are
     * put into this list.
     */
    var groupItems: ArrayList<KeyValue> = ArrayList<KeyValue>()
    lateinit var groupAdapter: KeyValueAdapter
    /**
     * Follows the same pattern as groupItems and backs the state sheet through stateAdapter.
     */
    var stateItems: ArrayList<KeyValue> = ArrayList<KeyValue>()
    lateinit var stateAdapter: KeyValueAdapter

    /**
     * The layout must be set before any findViewById call here. Network requests start only at the
     * very end, after every adapter, listener and form value is in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)
        setStatusBarTint(this@AddMemberActivity)
        // Fifteen input layouts get the same colour: the primary colour passed through
        // adjustLightness with 0.20f, recomputed for each call. The child member id and status
        // layouts are not tinted here.
        setInputLayoutColor(
            findViewById(R.id.tilFirstName),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilLastName),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilMobile),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilEmail),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilGender),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilAge),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilCompany),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilState),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilCity),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilAddress),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilPANNumber),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilNameOnPAN),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilGroup),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilUserId),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilPassword),
            adjustLightness(getPrimaryColor(), 0.20f)
        )
        // The proceed button's background follows the primary colour state list instead of a fixed
        // tint.
        findViewById<MaterialButton>(R.id.btnProceed).setBackgroundTintList(getPrimaryColorList())
        // These picker fields cannot take focus but stay clickable. The keyboard never opens for
        // them, and a tap reaches the click listener that shows the matching bottom sheet instead
        // of letting the user type.
        findViewById<AutoCompleteTextView>(R.id.etGender).setFocusable(false)
        findViewById<AutoCompleteTextView>(R.id.etGender).setClickable(true)
        findViewById<AutoCompleteTextView>(R.id.etState).setFocusable(false)
        findViewById<AutoCompleteTextView>(R.id.etState).setClickable(true)
        findViewById<AutoCompleteTextView>(R.id.etGroup).setFocusable(false)
        findViewById<AutoCompleteTextView>(R.id.etGroup).setClickable(true)
        findViewById<AutoCompleteTextView>(R.id.etStatus).setFocusable(false)
        findViewById<AutoCompleteTextView>(R.id.etStatus).setClickable(true)
        // Bottom sheet pickers for gender, state, group and status
        val bottomSheetDialog1: BottomSheetDialog = BottomSheetDialog(this@AddMemberActivity)
        // A separate bottom_sheet view is inflated for each of the four dialogs, so no
        // RecyclerView or adapter is shared between pickers.
        val bottomSheetView1: View = getLayoutInflater().inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog1.setContentView(bottomSheetView1)
        // The gender choices are fixed. OptionClickListener gets this same list, the dialog and
        // index 0; the status picker's listener gets index 1.
        val spinnerItems: ArrayList<String> = arrayListOf(
            "Male",
            "Female"
        )
        val stringListAdapter: StringListAdapter = StringListAdapter(
            spinnerItems,
            OptionClickListener(this@AddMemberActivity, spinnerItems, bottomSheetDialog1, 0)
        )
        bottomSheetView1.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setLayoutManager(LinearLayoutManager(this@AddMemberActivity, RecyclerView.VERTICAL, false))
        bottomSheetView1.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setAdapter(stringListAdapter)
        // The field and its end icon both open the same dialog. Each BottomSheetShowListener gets
        // its own number, 0 to 7 across the four pickers, and none repeats.
        findViewById<AutoCompleteTextView>(R.id.etGender).setOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog1,
                2
            )
        )
        findViewById<TextInputLayout>(R.id.tilGender).setEndIconOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog1,
                3
            )
        )
        val bottomSheetDialog2: BottomSheetDialog = BottomSheetDialog(this@AddMemberActivity)
        val bottomSheetView2: View = getLayoutInflater().inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog2.setContentView(bottomSheetView2)
        // stateAdapter is assigned here, well before the requests start, and reports taps through
        // SheetSelectionCallback with 0; the group adapter uses 1.
        stateAdapter = KeyValueAdapter(
            stateItems,
            SheetSelectionCallback(this@AddMemberActivity, bottomSheetDialog2, 0)
        )
        bottomSheetView2.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setLayoutManager(LinearLayoutManager(this@AddMemberActivity, RecyclerView.VERTICAL, false))
        bottomSheetView2.findViewById<RecyclerView>(R.id.rvBottomSheet).setAdapter(stateAdapter)
        findViewById<AutoCompleteTextView>(R.id.etState).setOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog2,
                4
            )
        )
        findViewById<TextInputLayout>(R.id.tilState).setEndIconOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog2,
                5
            )
        )
        val bottomSheetDialog3: BottomSheetDialog = BottomSheetDialog(this@AddMemberActivity)
        val bottomSheetView3: View = getLayoutInflater().inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog3.setContentView(bottomSheetView3)
        groupAdapter = KeyValueAdapter(
            groupItems,
            SheetSelectionCallback(this@AddMemberActivity, bottomSheetDialog3, 1)
        )
        bottomSheetView3.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setLayoutManager(LinearLayoutManager(this@AddMemberActivity, RecyclerView.VERTICAL, false))
        bottomSheetView3.findViewById<RecyclerView>(R.id.rvBottomSheet).setAdapter(groupAdapter)
        findViewById<AutoCompleteTextView>(R.id.etGroup).setOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog3,
                6
            )
        )
        findViewById<TextInputLayout>(R.id.tilGroup).setEndIconOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog3,
                7
            )
        )
        val bottomSheetDialog4: BottomSheetDialog = BottomSheetDialog(this@AddMemberActivity)
        val bottomSheetView4: View = getLayoutInflater().inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog4.setContentView(bottomSheetView4)
        // The status values are fixed. This picker is reachable only in edit mode, because the add
        // branch hides tilStatus.
        val statusItems: ArrayList<String> = arrayListOf(
            "Activate",
            "Deactivate"
        )
        val statusAdapter: StringListAdapter = StringListAdapter(
            statusItems,
            OptionClickListener(this@AddMemberActivity, statusItems, bottomSheetDialog4, 1)
        )
        bottomSheetView4.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setLayoutManager(LinearLayoutManager(this@AddMemberActivity, RecyclerView.VERTICAL, false))
        bottomSheetView4.findViewById<RecyclerView>(R.id.rvBottomSheet)
            .setAdapter(statusAdapter)
        findViewById<AutoCompleteTextView>(R.id.etStatus).setOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog4,
                0
            )
        )
        findViewById<TextInputLayout>(R.id.tilStatus).setEndIconOnClickListener(
            BottomSheetShowListener(
                bottomSheetDialog4,
                1
            )
        )
        // Clear a field's error as soon as it gets input
        addOnTextChanged(
            findViewById(R.id.etFirstName),
            object : Function1<String, Unit> {
                // The error is cleared only when the text becomes non-empty; emptying the field
                // again does not restore it. Age, PAN number, name on PAN, group, status and child
                // member id get no such listener.
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilFirstName).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etLastName), object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilLastName).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etMobile),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilMobile).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etEmail),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilEmail).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etGender),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilGender).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etCompany), object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilCompany).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etState),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilState).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etCity), object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilCity).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etAddress),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilAddress).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etUserId),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilUserId).isErrorEnabled = false
                    }
                }
            })
        addOnTextChanged(
            findViewById(R.id.etPassword),
            object : Function1<String, Unit> {
                override fun invoke(string: String) {
                    if (string.length > 0) {
                        findViewById<TextInputLayout>(R.id.tilPassword).isErrorEnabled = false
                    }
                }
            })
        // The handler is attached before the edit-mode check, but onCreate runs to completion
        // before any tap is handled. So isEditMode and memberReport already hold their final
        // values when the button can first be pressed.
        findViewById<MaterialButton>(R.id.btnProceed)
            .setOnClickListener(ActionClickListener(this@AddMemberActivity))
        // An existing member in the intent means edit mode
        if (getIntent().hasExtra(MemberReport::class.java.getName())) {
            // hasExtra guards this read, and the key is the MemberReport class name. An extra of
            // another type stored under that key would make the cast throw ClassCastException.
            memberReport = getIntent()?.getSerializableExtra(MemberReport::class.java.getName()) as MemberReport
            setThemeOnToolbar2(
                "Update Member",
                findViewById(R.id.root)
            )
            // Password is hidden when editing. The child member id and mobile become non-focusable
            // but stay clickable, so their values are shown but cannot be retyped.
            hideView(findViewById(R.id.tilPassword))
            findViewById<MaterialButton>(R.id.btnProceed)
                .setText(getString(R.string.proceed_to_update))
            findViewById<TextInputEditText>(R.id.etChildMemberId).setFocusable(false)
            findViewById<TextInputEditText>(R.id.etChildMemberId).setClickable(true)
            findViewById<TextInputEditText>(R.id.etMobile).setFocusable(false)
            findViewById<TextInputEditText>(R.id.etMobile).setClickable(true)
            // The first space-separated word of the stored name becomes the first name. For
            // example, "Ravi Kumar Shah" gives "Ravi" here and "Kumar Shah" below.
            findViewById<TextInputEditText>(R.id.etFirstName).setText(
                memberReport.getName().split(" ")[0]
            )
            // The rest of the name is the last name; a single-word name leaves it empty.
            findViewById<TextInputEditText>(R.id.etLastName).setText(
                memberReport.getName().split(" ", limit = 2).getOrElse(1) { "" }
            )
            findViewById<TextInputEditText>(R.id.etChildMemberId).setText(memberReport.getMemID())
            findViewById<TextInputEditText>(R.id.etMobile).setText(memberReport.getMobile())
            findViewById<TextInputEditText>(R.id.etEmail).setText(memberReport.getEmail())
            // Gender, state and status are written straight into their picker fields, so a stored
            // value outside the fixed choice lists still appears as is.
            findViewById<AutoCompleteTextView>(R.id.etGender).setText(memberReport.getGender())
            findViewById<TextInputEditText>(R.id.etAge).setText(memberReport.getAge())
            findViewById<TextInputEditText>(R.id.etCompany).setText(memberReport.getCompany())
            findViewById<AutoCompleteTextView>(R.id.etState).setText(memberReport.getState())
            findViewById<TextInputEditText>(R.id.etCity).setText(memberReport.getCity())
            // Only getAddress1 fills the address field.
            findViewById<TextInputEditText>(R.id.etAddress).setText(memberReport.getAddress1())
            findViewById<TextInputEditText>(R.id.etPANNumber).setText(memberReport.getPanNumber())
            findViewById<TextInputEditText>(R.id.etNameOnPAN)
                .setText(memberReport.getNameOnPANCard())
            findViewById<TextInputEditText>(R.id.etUserId).setText(memberReport.getUserId())
            findViewById<AutoCompleteTextView>(R.id.etStatus).setText(memberReport.getStatus())
            // card2 is shown only in edit mode. It carries read-only sponsor id, the tvDate view
            // filled from getColumn1, minimum balance and capping.
            showView(findViewById(R.id.card2))
            findViewById<AppCompatTextView>(R.id.tvSponsorId).setText(memberReport.getSponsorId())
            findViewById<AppCompatTextView>(R.id.tvDate).setText(memberReport.getColumn1())
            // The minimum balance is formatted through the balance string resource, with getMinbal
            // as its argument.
            findViewById<AppCompatTextView>(R.id.tvMinimum).setText(
                getString(
                    R.string.balance, memberReport.getMinbal()
                )
            )
            findViewById<AppCompatTextView>(R.id.tvCapping).setText(memberReport.getCapping())
            // Set last, after every field is filled, so the flag turns true only once the form
            // holds the report's values.
            isEditMode = true
        } else {
            setThemeOnToolbar2(
                "Add Member",
                findViewById(R.id.root)
            )
            // A new member has no child member id or status yet, so both layouts are hidden.
            // showView is not called for card2 on this path.
            hideView(findViewById(R.id.tilChildMemberId))
            hideView(findViewById(R.id.tilStatus))
            findViewById<MaterialButton>(R.id.btnProceed)
                .setText(getString(R.string.proceed_to_add))
        }
        // Each request checks the network on its own. If a check fails, that request is skipped
        // and its picker list keeps its starting empty contents.
        if (isNetworkAvailable(this@AddMemberActivity, true)) {
            // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread)
            // delivers results where views can be touched. The groups call sends the stored
            // username, password, domain and security token. doFinally runs after success, error
            // or disposal.
            val groupsRequest = ApiClient.service.getGroups(
                RechargePrefs.username,
                RechargePrefs.password,
                RechargePrefs.domain,
                RechargePrefs.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AddMemberDispatcher(this, 12))
                .doFinally(AddMemberDispatcher(this, 13))
            // The success and error consumers are dispatchers 14 and 15; 12 and 13 sit on
            // subscribe and finally. The onComplete action and onSubscribe consumer are empty
            // no-ops.
            val groupsObserver = LambdaObserver(
                AddMemberDispatcher(this, 14),
                AddMemberDispatcher(
                    this, 15
                ), Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
            groupsRequest.subscribeWith(groupsObserver)
            // The observer is also a Disposable. Adding it to compositeDisposable means clearing
            // or disposing that container cancels the request if it is still running.
            compositeDisposable.add(groupsObserver)
        }
        if (isNetworkAvailable(this@AddMemberActivity, true)) {
            // The states call sends only the domain. It follows the same pattern, with dispatchers
            // 0 to 3 in subscribe, finally, success and error order.
            val statesRequest = ApiClient.service.getStates(
                RechargePrefs.domain
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AddMemberDispatcher(this, 0))
                .doFinally(AddMemberDispatcher(this, 1))
            val statesObserver = LambdaObserver(
                AddMemberDispatcher(this, 2),
                AddMemberDispatcher(
                    this, 3
                ), Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
            statesRequest.subscribeWith(statesObserver)
            compositeDisposable.add(statesObserver)
        }
    }
}
