/*
 * Searches members by child member id, mobile, user id and role, and lists the matches. The three
 * text fields and the role picker write into childMemberId, mobile, userId and role as the user
 * edits them, and loadMembers sends those four values to the member report service. Results are
 * appended to members, which is the same list the adapter renders. For that reason a search, or an
 * OK result for request 101, first clears the list and notifies the removal before it calls
 * loadMembers. The role picker is a bottom sheet whose options are cut down by the logged-in
 * user's role.
 */
package com.norlevel.agent.activities

import app.adapters.KeyValueAdapter
import app.adapters.MemberReportAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.ROLE_FILTERS
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiClient
import app.listeners.ManageMemberClickListener
import app.listeners.MemberReportListType
import com.google.gson.Gson

class ManageMemberActivity : BaseActivity() {

    lateinit var memberAdapter: MemberReportAdapter

    var childMemberId = ""
    var mobile = ""
    var userId = ""
    var role = ""

    var members = ArrayList<MemberReport>()

    var dismissAction: () -> Unit = {}

    /**
     * Does nothing without a network. A response with status 1 has its dataList parsed from its
     * string form into MemberReport objects. Any other status shows the logout dialog with
     * isAppOut and yields an empty list, so no rows are added. The subscription is added to
     * compositeDisposable.
     */
    fun loadMembers() {
        if (isNetworkAvailable(this, true)) {
            val disposable = ApiClient.service.memberReport(
                childMemberId,
                mobile, userId, role
            )

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { if (it.status == 1) Gson().fromJson<ArrayList<MemberReport>>(it.dataList.toString(), MemberReportListType().type) else { showLogoutDialog(it.isAppOut); ArrayList() } }
                .doOnSubscribe { showProgress() }
                .doOnNext { closeProgress() }

                .subscribe({
                    if (it.isNotEmpty()) {
                        // New rows are sorted by amount, highest first, and then appended. The
                        // insert range starts at the old size: 4 existing rows plus 3 new ones
                        // give members.size 7, so 3 items are inserted at position 4.
                        members.addAll(it.sortedByDescending { it.amount.toDouble() })
                        memberAdapter.notifyItemRangeInserted(
                            members.size - it.size,
                            it.size
                        )
                    }
                }) {
                    showError(it)
                }

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Only request code 101 with RESULT_OK reloads the list with the current filters; every other
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // loadMembers appends, so the rows are cleared first as the search button does.
            val removedCount = members.size
            members.clear()
            memberAdapter.notifyItemRangeRemoved(0, removedCount)
            loadMembers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_member)

        setThemeOnToolbar1(R.string.manage_member)
        setStatusBarTint(this)

        findViewById<TextInputLayout>(R.id.tilChildMemberId).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilMobile).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilUserId).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<TextInputLayout>(R.id.tilRole).setInputLayoutColor(
            getPrimaryColor().adjustLightness(0.2f)
        )
        findViewById<MaterialButton>(R.id.btnSearch).setBackgroundTintList(getPrimaryColorList())

        // Each text listener copies its field's text into the matching filter field. Once that
        // text is non-empty, it also clears the error a failed search left on that field.
        findViewById<TextInputEditText>(R.id.etChildMemberId).addOnTextChanged {
            childMemberId = findViewById<TextInputEditText>(R.id.etChildMemberId).text.toString()

            if (it.isNotEmpty())
                findViewById<TextInputLayout>(R.id.tilChildMemberId).isErrorEnabled = false
        }
        findViewById<TextInputEditText>(R.id.etMobile).addOnTextChanged {
            mobile = findViewById<TextInputEditText>(R.id.etMobile).text.toString()

            if (it.isNotEmpty())
                findViewById<TextInputLayout>(R.id.tilMobile).isErrorEnabled = false
        }
        findViewById<TextInputEditText>(R.id.etUserId).addOnTextChanged {
            userId = findViewById<TextInputEditText>(R.id.etUserId).text.toString()

            if (it.isNotEmpty())
                findViewById<TextInputLayout>(R.id.tilUserId).isErrorEnabled = false
        }

        // The role field cannot take focus or typing, so role is set only by picking an entry from
        // the bottom sheet.
        findViewById<AutoCompleteTextView>(R.id.etRole).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.etRole).isClickable = true

        val bottomSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet, null)
        bottomSheet.setContentView(view)

        // The roles offered depend on the logged-in user's role
        val roleFilter = when (RechargePrefs.role) {
            "1" -> ROLE_FILTERS.take(3).toMutableList()
            "2" -> ROLE_FILTERS.take(2).toMutableList()
            else -> ROLE_FILTERS
        }

        // The clicked view's tag is an index into roleFilter. That entry's key is shown in the
        // role field, and its value, as a string, becomes role. With RechargePrefs.role "2", only
        // the first two ROLE_FILTERS entries are passed to the adapter.
        val adapter = KeyValueAdapter(roleFilter) { position ->
            bottomSheet.dismiss()

            findViewById<AutoCompleteTextView>(R.id.etRole).setText(roleFilter[position.tag as Int].key)

            role = roleFilter[position.tag as Int].value.toString()
        }

        view.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter

        findViewById<AutoCompleteTextView>(R.id.etRole).setOnClickListener {
            bottomSheet.show()
        }
        findViewById<TextInputLayout>(R.id.tilRole).setEndIconOnClickListener {
            bottomSheet.show()
        }

        // The adapter is given members itself, so every change to that list here is followed by a
        // matching notify call.
        memberAdapter =
            MemberReportAdapter(members, ManageMemberClickListener(this, 0))

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = memberAdapter

        findViewById<MaterialButton>(R.id.btnSearch).setOnClickListener {
            // A search needs at least one of child member id, mobile or user id; a role alone does
            // not count. All three fields get the error, and each one clears when its own field
            // gets text.
            if (childMemberId.isEmpty() && mobile.isEmpty() && userId.isEmpty()) {
                findViewById<TextInputLayout>(R.id.tilChildMemberId).error = "Enter any one field"
                findViewById<TextInputLayout>(R.id.tilMobile).error = "Enter any one field"
                findViewById<TextInputLayout>(R.id.tilUserId).error = "Enter any one field"
            } else {
                // The size is read before clear, because clear leaves it at 0 and the removal
                // range would then be empty.
                val removedCount = members.size
                members.clear()
                memberAdapter.notifyItemRangeRemoved(0, removedCount)

                loadMembers()
            }
        }
    }
}
