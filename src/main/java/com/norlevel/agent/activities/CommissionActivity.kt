/*
 * Shows prepaid, postpaid and DTH commission lists in three vertical RecyclerViews and requests
 * their data from the margin endpoint. onCreate builds the screen, gives the three icons one
 * shared tint, ties each adapter to its own list and attaches a click handler to each section
 * header. The request uses the saved RechargePrefs credentials, runs on the IO scheduler, and
 * passes its lifecycle events to CommissionCallback objects on the main thread. Each of those
 * objects is given the activity, so the adapters and lists are set up before the request starts.
 */
package com.norlevel.agent.activities

import android.animation.LayoutTransition
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CommissionAdapter
import app.config.RechargePrefs
import app.listeners.ActivityLaunchListener
import app.listeners.CommissionCallback
import app.listeners.CommissionClickListener
import app.listeners.NavigationClickListener
import app.listeners.NoOpClickListener
import app.network.ApiClient
import com.norlevel.agent.models.Commission
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommissionActivity : BaseActivity() {

    companion object {
        const val DEFAULT_SLAB = 0
    }

    /**
     * Assigned in onCreate; reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var prepaidAdapter: CommissionAdapter
    lateinit var dthAdapter: CommissionAdapter
    lateinit var postpaidAdapter: CommissionAdapter

    @JvmField
    var prepaidCommissions: ArrayList<Commission> = arrayListOf()
    @JvmField
    var postpaidCommissions: ArrayList<Commission> = arrayListOf()
    @JvmField
    var dthCommissions: ArrayList<Commission> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commission)
        // Animates size and position changes of children inside the root layout, not only views
        // being added or removed.
        findViewById<ConstraintLayout>(R.id.root).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        setThemeOnToolbar1(R.string.commission_slab)
        setStatusBarTint(this)

        // One lightened primary colour becomes a single ColorStateList shared by all three section
        // icons.
        val lightColor = adjustLightness(getPrimaryColor(), 0.2f)
        val tint = ColorStateList.valueOf(lightColor)
        findViewById<AppCompatImageView>(R.id.ivPrepaid).imageTintList = tint
        findViewById<AppCompatImageView>(R.id.ivPostpaid).imageTintList = tint
        findViewById<AppCompatImageView>(R.id.ivDTH).imageTintList = tint

        // Each adapter gets its own list and a different click listener, so taps on rows behave
        // differently per section.
        prepaidAdapter = CommissionAdapter(prepaidCommissions, NavigationClickListener.COMMISSION)
        findViewById<RecyclerView>(R.id.rvPrepaid).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPrepaid).adapter = prepaidAdapter

        postpaidAdapter = CommissionAdapter(postpaidCommissions, NoOpClickListener.INSTANCE)
        findViewById<RecyclerView>(R.id.rvPostpaid).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPostpaid).adapter = postpaidAdapter

        dthAdapter = CommissionAdapter(dthCommissions, ActivityLaunchListener.commissionListener)
        findViewById<RecyclerView>(R.id.rvDTH).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvDTH).adapter = dthAdapter

        // Headers share one listener class; the second argument 0, 1 or 2 tells the prepaid,
        // postpaid and DTH headers apart.
        findViewById<LinearLayout>(R.id.llPrepaid).setOnClickListener(CommissionClickListener(this, 0))
        findViewById<LinearLayout>(R.id.llPostpaid).setOnClickListener(CommissionClickListener(this, 1))
        findViewById<LinearLayout>(R.id.llDTH).setOnClickListener(CommissionClickListener(this, 2))

        // With no network no request is made, so all three lists stay empty.
        if (isNetworkAvailable(this, true)) {
            // Adding the subscription to compositeDisposable lets it be disposed along with the
            // activity's other subscriptions. Through RxJava, callback 0 runs on subscribe, 1 on
            // success or error, 2 on the result and 3 on an error.
            compositeDisposable.add(
                    ApiClient.service.getMargin(
                            username = RechargePrefs.username,
                            password = RechargePrefs.password,
                            domain = RechargePrefs.domain,
                            securityToken = RechargePrefs.securityToken
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(CommissionCallback(this, 0))
                            .doOnTerminate(CommissionCallback(this, 1))
                            .subscribe(
                                    CommissionCallback(this, 2),
                                    CommissionCallback(this, 3)
                            )
            )
        }
    }
}
