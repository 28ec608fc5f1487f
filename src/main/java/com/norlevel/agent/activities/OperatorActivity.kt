/*
 * Shows an order form for one operator passed in through the intent and fetches that operator's
 * configuration. The form collects product quantity, amount, email, mobile and picked files.
 * onCreate reads the OperatorList extra, starts the config request whose response goes to
 * OperatorResponseHandler, seeds placeOrder with the service and operator ids, and wires the
 * inputs. Amount edits run updateFinalAmount, which copies quantity and amount into placeOrder and
 * shows their product. Image picker results are stored in images under the current fileTag and
 * mark the matching file row as selected; submitting is handed to a listener that is given this
 * activity.
 */
package com.norlevel.agent.activities

import app.adapters.StringListAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.norlevel.agent.models.ImageData
import com.norlevel.agent.models.JSONData
import com.norlevel.agent.models.OperatorConfig
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.models.PlaceOrder
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showSnackbar
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import app.config.RechargePrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiClient
import app.listeners.OperatorResponseHandler
import app.listeners.ActionClickListener
import imagepicker.ImagePickerActivity

class OperatorActivity : BaseActivity() {

    lateinit var operator: OperatorList

    var config: OperatorConfig? = null

    var quantities = ArrayList<String>()
    val jsonList = ArrayList<JSONData>()
    val images = ArrayList<ImageData>()

    var fileTag = ""

    var placeOrder = PlaceOrder()

    /**
     * Copies the quantity and amount fields into placeOrder, then shows their product in the final
     * amount field.
     */
    fun updateFinalAmount() {
        placeOrder.productQuantity = findViewById<AutoCompleteTextView>(R.id.etProductQuantity).text.toString()
        placeOrder.amount = findViewById<TextInputEditText>(R.id.etAmount).text.toString().let {
            // An amount too large for an Int counts as 0, as an empty one does.
            if (it.isNotEmpty()) it.toIntOrNull() ?: 0
            else 0
        }

        // The product is an Int times a Long, so it is computed as a Long. Quantity 3 and amount
        // 250 show 750, and quantity 1000 with amount 2,147,483,647 does not wrap. productQuantity
        // must hold digits for toInt to succeed, and onCreate seeds it with "1".
        findViewById<TextInputEditText>(R.id.etFinalAmount).setText((placeOrder.productQuantity.toInt() * placeOrder.amount.toLong()).toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                // A successful pick must carry a data intent with a uri. fileTag names the file
                // slot being filled, so it has to be set before the picker returns.
                val uri = data?.data!!
                // Only a single existing entry with this tag is updated in place. When there are
                // none, or more than one, a new ImageData is appended.
                val imageData = images.filter { it.tag == fileTag }.let {
                    if (it.size > 1) null else it.firstOrNull()
                }

                if (imageData == null) images.add(ImageData(fileTag, uri))
                else imageData.uri = uri

                // Each child of llCustomFilesView is cast to a ConstraintLayout row. The row whose
                // tvFile text equals fileTag has its select button relabelled "File Selected" in
                // bold.
                findViewById<LinearLayout>(R.id.llCustomFilesView).children.forEach {
                    val group = it as ConstraintLayout
                    group.children.forEach { _ ->
                        if (group.findViewById<MaterialTextView>(R.id.tvFile).text == fileTag) {
                            group.findViewById<MaterialButton>(R.id.btnSelectFile).apply {
                                this.text = "File Selected"
                                setTypeface(typeface, Typeface.BOLD)
                            }
                        }
                    }
                }
            }
            // Error result; the message comes in the "extra.error" extra
            ImagePickerActivity.RESULT_ERROR -> {
                findViewById<ConstraintLayout>(R.id.root).showSnackbar(
                    data?.getStringExtra("extra.error") ?: "Unknown Error!"
                )
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.root).showSnackbar("Task Cancelled")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operator)

        // The activity needs an OperatorList extra stored under that class's name; the cast fails
        // if the extra is missing.
        operator =
            intent.getSerializableExtra(OperatorList::class.java.name) as OperatorList

        // The config request runs only when a network is available. It sends the stored domain,
        // credentials and security token along with this operator's id. The progress indicator
        // closes on the first response, and that response goes to OperatorResponseHandler with
        // this activity.
        if (isNetworkAvailable(this, true)) {
            val disposable = ApiClient.service.getOperatorConfig(
                RechargePrefs.domain,
                RechargePrefs.username, RechargePrefs.password,
                operator.operatorID, RechargePrefs.securityToken
            )

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .doOnSubscribe { showProgress() }
                .doOnNext { closeProgress() }

                .subscribe({
                    OperatorResponseHandler(this, 6).accept(it)
                }) {
                    showError(it)
                }

            compositeDisposable.add(disposable)
        }

        // These ids are set right away, without waiting for the config response.
        placeOrder.serviceId = operator.serviceID
        placeOrder.operatorId = operator.operatorID

        setThemeOnToolbar1(operator.operatorName)
        setStatusBarTint(this)

        findViewById<TextInputLayout>(R.id.tilProductInfo).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilProductQuantity).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilEmail).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilMobile).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<MaterialButton>(R.id.btnSubmit).setBackgroundTintList(getPrimaryColorList())

        // Quantity is not typed: the field takes no focus, and the value is chosen from the bottom
        // sheet, starting at 1.
        findViewById<AutoCompleteTextView>(R.id.etProductQuantity).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.etProductQuantity).isClickable = true
        findViewById<AutoCompleteTextView>(R.id.etProductQuantity).setText("1")

        // Non-empty amount text clears the amount error, shows the final amount and recomputes it.
        // Empty text only hides the final amount.
        findViewById<TextInputEditText>(R.id.etAmount).addOnTextChanged {
            if (it.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled = false
                findViewById<TextInputLayout>(R.id.tilFinalAmount).showView()

                updateFinalAmount()
            } else {
                findViewById<TextInputLayout>(R.id.tilFinalAmount).hideView()
            }
        }
        findViewById<TextInputEditText>(R.id.etMobile).addOnTextChanged {
            if (it.isNotEmpty())
                findViewById<TextInputLayout>(R.id.tilMobile).isErrorEnabled = false
        }
        findViewById<TextInputEditText>(R.id.etEmail).addOnTextChanged {
            if (it.isNotEmpty())
                findViewById<TextInputLayout>(R.id.tilEmail).isErrorEnabled = false
        }

        val bottomSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet, null)
        bottomSheet.setContentView(view)

        // The sheet lists the quantities 1 to 1000 as strings. Picks are handled by
        // ActionClickListener, which is given the sheet.
        val adapter = StringListAdapter((1..1000).map { it.toString() }.toMutableList(), ActionClickListener(this, bottomSheet))

        view.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter

        findViewById<AutoCompleteTextView>(R.id.etProductQuantity).setOnClickListener {
            bottomSheet.show()
        }
        findViewById<TextInputLayout>(R.id.tilProductQuantity).setEndIconOnClickListener {
            bottomSheet.show()
        }

        // Submit goes to the ActionClickListener in app.listeners2, a different class from the one
        // the quantity sheet uses.
        findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener(app.listeners2.ActionClickListener(this))
    }
}
