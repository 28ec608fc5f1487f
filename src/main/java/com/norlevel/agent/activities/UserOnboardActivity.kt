/*
 * Shows the activity_user_onboard layout and nothing more; it has no logic or listeners of its
 * own.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.v2s.r1v2.R

class UserOnboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_onboard)
    }

}
