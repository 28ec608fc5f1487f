/*
 * Decides where the app goes at launch. A stored login flag leads to an app validity check whose
 * result and error go to SplashActivityCallback. A stored domain without a login runs
 * ActivityRunnable after a delay, and no domain leads straight to DomainActivity. The themed
 * background and the logo appear only in the first two paths.
 */
package com.norlevel.agent.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.norlevel.agent.utils.*
import com.v2s.r1v2.R
import app.config.RechargePrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_splash.*
import app.listeners.ActivityRunnable
import app.listeners.SplashActivityCallback
import app.network.ApiClient

class SplashActivity : AppCompatActivity() {



    val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val isLogin =RechargePrefs.sharedPreferences.getBoolean("is_user_login_to_classified", false)


        if(isLogin){
            setStatusBarTint(this@SplashActivity)
            root.setBackgroundColor(getBackgroundColor())

            ivLogo.loadImageWithDefaults(
                RechargePrefs.logo
            )

            // Without a network the request is never made, and this activity stays on screen.
            if (isNetworkAvailable(this, true)) {

                val call = ApiClient.service
                    .getAppValidity(RechargePrefs.domain, RechargePrefs.securityToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        SplashActivityCallback(this,0),
                        SplashActivityCallback(this,1)
                    )

                disposables.add(call)

            }

        }else{

            if (RechargePrefs.domain.isNotEmpty()) {

                setStatusBarTint(this@SplashActivity)
                root.setBackgroundColor(getBackgroundColor())

                ivLogo.loadImageWithDefaults(
                    RechargePrefs.logo
                )

               // Runs ActivityRunnable after 1500 milliseconds on the current thread's looper.
               Handler().postDelayed(ActivityRunnable(this),1500)

            } else {

                startActivity(Intent(this@SplashActivity, DomainActivity::class.java))
                // Finishing removes the splash, so Back does not return to it.
                finish()
            }
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // Disposes a validity call still in flight, so its callbacks do not run after the activity
        // is gone.
        disposables.dispose()
    }
}
