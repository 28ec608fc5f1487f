package app.config

import android.content.SharedPreferences
import app.listeners2.PrefsWriter
import com.norlevel.agent.utils.App
import android.content.Context
import kotlin.jvm.internal.Lambda

object RechargePrefs {

    val body_color: String
        get() {
            val setting = sharedPreferences!!.getString("BODY_COLOR", "#375096")
            return setting ?: ""
        }
    val company_news: String
        get() {
            val userRewards = sharedPreferences!!.getString("NEWS", "")
            return userRewards ?: ""
        }

    val domain: String
        get() {
            val userRewards = sharedPreferences!!.getString("DOMAIN", "")
            return userRewards ?: ""
        }

    val logo_url: String
        get() {
            val setting = sharedPreferences!!.getString("LOGO", "")
            return setting ?: ""
        }

    val password: String
        get() {
            val userRewards = sharedPreferences!!.getString("PASSWORD", "")
            return userRewards ?: ""
        }

    val aepsReqDomain: String
        get() {
            val userRewards = sharedPreferences!!.getString("AEPS_REQ_DOMAIN", "")
            return userRewards ?: ""
        }

    val role: String
        get() {
            val userRewards = sharedPreferences!!.getString("ROLE", "")
            return userRewards ?: ""
        }


    val supportNo: String
        get() {
            val userRewards = sharedPreferences!!.getString("SUPPORT_NO", "")
            return userRewards ?: ""
        }

    val securityToken: String
        get() {
            val signInResponse = sharedPreferences.getString("SECURITY_TOKEN", "")
            return signInResponse ?: ""
        }

    val username: String
        get() {
            val userRewards = sharedPreferences!!.getString("USERNAME", "")
            return userRewards ?: ""
        }

    fun setBgColor(bgColor: String) {
        if (!bgColor.isBlank()) {
            PrefsWriter.write("BG_COLOR", bgColor)
        }
    }

    fun setBgTextColor(bgTextColor: String) {
        if (!bgTextColor.isBlank()) {
            PrefsWriter.write("BG_TEXT_COLOR", bgTextColor)
        }
    }

    fun setBodyColor(bodyColor: String) {
        if (!bodyColor.isBlank()) {
            PrefsWriter.write("BODY_COLOR", bodyColor)
        }
    }

    fun setCompanyName(companyName: String) {
        if (!companyName.isBlank()) {
            PrefsWriter.write("COMPANY", companyName)
        }
    }

    fun setCompanyNews(companyNews: String) {
        sharedPreferences!!.edit().putString("NEWS", companyNews).apply()
    }

    fun setDomain(domain: String) {
        if (!domain.isBlank()) {
            PrefsWriter.write("DOMAIN", domain)
        }
    }

    fun setEmail(email: String) {
        if (!email.isBlank()) {
            PrefsWriter.write("EMAIL", email)
        }
    }

    fun setEnteredDomain(enteredDomain: String) {
        if (!enteredDomain.isBlank()) {
            PrefsWriter.write("ENTERED_DOMAIN", enteredDomain)
        }
    }

    fun setLogo(logo: String) {
        if (!logo.isBlank()) {
            PrefsWriter.write("LOGO", logo)
        }
    }

    fun setPassword(password: String) {
        if (!password.isBlank()) {
            PrefsWriter.write("PASSWORD", password)
        }
    }

    fun setSupportNo(supportNo: String) {
        if (!supportNo.isBlank()) {
            PrefsWriter.write("SUPPORT_NO", supportNo)
        }
    }

    fun setTextColor(textColor: String) {
        if (!textColor.isBlank()) {
            PrefsWriter.write("TEXT_COLOR", textColor)
        }
    }

    object PrefsProvider : Lambda<SharedPreferences>(0), () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            return App.appContext!!.getSharedPreferences("recharge_prefs", Context.MODE_PRIVATE)
        }

    }
    val sharedPreferences: SharedPreferences by lazy(PrefsProvider)
}
