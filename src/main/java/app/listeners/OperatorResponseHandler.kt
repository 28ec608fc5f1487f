/*
 * Receives the operator screen's asynchronous results and UI callbacks, with the kind given at
 * construction deciding how accept() treats each value. Kinds 0 and 4 show the progress indicator
 * and run() hides it; kind 2 reports the outcome of a submitted request; kind 6 turns a config
 * response into the screen's description, amount, generated input fields, file pickers and image
 * slider. Throwables from kind 3 and unmatched kinds go to an error dialog. Parsed data is kept on
 * OperatorActivity in config and quantities, which onSlideClick later reads to open the zoom view.
 */
package app.listeners

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.animations.DescriptionAnimation
import com.glide.slider.library.slidertypes.DefaultSliderView
import com.glide.slider.library.indicators.PagerIndicator
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.norlevel.agent.activities.OperatorActivity
import com.norlevel.agent.activities.ZoomImageActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.FilesConfig
import com.norlevel.agent.models.LayoutConfig
import com.norlevel.agent.models.OperatorConfig
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showView
import com.norlevel.agent.utils.addOnTextChanged
import com.v2s.r1v2.R
import java.util.Objects
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import com.google.gson.Gson
import com.bumptech.glide.request.RequestOptions

// kind selects which of the operator screen's callbacks this instance serves
class OperatorResponseHandler(val activity: OperatorActivity, val kind: Int) : Consumer<Any?>, Action, SliderLayout.OnSlideClickListener {

    /**
     * The value's type depends on kind: kinds 2 and 6 cast it to BaseResponse, kind 3 and every
     * kind not listed cast it to Throwable, and kinds 0 and 4 ignore it.
     */
    override fun accept(o: Any?) {
        when (kind) {
            0 -> {
                activity.showProgress()
            }

            2 -> {
                val response = o as BaseResponse
                // Status 1 counts as success and the message dialog then carries
                // OperatorSuccessAction; any other status shows the same message with
                // EMPTY_ACTION.
                if (response.status == 1) {
                    activity.alertDialog(response.msg, OperatorSuccessAction(activity))
                } else {
                    activity.alertDialog(response.msg, EMPTY_ACTION)
                }
            }

            3 -> {
                val e = o as Throwable
                e.showErrorDialog(activity)
            }

            4 -> {
                activity.showProgress()
            }

            6 -> {
                val response = o as BaseResponse
                if (response.status == 1) {
                    // dataList is turned back into JSON text and parsed by Gson into an
                    // OperatorConfig stored on the activity; everything below runs only when that
                    // gives a non-null config.
                    activity.config = Gson().fromJson(response.dataList.asJsonObject.toString(), OperatorConfig::class.java)
                    if (activity.config != null) {
                        // image paths arrive joined by '#'
                        if (activity.config!!.imagesPath != null) {
                            // A value such as "a#b" becomes the list [a, b] and replaces
                            // quantities; a value without '#' is appended to the existing list as
                            // one path.
                            if (activity.config!!.imagesPath!!.contains("#")) {
                                activity.quantities = activity.config!!.imagesPath!!.split("#") as ArrayList<String>
                            } else {
                                activity.quantities.add(activity.config!!.imagesPath!!)
                            }
                        }
                        // With no image paths, one default image is added so the slider always has
                        // at least one slide.
                        if (activity.quantities.isEmpty()) {
                            activity.quantities.add("http://slider.example//Retailer/vas/slider/images/no-image-available.jpg")
                        }
                        // The product info field is made read-only, used only for display.
                        activity.findViewById<TextInputEditText>(R.id.etProductInfo).setFocusable(false)
                        activity.findViewById<TextInputEditText>(R.id.etProductInfo).setClickable(false)
                        activity.findViewById<TextInputEditText>(R.id.etProductInfo).setFocusableInTouchMode(false)
                        // A non-empty description is rendered as HTML, with FROM_HTML_MODE_COMPACT
                        // on API 24 and above and the one-argument form below; trim() drops
                        // surrounding whitespace, and the movement method set after it makes links
                        // tappable.
                        if (activity.config!!.oPDescription.length > 0) {
                            activity.findViewById<TextInputEditText>(R.id.etProductInfo).setText(
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                                    activity.config!!.oPDescription,
                                    Html.FROM_HTML_MODE_COMPACT
                                ).trim() else Html.fromHtml(activity.config!!.oPDescription).trim()
                            )
                            activity.findViewById<TextInputEditText>(R.id.etProductInfo).setMovementMethod(LinkMovementMethod.getInstance())
                        } else {
                            activity.findViewById<TextInputEditText>(R.id.etProductInfo).setText("Product description not available")
                        }
                        // Amount type 2 fills both amount fields with fixedAmount and stops edits
                        // to the amount; other types leave the amount to the user.
                        if (activity.config!!.operatorAmountType == 2) {
                            activity.findViewById<TextInputEditText>(R.id.etAmount).setText(activity.config!!.fixedAmount.toString())
                            activity.findViewById<TextInputEditText>(R.id.etFinalAmount).setText(activity.config!!.fixedAmount.toString())
                            activity.findViewById<TextInputEditText>(R.id.etAmount).setFocusable(false)
                            activity.findViewById<TextInputEditText>(R.id.etAmount).setClickable(false)
                        }
                        // The container is cleared before fields are added, so a repeated response
                        // replaces the generated fields instead of adding a second set.
                        val parameters = Gson().fromJson<ArrayList<LayoutConfig>>(activity.config!!.parameterJSON, LayoutConfigListToken().type)
                        activity.findViewById<LinearLayout>(R.id.llCustomViews).removeAllViews()
                        for (i in parameters) {
                            // Inflated with no parent, so the root's layout attributes are dropped
                            // and addView gives it default layout parameters.
                            val layout = LayoutInflater.from(activity).inflate(R.layout.text_input_layout, null) as TextInputLayout
                            setInputLayoutColor(layout, adjustLightness(getPrimaryColor(), 0.2f))
                            layout.setHint(i.keyName)
                            val editText = layout.editText as TextInputEditText
                            editText.setText(i.keyValue)
                            // Maximum length and keyboard type come from the parameter; only
                            // inputValueType 2 gives a numeric field, so 0, 1 or 3 all give plain
                            // text.
                            editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(i.inputLength.toInt())))
                            editText.setInputType(if (i.inputValueType.toInt() == 1 || i.inputValueType.toInt() != 2) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_NUMBER)
                            editText.setMaxLines(1)
                            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                            // Puts the cursor after any prefilled keyValue, or at 0 when the text
                            // is null.
                            editText.setSelection(editText.text?.length ?: 0)
                            editText.addOnTextChanged(InputErrorClearAction(layout))
                            activity.findViewById<LinearLayout>(R.id.llCustomViews).addView(layout)
                        }
                        // A notification flag equal to 1 shows the email or mobile field; any
                        // other value hides it.
                        if (activity.config!!.emailNotification == 1) {
                            activity.findViewById<TextInputLayout>(R.id.tilEmail).showView()
                        } else {
                            activity.findViewById<TextInputLayout>(R.id.tilEmail).hideView()
                        }
                        if (activity.config!!.mobileNotification == 1) {
                            activity.findViewById<TextInputLayout>(R.id.tilMobile).showView()
                        } else {
                            activity.findViewById<TextInputLayout>(R.id.tilMobile).hideView()
                        }
                        // As with the parameters, the container is emptied before one file chooser
                        // row per entry is added, labelled with keyName.
                        val filesConfigs = Gson().fromJson<ArrayList<FilesConfig>>(activity.config!!.filesJSON, FilesConfigListType().type)
                        activity.findViewById<LinearLayout>(R.id.llCustomFilesView).removeAllViews()
                        for (i in filesConfigs) {
                            val view = LayoutInflater.from(activity).inflate(R.layout.file_chooser_layout, null) as ConstraintLayout
                            view.findViewById<MaterialTextView>(R.id.tvFile).setText(i.keyName)
                            val materialButton = view.findViewById<MaterialButton>(R.id.btnSelectFile)
                            materialButton.setBackgroundTintList(getPrimaryColorList())
                            // Each button's ActionClickListener receives its own FilesConfig
                            // entry.
                            materialButton.setOnClickListener(ActionClickListener(activity, i))
                            activity.findViewById<LinearLayout>(R.id.llCustomFilesView).addView(view)
                        }
                        activity.findViewById<SliderLayout>(R.id.slider).showView()
                        // One slide per entry of quantities, each loading its image centre-cropped
                        // with a progress bar shown while it loads.
                        for (k in activity.quantities.indices) {
                            val textSlideView = DefaultSliderView(activity)
                            textSlideView.image(activity.quantities[k])
                            // centre-cropped image options
                            textSlideView.setRequestOption(RequestOptions().centerCrop())
                            textSlideView.setProgressBarVisible(true)
                            Bundle()
                            val adapter = activity.findViewById<SliderLayout>(R.id.slider)
                            // Throws at once if the slider view is not found, before addSlider is
                            // reached.
                            Objects.requireNonNull(adapter)
                            adapter.addSlider(textSlideView)
                        }
                        // The preset centre-bottom indicator is set before the layout's own
                        // PagerIndicator view is attached.
                        activity.findViewById<SliderLayout>(R.id.slider).setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
                        activity.findViewById<SliderLayout>(R.id.slider).setCustomIndicator(activity.findViewById<PagerIndicator>(R.id.indicator))
                        activity.findViewById<SliderLayout>(R.id.slider).setCustomAnimation(DescriptionAnimation())
                        // Slides change every 4000 ms, and cycling continues while the slider is
                        // touched.
                        activity.findViewById<SliderLayout>(R.id.slider).setDuration(4000L)
                        activity.findViewById<SliderLayout>(R.id.slider).setStopCyclingWhenTouch(false)
                        // A kind-8 instance handles slide taps through onSlideClick().
                        activity.findViewById<SliderLayout>(R.id.slider).setOnSlideClickListener(OperatorResponseHandler(activity, 8))
                        // The final amount field becomes read-only; this branch writes it only for
                        // amount type 2.
                        activity.findViewById<TextInputEditText>(R.id.etFinalAmount).setFocusable(false)
                        activity.findViewById<TextInputEditText>(R.id.etFinalAmount).setClickable(false)
                    }
                } else {
                    // A status other than 1 only shows the message; config, quantities and the
                    // views are left unchanged.
                    activity.alertDialog(response.msg, EMPTY_ACTION)
                }
            }

            else -> {
                val throwable = o as Throwable
                throwable.showErrorDialog(activity)
            }
        }
    }

    // slide tapped: open the images zoomed at the current position
    override fun onSlideClick(position: Int) {
        // Sends the whole quantities list under "imgList" and the slider's current index under
        // "pos", so the zoom view opens on the slide now shown.
        activity.startActivity(Intent(activity, ZoomImageActivity::class.java).putExtra("imgList", activity.quantities).putExtra("pos", activity.findViewById<SliderLayout>(R.id.slider).currentPosition))
    }

    /**
     * Ignores kind: any instance used as an Action hides the progress indicator that kinds 0 and 4
     * show.
     */
    override fun run() {
        activity.hideProgress()
    }
}
