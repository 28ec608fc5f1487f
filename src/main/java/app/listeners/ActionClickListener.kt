/*
 * Routes taps from pickers and dialogs to one of eleven actions, fixed by the constructor that
 * built the listener. Each constructor stores an activity, a second object and a type code from 0
 * to 10, and onClick casts both objects back to the types that code implies. Most branches read
 * the tapped view's tag as an index into a list, copy the chosen entry into activity fields and a
 * text box, then dismiss the bottom sheet. Two branches start network requests answered by
 * consumer objects bound to the activity, one opens an image picker and the last passes the tap to
 * the activity's dialog handler.
 */
package app.listeners

import android.content.res.ColorStateList
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import app.network.ApiClient
import io.reactivex.internal.functions.Functions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.DTHActivity
import com.norlevel.agent.activities.DTHPlansActivity
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.activities.OperatorActivity
import com.norlevel.agent.activities.PostpaidActivity
import com.norlevel.agent.activities.PrepaidActivity
import com.norlevel.agent.activities.RechargeHistoryActivity
import com.norlevel.agent.activities.RegisterActivity
import com.norlevel.agent.aeps.NewAepsActivity
import com.norlevel.agent.models.FilesConfig
import com.norlevel.agent.models.RechargeHistory
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.PLAN_DURATIONS
import com.norlevel.agent.utils.showView
import com.norlevel.agent.utils.STATUSES
import com.v2s.r1v2.R
import imagepicker.ImagePickerBuilder
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.LambdaObserver
import app.config.RechargePrefs
import androidx.appcompat.app.AlertDialog
import listeners.RechargeHistoryCallback

/**
 * Click handler shared by several screens; [type] tells which constructor created it
 * and therefore which action runs on click.
 */
class ActionClickListener : View.OnClickListener {

    /**
     * Activity the click acts on. Its runtime class always matches the one taken by the
     * constructor that set type, which is what lets the unchecked casts in onClick succeed.
     */
    val target: Any
    /**
     * Not always a sheet. It can also be the login View, a FilesConfig, a RechargeHistory or an AlertDialog
     * dialog, depending on the constructor.
     */
    val sheet: Any

    /**
     * Branch selector for onClick, set once by each constructor in declaration order from 0 to 10.
     * Two constructors share OperatorActivity and two share RechargeHistoryActivity, so the second
     * argument's type, not the activity, decides between them.
     */
    val type: Int

    constructor(target: DTHActivity, sheet: BottomSheetDialog) {
        this.type = 0
        this.target = target
        this.sheet = sheet
    }

    constructor(target: DTHPlansActivity, sheet: BottomSheetDialog) {
        this.type = 1
        this.target = target
        this.sheet = sheet
    }

    constructor(target: LoginActivity, navView: View) {
        this.type = 2
        this.target = target
        this.sheet = navView
    }

    constructor(target: OperatorActivity, sheet: BottomSheetDialog) {
        this.type = 3
        this.target = target
        this.sheet = sheet
    }

    constructor(target: OperatorActivity, list: FilesConfig) {
        this.type = 4
        this.target = target
        this.sheet = list
    }

    constructor(target: PostpaidActivity, sheet: BottomSheetDialog) {
        this.type = 5
        this.target = target
        this.sheet = sheet
    }

    constructor(target: PrepaidActivity, sheet: BottomSheetDialog) {
        this.type = 6
        this.target = target
        this.sheet = sheet
    }

    constructor(target: RechargeHistoryActivity, sheet: BottomSheetDialog) {
        this.type = 7
        this.target = target
        this.sheet = sheet
    }

    constructor(target: RechargeHistoryActivity, bean: RechargeHistory) {
        this.type = 8
        this.target = target
        this.sheet = bean
    }

    constructor(target: RegisterActivity, sheet: BottomSheetDialog) {
        this.type = 9
        this.target = target
        this.sheet = sheet
    }

    constructor(target: NewAepsActivity, dialog: AlertDialog) {
        this.type = 10
        this.target = target
        this.sheet = dialog
    }

    /**
     * Tags read here must be Int indexes into the list the branch uses. A non-Int tag throws
     * ClassCastException and an index outside the list throws as well.
     */
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val act = target as DTHActivity
                val sht = sheet as BottomSheetDialog
                // The chosen operator's code is stored in pendingMessage and its name in operator.
                // tvPlans is made visible and updateInfoVisibility is called before the text box
                // shows the name.
                val operator = act.operators[view.tag as Int]
                act.operator = operator.operatorName
                act.pendingMessage = operator.opCode
                act.findViewById<AppCompatTextView>(R.id.tvPlans).showView()
                act.updateInfoVisibility()
                act.findViewById<AutoCompleteTextView>(R.id.etOperator).setText(act.operator)
                sht.dismiss()
            }

            1 -> {
                val act = target as DTHPlansActivity
                val sht = sheet as BottomSheetDialog
                // PLAN_DURATIONS is indexed by the tag, so tag 0 selects its first entry.
                // loadPlans is invoked only after packType and the text box hold the new value.
                act.packType = PLAN_DURATIONS[view.tag as Int]
                act.findViewById<AutoCompleteTextView>(R.id.etPack).setText(act.packType)
                act.loadPlans()
                sht.dismiss()
            }

            2 -> {
                val act = target as LoginActivity
                val navView = sheet as View
                // Hides the keyboard before validating; the flag 2 is
                // InputMethodManager.HIDE_NOT_ALWAYS.
                val inputMethodManager = act.getSystemService("input_method") as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    navView.findViewById<TextInputEditText>(R.id.etMobile).windowToken, 2
                )
                val mobile = navView.findViewById<TextInputEditText>(R.id.etMobile).text.toString()
                // Checks run in order and only the first failure is shown. The order is: empty,
                // then a first character below 6 or not a digit (toIntOrNull gives null, treated
                // as 0), then fewer than 10 characters. For example "5123456789" fails the second
                // check, "98765" fails the third, and "9876543210" goes on to the request.
                if (mobile.isEmpty())
                    navView.findViewById<TextInputLayout>(R.id.tilMobile).error =
                        "Please enter mobile number"
                else if ((mobile.take(1).toIntOrNull() ?: 0) < 6)
                    navView.findViewById<TextInputLayout>(R.id.tilMobile).error =
                        "Number should start with 6, 7, 8 or 9"
                else if (mobile.length < 10)
                    navView.findViewById<TextInputLayout>(R.id.tilMobile).error =
                        "Please enter valid mobile number"
                else {
                    // The spinner is tinted with the primary colour lightened by 0.3 and its
                    // overlay is shown before the connectivity check, so the offline branch has to
                    // hide it again.
                    navView.findViewById<ProgressBar>(R.id.progressBar2).indeterminateTintList =
                        ColorStateList.valueOf(getPrimaryColor().adjustLightness(0.3f))
                    navView.findViewById<FrameLayout>(R.id.progress2).showView()
                    if (act.isNetworkAvailable(true)) {
                        // ANDROID_ID is read only while deviceId is empty, so a value already on
                        // the activity is kept.
                        if (act.deviceId.isEmpty())
                            act.deviceId =
                                Settings.Secure.getString(act.contentResolver, Settings.Secure.ANDROID_ID)
                        // ActivityConsumer codes 3 and 4 bracket the request: 3 runs on
                        // subscription and 4 runs on success, error or dispose.
                        val request = ApiClient.service.forgetPassword(
                            mobile, RechargePrefs.domain
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(ActivityConsumer(act, 3))
                            .doFinally(ActivityConsumer(act, 4))
                        // LambdaObserver takes onNext, onError, onComplete and onSubscribe in that
                        // order. Codes 5 and 6 handle the response and the error, and completion
                        // and subscription need no handling.
                        val observer = LambdaObserver<Any>(
                            ActivityConsumer(act, 5),
                            ActivityConsumer(act, 6),
                            Functions.EMPTY_ACTION,
                            Functions.emptyConsumer()
                        )
                        request.subscribe(observer)
                        // Adding the observer to the activity's compositeDisposable lets clearing
                        // that composite cancel the request and its callbacks.
                        act.compositeDisposable.add(observer)
                    } else {
                        navView.findViewById<FrameLayout>(R.id.progress2).hideView()
                    }
                }
            }

            3 -> {
                val act = target as OperatorActivity
                val sht = sheet as BottomSheetDialog
                // The tag is a zero-based position, so the quantity written is tag plus one: tag 0
                // gives "1" and tag 4 gives "5". updateFinalAmount runs after the new quantity is
                // in place.
                val qty = view.tag as Int
                act.findViewById<AutoCompleteTextView>(R.id.etProductQuantity).setText((qty + 1).toString())
                act.updateFinalAmount()
                sht.dismiss()
            }

            4 -> {
                val act = target as OperatorActivity
                val config = sheet as FilesConfig
                // fileTag is set before the picker starts, recording which config key this pick is
                // for. Picked images are compressed to at most 1024 KB and 1080 by 1080 pixels,
                // written to the app's own Pictures directory, and the picker starts with request
                // code 101.
                act.fileTag = config.keyName
                val builder = ImagePickerBuilder(act)
                builder.compress = true
                builder.setMaxSizeKb(1024)
                builder.maxWidth = 1080
                builder.maxHeight = 1080
                builder.setOutputDir(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
                builder.start(101)
            }

            5 -> {
                val act = target as PostpaidActivity
                val sht = sheet as BottomSheetDialog
                val operator = act.operators[view.tag as Int]
                act.operatorName = operator.operatorName
                act.operatorId = operator.opCode
                act.findViewById<AutoCompleteTextView>(R.id.etOperator).setText(act.operatorName)
                sht.dismiss()
            }

            6 -> {
                val act = target as PrepaidActivity
                val sht = sheet as BottomSheetDialog
                // Same selection as the postpaid branch, except that updatePlansVisibility runs
                // once operatorId is set and before the text box changes.
                val operator = act.operators[view.tag as Int]
                act.operatorName = operator.operatorName
                act.operatorId = operator.opCode
                act.updatePlansVisibility()
                act.findViewById<AutoCompleteTextView>(R.id.etOperator).setText(act.operatorName)
                sht.dismiss()
            }

            7 -> {
                val act = target as RechargeHistoryActivity
                val sht = sheet as BottomSheetDialog
                // STATUSES is indexed by the tag. fetchHistoryByStatus runs once status holds the
                // new value and before the sheet closes.
                act.status = STATUSES[view.tag as Int]
                act.findViewById<AutoCompleteTextView>(R.id.etStatus).setText(act.status)
                act.fetchHistoryByStatus()
                sht.dismiss()
            }

            8 -> {
                val act = target as RechargeHistoryActivity
                val item = sheet as RechargeHistory
                // The complaint is for the RechargeHistory given to the constructor, not for a
                // tag, so one listener serves one history item. When isNetworkAvailable fails,
                // nothing else runs and the button and progress bar keep their state.
                val orderId = item.orderID
                if (act.isNetworkAvailable(true)) {
                    act.layoutDetails.findViewById<MaterialButton>(R.id.btnComplain).hideView()
                    act.layoutDetails.findViewById<ProgressBar>(R.id.progressBar).showView()
                    val request = ApiClient.service.placeRechargeComplaint(
                        orderId,
                        RechargePrefs.username,
                        RechargePrefs.password,
                        "json",
                        RechargePrefs.domain,
                        RechargePrefs.securityToken
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    // RechargeHistoryCallback codes 8 and 9 take the response and the error. No
                    // subscribe or finally hooks are attached, so this branch does not itself
                    // restore the complain button or hide the progress bar.
                    val observer = LambdaObserver<Any>(
                        RechargeHistoryCallback(act, 8),
                        RechargeHistoryCallback(act, 9),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    )
                    request.subscribe(observer)
                    act.compositeDisposable.add(observer)
                }
            }

            9 -> {
                val act = target as RegisterActivity
                val sht = sheet as BottomSheetDialog
                val stateBean = act.stateList[view.tag as Int]
                // The entry's text goes into partnerId and is what the field shows, while its
                // value is kept in state.
                act.partnerId = stateBean.text
                act.state = stateBean.value
                act.findViewById<AutoCompleteTextView>(R.id.etState).setText(act.partnerId)
                sht.dismiss()
            }

            else -> {
                // Reached only by type 10, since each code from 0 to 9 has its own branch.
                val act = target as NewAepsActivity
                val dlg = sheet as AlertDialog
                act.onDialogOkClicked(dlg, view)
            }
        }
    }
}
