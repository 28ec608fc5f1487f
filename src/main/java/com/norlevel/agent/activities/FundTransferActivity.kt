/*
 * Transfers an amount to a downline member, identified by member ID or mobile, with the amount
 * entered twice. A member can arrive preselected through the intent, and then its details are
 * shown at once. Otherwise memberId and mobile must be set before fetchMemberDetails queries the
 * API. selectedMember is the shared state that showMemberDetails renders and that clearing the
 * member field resets. The downline list loads on open, and API stages and clicks go to
 * FundTransferCallback and FundTransferClickListener under numeric codes.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import app.config.RechargePrefs
import app.listeners.FundTransferCallback
import app.listeners.FundTransferClickListener
import app.listeners.FundTransferFocusListener
import com.norlevel.agent.models.MemberReport
import app.network.ApiClient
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
import kotlinx.android.synthetic.main.activity_fund_transfer.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

class FundTransferActivity : BaseActivity() {
    /**
     * Request parameters for fetchMemberDetails; they stay empty until a member is chosen.
     */
    @JvmField var memberId: String = ""
    @JvmField var mobile: String = ""

    @JvmField var amount: String = ""

    var selectedMember = MemberReport()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_transfer)

        // The extra is keyed by MemberReport's class name, and a value of another type makes the
        // cast throw. This block runs before the text watcher below is attached, so setting the
        // text here does not trigger its empty-field reset.
        if (intent.hasExtra(MemberReport::class.java.name)) {
            selectedMember =
                intent?.getSerializableExtra(MemberReport::class.java.name) as MemberReport

            etMemberId.setText(selectedMember.mobile)
            memberId = selectedMember.memID
            mobile = selectedMember.mobile
            showMemberDetails()
        }

        setThemeOnToolbar1(R.string.fund_transfer)
        setStatusBarTint(this)

        tilMemberId.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        tilAmount.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        tilConfirmAmount.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))

        btnTransfer.backgroundTintList = getPrimaryColorList()

        tilMemberId.setEndIconOnClickListener(
            FundTransferClickListener(
                this,
                0
            )
        )
        // Emptying the field hides the details panel and drops the chosen member and mobile, so
        // details of a previous member are not left on screen.
        etMemberId.addOnTextChanged { text ->
            if (text.isNotEmpty()) tilMemberId.isErrorEnabled = false
            else {
                llDetails.hideView()
                selectedMember = MemberReport()
                mobile = ""
            }
        }
        // Focus changes on the member field are handled by FundTransferFocusListener.
        etMemberId.onFocusChangeListener = FundTransferFocusListener(this)
        etAmount.addOnTextChanged { text ->
            if (text.isNotEmpty()) tilAmount.isErrorEnabled = false
        }
        etConfirmAmount.addOnTextChanged { text ->
            if (text.isNotEmpty()) tilConfirmAmount.isErrorEnabled = false
        }

        // Code 1 handles the transfer button; code 0 above handles the member field's end icon.
        btnTransfer.setOnClickListener(FundTransferClickListener(this, 1))


        if (isNetworkAvailable(this, true)) {
            // Codes 0 to 3 cover subscription start, termination or disposal, the downline result
            // and errors, in that order.
            val api = ApiClient.service.getDownlineMembers(
                RechargePrefs.instance.username, RechargePrefs.instance.password,
                "json", RechargePrefs.instance.domain,
                RechargePrefs.instance.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FundTransferCallback(this, 0))
                .doFinally(FundTransferCallback(this, 1))
            // observer with success and error handlers
            val observer = LambdaObserver(
                FundTransferCallback(this, 2),
                FundTransferCallback(this, 3),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
            api.subscribe(observer)
            compositeDisposable.add(observer)
        }
    }

    /**
     * Renders whatever selectedMember currently holds into the details panel and makes it visible;
     * the balance is formatted through the R.string.balance template.
     */
    fun showMemberDetails() {
        llDetails.showView()
        tvName.text = selectedMember.name
        tvMemberId.text = selectedMember.memID
        tvRole.text = selectedMember.post
        tvBalance.text = getString(R.string.balance, selectedMember.balance)
    }

    /**
     * Queries with the current memberId and mobile fields, so both must be set first; nothing is
     * requested when isNetworkAvailable returns false. Codes 8 to 11 follow the same start, end,
     * result and error order as codes 0 to 3 of the downline call.
     */
    fun fetchMemberDetails() {
        if (isNetworkAvailable(this, true)) {
            val api = ApiClient.service.memberReport(memberId, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FundTransferCallback(this, 8))
                .doFinally(FundTransferCallback(this, 9))
                .subscribe(
                    FundTransferCallback(this, 10),
                    FundTransferCallback(this, 11)
                )
            compositeDisposable.add(api)
        }
    }

}
