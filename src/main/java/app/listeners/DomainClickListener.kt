/*
 * Handles the domain screen's buttons. Submitting trims the typed domain into activity.domain and
 * stops with a field error when it is empty. Otherwise the domain goes to processAppStart on the
 * io scheduler, with DomainHandler codes 0 to 3 handling subscribe, finish, reply and error.
 */
package app.listeners

import android.view.View
import app.network.ApiClient
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.DomainActivity
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.isNetworkAvailable
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Domain screen buttons: position 0 goes back, 1 submits the domain to App_Start Process, whose
 * reply DomainHandler takes.
 */
class DomainClickListener(val activity: DomainActivity, val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every position other than 0 submits.
        if (position == 0) {
            activity.finish()
            return
        }
        activity.hideKeyboard()
        activity.domain = activity.findViewById<TextInputEditText>(R.id.etDomain).text.toString().trim()
        if (activity.domain.isEmpty()) {
            activity.findViewById<TextInputLayout>(R.id.tilDomain).error = "Please enter domain"
            return
        }
        // With no network, no request is sent.
        if (isNetworkAvailable(activity, true)) {
            // The subscription joins the activity's compositeDisposable, so it is disposed along
            // with the rest of that set.
            activity.compositeDisposable.add(
                ApiClient.service.processAppStart(activity.domain)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(DomainHandler(activity, 0))
                    .doFinally(DomainHandler(activity, 1))
                    .subscribe(DomainHandler(activity, 2), DomainHandler(activity, 3))
            )
        }
    }
}
