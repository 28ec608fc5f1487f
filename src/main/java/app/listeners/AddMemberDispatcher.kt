/*
 * Turns Rx stream events for the add-member screen into UI work on the activity. Each instance
 * handles one stage, fixed by kind. Depending on the kind, it shows progress, loads state or group
 * lists into the activity's adapters, shows a result dialog whose callback closes the screen, or
 * shows an error dialog.
 */
package app.listeners

import com.norlevel.agent.activities.AddMemberActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.utils.showErrorDialog
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import com.google.gson.Gson
import com.google.gson.JsonArray

/**
 * One class serves several requests; kind picks which stage's handling accept() runs. Kinds 0, 4, 8 and
 * 12 show progress, while run() hides it for any kind.
 */
class AddMemberDispatcher(
        private val activity: AddMemberActivity,
        private val kind: Int
    ) : Consumer<Any?>, Action {
        /**
         * Kinds not listed, such as 1, 5 or 9, reach the last branch and are treated as errors, so
         * source must then be a Throwable or the cast throws.
         */
        override fun accept(source: Any?) {
            when (kind) {
                0 -> activity.showProgress()
                2 -> {
                    val response = source as BaseResponse?
                    response?.let { resp -> activity.apply {
                        // A null dataList throws here; a value that is not a JSON array leaves
                        // stateItems unchanged.
                        val data = resp.dataList!!

                        if (data is JsonArray) {
                            // The TypeToken subclass keeps the KeyValue element type, which
                            // erasure would otherwise hide from Gson.
                            val list: ArrayList<KeyValue> = Gson().fromJson(
                                data.asJsonArray.toString(),
                                StateKeyValueListType().type
                            )
                            // Clearing before adding replaces the old entries, so a repeated
                            // response does not duplicate them; the adapter is then notified so
                            // bound views redraw.
                            stateItems.clear()
                            stateItems.addAll(list)
                            stateAdapter.notifyDataSetChanged()
                        }
                    } }
                }
                3 -> showErrorDialog(source as Throwable, activity)
                4 -> activity.showProgress()
                6 -> {
                    val response = source as BaseResponse?
                    if (response != null) {
                        // AddMemberFinishCallback sets RESULT_OK and finishes the activity when
                        // the dialog invokes it.
                        activity.alertDialog(response.msg, AddMemberFinishCallback(activity))
                    }
                }
                7 -> showErrorDialog(source as Throwable, activity)
                8 -> activity.showProgress()
                10 -> {
                    val response = source as BaseResponse?
                    if (response != null) {
                        // AddMemberCloseCallback sets RESULT_OK and finishes the activity when the
                        // dialog invokes it.
                        activity.alertDialog(response.msg, AddMemberCloseCallback(activity))
                    }
                }
                11 -> showErrorDialog(source as Throwable, activity)
                12 -> activity.showProgress()
                // Same parsing as kind 2, but it fills groupItems and refreshes groupAdapter.
                14 -> {
                    val response = source as BaseResponse?
                    response?.let { resp -> activity.apply {
                        val data = resp.dataList!!
                        if (data is JsonArray) {
                            val list: ArrayList<KeyValue> = Gson().fromJson(
                                data.asJsonArray.toString(),
                                GroupKeyValueListType().type
                            )
                            groupItems.clear()
                            groupItems.addAll(list)
                            groupAdapter.notifyDataSetChanged()
                        }
                    }}
                }
                else -> showErrorDialog(source as Throwable, activity)
            }
        }

        override fun run() {
            if (kind == 1 || kind == 5 || kind == 9) {
                activity.hideProgress()
            } else {
                activity.hideProgress()
            }
        }
    }
