/*
 * Turns a member-sheet tap into an action on one MemberReport. The member travels in the intent as
 * an extra keyed by MemberReport's class name, and the receiving screens must read it with that
 * same key. The balance check sends the member's mobile with the stored username, password, domain
 * and security token from RechargePrefs and asks for json. It runs on the io scheduler and
 * delivers its results on the main thread.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.config.RechargePrefs
import app.network.ApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.AddMemberActivity
import com.norlevel.agent.activities.FundTransferActivity
import com.norlevel.agent.activities.ManageMemberActivity
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.isNetworkAvailable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Actions of the member sheet: kind 0 opens the member for update, 1 opens the fund transfer for
 * the member, any other kind checks the member's balance. The sheet is closed first in every kind.
 */
class MemberActionClickListener(
    private val activity: ManageMemberActivity,
    private val member: MemberReport,
    private val bottomSheet: BottomSheetDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Dismissing first means the sheet is already gone when a screen opens or the progress
        // shows.
        bottomSheet.dismiss()
        when (kind) {
            // Request code 101 makes onActivityResult reload the list after an update.
            0 -> activity.startActivityForResult(
                Intent(activity, AddMemberActivity::class.java).putExtra(MemberReport::class.java.name, member),
                101
            )
            // This uses startActivity, so no result comes back to this screen from the transfer.
            1 -> activity.startActivity(
                Intent(activity, FundTransferActivity::class.java).putExtra(MemberReport::class.java.name, member)
            )
            else -> {
                // Without network, no request is made.
                if (isNetworkAvailable(activity, true)) {
                    // ManageMemberCallback codes 4 and 5 show and hide progress, 6 shows the
                    // balance and 7 the error.
                    val disposable = ApiClient.service.checkMemberBalance(
                        member.mobile,
                        RechargePrefs.username,
                        RechargePrefs.password,
                        "json",
                        RechargePrefs.domain,
                        RechargePrefs.securityToken
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(ManageMemberCallback(activity, 4))
                        .doFinally(ManageMemberCallback(activity, 5))
                        .subscribe(ManageMemberCallback(activity, 6), ManageMemberCallback(activity, 7))
                    // Adding the request to the activity's compositeDisposable means it is
                    // disposed along with the activity's other subscriptions.
                    activity.compositeDisposable.add(disposable)
                }
            }
        }
    }
}
