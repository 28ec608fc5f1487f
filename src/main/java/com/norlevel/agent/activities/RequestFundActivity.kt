/*
 * Builds a fund request form. The user picks a target role, a payment mode and a bank from
 * bottom-sheet pickers, fills in amount, date, reference and remark, then submits through a click
 * listener. Picker, info and submit taps go to separate listener and callback objects that read
 * and write this activity's public fields, so those fields are the state they share.
 * loadPaymentData chooses a bank endpoint from requestToRole, and its RxJava calls deliver on the
 * main thread. handleBankResponse turns a bank response into either the picker's name list or the
 * chosen bank's details.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norlevel.agent.models.Bank
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.utils.*
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_request_fund.*
import app.adapters.StringListAdapter
import app.config.RechargePrefs
import app.listeners2.ClickDispatcher
import app.listeners.BottomSheetClickListener
import listeners.ItemSelectListener
import listeners.RequestFundCallback
import app.listeners.RequestFundClickListener
import app.listeners.ResponseUtils
import app.network.ApiClient

class RequestFundActivity : BaseActivity() {

    /**
     * The selected target role; loadPaymentData compares it with ROLES entries to choose an
     * endpoint, and a value that matches none of them starts no request.
     */
    @JvmField var requestToRole = ""
    /**
     * Empty means the next bank response is read as a list of bank names; non-empty means it is
     * read as that bank's details. The id is sent to both bank endpoints.
     */
    @JvmField var selectedBankId = ""
    @JvmField var selectedBankAccountNo = ""
    @JvmField var paymentMode = ""
    @JvmField var paymentModeName = ""
    @JvmField var referenceNo = ""
    @JvmField var remarkText = ""
    /**
     * Id and text pairs from the last list response; bankNameList receives their texts in the same
     * order.
     */
    var keyValueList = ArrayList<KeyValue>()
    lateinit var requestToAdapter: StringListAdapter
    lateinit var paymentModeAdapter: StringListAdapter
    /**
     * Assigned only when a non-empty bank detail list arrives, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedBank: Bank
    @JvmField var selectedBankName = ""
    @JvmField var selectedBranchAddress = ""
    @JvmField var payerAccountNo = ""
    lateinit var bankAdapter: StringListAdapter
    /**
     * Starts empty and is filled in place by handleBankResponse.
     */
    var bankNameList = ArrayList<String>()
    /**
     * Built once in onCreate along with its view; both are lateinit, so touching them before
     * onCreate throws.
     */
    lateinit var bankDetailsSheet: BottomSheetDialog
    lateinit var bankDetailsView: View

    companion object {
        const val INITIAL_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_fund)

        val root=findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2("Request Fund",root)
        setStatusBarTint(this@RequestFundActivity)

        ivInfo.imageTintList=getPrimaryColorList()
        tilRequestTo.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilPaymentMode.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilBank.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))

        tilBankName.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilBankBranch.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilPayerAccount.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilAmount.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilDate.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilRefNo.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        tilRemark.setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        btnPlaceOrder.backgroundTintList = getPrimaryColorList()

        // Not focusable but clickable, so a tap fires the click listener instead of opening the
        // keyboard; the payment mode, bank and date fields below work the same way.
        etRequestTo.isFocusable=false
        etRequestTo.isClickable=true

        etPaymentMode.isFocusable=false
        etPaymentMode.isClickable=true

        etBank.isFocusable=false
        etBank.isClickable=true


        etDate.isFocusable=false
        etDate.isClickable=true

        // One dialog and one inflated view are shared by the role, payment mode and bank pickers;
        // only the integer given to each listener tells their calls apart.
        val requestToBottomSheet=BottomSheetDialog(this@RequestFundActivity)
        val requestToSheetView=layoutInflater.inflate(R.layout.bottom_sheet,null)
        requestToBottomSheet.setContentView(requestToSheetView)
        requestToSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        // Role "1" sees only the first ROLES entry and role "2" the first two. Any other value,
        // including an empty one, sees the filtered list below.
        val roles= when(RechargePrefs.role){

            "1"->ArrayList(ROLES.take(1))

            "2"->ArrayList(ROLES.take(2))

            else->{
                // every role except the first "Master Distributor" entry
                var masterDistributorRemoved=false

                ArrayList<String>().apply {
                    addAll(
                        ROLES.filter { role ->

                            when {

                                // The flag limits the filter to a single match: ["Master
                                // Distributor", "X", "Master Distributor"] becomes ["X", "Master
                                // Distributor"].
                                !masterDistributorRemoved && role=="Master Distributor" -> {
                                    masterDistributorRemoved=true
                                    false
                                }

                                else -> {
                                    true
                                }
                            }
                        }
                    )
                }

            }
        }

        // The adapter and the dispatcher get the same roles list object.
        requestToAdapter = StringListAdapter(roles, ClickDispatcher(this, roles, requestToBottomSheet))

        etRequestTo.setOnClickListener(BottomSheetClickListener(requestToSheetView,this,requestToBottomSheet,0))

        tilRequestTo.setEndIconOnClickListener(BottomSheetClickListener(requestToSheetView,this,requestToBottomSheet,1))

        paymentModeAdapter=StringListAdapter(TRANSFER_MODES, ItemSelectListener(this,requestToBottomSheet,0))
        etPaymentMode.setOnClickListener(BottomSheetClickListener(requestToSheetView,this,requestToBottomSheet,2))

        tilPaymentMode.setEndIconOnClickListener(BottomSheetClickListener(requestToSheetView,this,requestToBottomSheet,3))




        // Built over bankNameList, which is why that list is later refilled rather than replaced.
        bankAdapter=StringListAdapter(bankNameList, ItemSelectListener(this@RequestFundActivity,requestToBottomSheet,1))
        etBank.setOnClickListener(BottomSheetClickListener(this,requestToSheetView,requestToBottomSheet,
            4))
        tilBank.setEndIconOnClickListener(BottomSheetClickListener(this,requestToSheetView,requestToBottomSheet,
            5))

        // Each watcher only clears an error once its field has text; emptying the field again does
        // not bring the error back.
        etBankName.addOnTextChanged {
            if(it.isNotEmpty()){
                tilBankName.isErrorEnabled =false
            }
        }
        etBankBranch.addOnTextChanged {
            if(it.isNotEmpty()){
                tilBankBranch.isErrorEnabled =false
            }
        }
        etPayerAccount.addOnTextChanged {
            if(it.isNotEmpty()){
                tilPayerAccount.isErrorEnabled =false
            }
        }

        // The error clears only for a whole positive number. "250" clears it, while "0", "-5" and
        // "12.5" do not, because toIntOrNull gives 0, a negative, or null, which falls back to 0.
        etAmount.addOnTextChanged {
            if(it.isNotEmpty()&&(it.toIntOrNull() ?: 0)>0){
                tilAmount.isErrorEnabled =false
            }
        }

        etDate.setOnClickListener(RequestFundClickListener(this,2))

        etRefNo.addOnTextChanged {
            if(it.isNotEmpty()){
                tilRefNo.isErrorEnabled =false
            }
        }
        etRemark.addOnTextChanged {
            if(it.isNotEmpty()){
                tilRemark.isErrorEnabled =false
            }
        }

        bankDetailsSheet= BottomSheetDialog(this@RequestFundActivity)
        bankDetailsView=layoutInflater.inflate(R.layout.bottom_sheet_bank_details,null)
        bankDetailsSheet.setContentView(bankDetailsView)

        // Info, submit and date taps share RequestFundClickListener and are told apart by 0, 1 and
        // 2.
        ivInfo.setOnClickListener(RequestFundClickListener(this,0))

        btnPlaceOrder.setOnClickListener(RequestFundClickListener(this,1))
    }



    /**
     * Requests sponsor bank data with the current selectedBankId and the stored credentials; with
     * no network nothing is sent. The call runs on the IO scheduler and answers on the main
     * thread. RequestFundCallback indices 0 to 3 fill the subscribe, after-terminate, result and
     * error hooks in that order.
     */
    fun fetchBankList(){
        if (isNetworkAvailable(this, true)) {
            val call = ApiClient.service.requestFundSponsorBank(
                selectedBankId,
                RechargePrefs.username,
                RechargePrefs.password,
                RechargePrefs.domain,
                RechargePrefs.securityToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RequestFundCallback(this,0))
                .doAfterTerminate(RequestFundCallback(this,1))
                .subscribe(
                     RequestFundCallback(this,2),
                    RequestFundCallback(this,3)
                )
            // Kept in compositeDisposable along with the other requests.
            compositeDisposable.add(call)
        }
    }


    /**
     * The first role uses the admin bank endpoint with callback indices 4 to 7. The second role
     * (its name compared without spaces) and the third role both use fetchBankList; any other
     * value does nothing.
     */
    fun loadPaymentData(){

            when(requestToRole){

            ROLES[0]->{

                if (isNetworkAvailable(this, true)) {
                    val call = ApiClient.service.requestFundAdminBank(
                        selectedBankId,
                        RechargePrefs.username,
                        RechargePrefs.password,
                        RechargePrefs.domain,
                        RechargePrefs.securityToken
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(RequestFundCallback(this,4))
                        .doAfterTerminate(RequestFundCallback(this,5))
                        .subscribe(
                            RequestFundCallback(this,6),
                            RequestFundCallback(this,7)
                        )
                    compositeDisposable.add(call)
                }
            }

                ROLES[1].replace(" ","")->{

                    fetchBankList()

                }

                ROLES[2]->{

                    fetchBankList()
                }
        }
    }


    // Without a bank id the response carries the bank list, otherwise the details of the chosen bank
    fun handleBankResponse(response: BaseResponse) {

        // Status 1 counts as success; any other status goes to showLogoutDialog with the
        // response's isAppOut flag.
        if (response.status == 1) {

            if(selectedBankId.isEmpty()){
                // Replaces keyValueList with a new list parsed from the response data.
                keyValueList=Gson().fromJson(
                    ResponseUtils.dataListToString(response),
                    object : TypeToken<ArrayList<KeyValue>>() {}.type
                )
                if(keyValueList.isNotEmpty()){
                    // Cleared and refilled in place, not reassigned, because bankAdapter was
                    // created with this list object.
                    bankNameList.clear()
                    bankNameList.addAll(keyValueList.map { it.text })
                    bankAdapter.notifyDataSetChanged()
                }else{
                    // An empty list switches to manual entry. The bank picker and the info icon
                    // are hidden, the detail fields are shown, and the selection is cleared so the
                    // next response is again read as a list.
                    tilBank.hideView()
                    llBankDetail.showView()
                    ivInfo.hideView()
                    selectedBankId=""
                    selectedBankAccountNo=""
                    etBank.setText(selectedBankAccountNo)
                }
            }else{
                // Only the first bank is used; an empty list leaves selectedBank unset and the
                // info icon unchanged.
                val bankList:ArrayList<Bank> =Gson().fromJson(
                    ResponseUtils.dataListToString(response),
                    object : TypeToken<ArrayList<Bank>>() {}.type
                )
                if(bankList.isNotEmpty()){
                    selectedBank=bankList[0]
                    selectedBankName=selectedBank.bankName
                    selectedBranchAddress=selectedBank.branchAddress
                    selectedBankAccountNo=selectedBank.accountNo
                    ivInfo.showView()
                }
            }
        } else {

            showLogoutDialog(response.isAppOut)
        }
    }
}
