/*
 * Exposes string settings from the private "recharge_prefs" SharedPreferences as properties and
 * setters that Java can call statically. Every getter reads its key afresh and turns a null result
 * into an empty string. Most setters ignore blank input and pass the key and value to PrefsWriter.
 * Only the news setter writes to the preferences directly.
 */
package app.config

import android.content.SharedPreferences
import app.listeners2.PrefsWriter
import com.norlevel.agent.utils.App
import android.content.Context

object RechargePrefs {

    /**
     * Unlike the other getters, this one falls back to a fixed colour string instead of an empty
     * one when BODY_COLOR is unset.
     */
    @JvmStatic
    val bodyColor: String
        get() {
            return sharedPreferences.getString("BODY_COLOR", "#375096") ?: ""
        }
    @JvmStatic
    val news: String
        get() {
            // The news setter has no blank guard, so this can return empty after a deliberate
            // clear as well as when nothing was ever stored.
            return sharedPreferences.getString("NEWS", "") ?: ""
        }

    @JvmStatic
    val domain: String
        get() {
            return sharedPreferences.getString("DOMAIN", "") ?: ""
        }

    @JvmStatic
    val logo: String
        get() {
            return sharedPreferences.getString("LOGO", "") ?: ""
        }

    @JvmStatic
    val password: String
        get() {
            return sharedPreferences.getString("PASSWORD", "") ?: ""
        }

    @JvmStatic
    val aepsReqDomain: String
        get() {
            return sharedPreferences.getString("AEPS_REQ_DOMAIN", "") ?: ""
        }

    @JvmStatic
    val role: String
        get() {
            return sharedPreferences.getString("ROLE", "") ?: ""
        }


    @JvmStatic
    val supportNo: String
        get() {
            return sharedPreferences.getString("SUPPORT_NO", "") ?: ""
        }

    @JvmStatic
    val securityToken: String
        get() {
            return sharedPreferences.getString("SECURITY_TOKEN", "") ?: ""
        }

    @JvmStatic
    val username: String
        get() {
            return sharedPreferences.getString("USERNAME", "") ?: ""
        }

    @JvmStatic
    fun setBgColor(bgColor: String) {
        // Blank or empty values are dropped, so these guarded setters can never clear a stored
        // value, and the previous one stays in place.
        if (!bgColor.isBlank()) {
            PrefsWriter.write("BG_COLOR", bgColor)
        }
    }

    @JvmStatic
    fun setBgTextColor(bgTextColor: String) {
        if (!bgTextColor.isBlank()) {
            PrefsWriter.write("BG_TEXT_COLOR", bgTextColor)
        }
    }

    @JvmStatic
    fun setBodyColor(bodyColor: String) {
        if (!bodyColor.isBlank()) {
            PrefsWriter.write("BODY_COLOR", bodyColor)
        }
    }

    @JvmStatic
    fun setCompanyName(companyName: String) {
        if (!companyName.isBlank()) {
            PrefsWriter.write("COMPANY", companyName)
        }
    }

    @JvmStatic
    fun setCompanyNews(companyNews: String) {
        // Has no blank check, so an empty string overwrites and clears the news; apply() commits
        // the change asynchronously.
        sharedPreferences.edit().putString("NEWS", companyNews).apply()
    }

    @JvmStatic
    fun setDomain(domain: String) {
        if (!domain.isBlank()) {
            PrefsWriter.write("DOMAIN", domain)
        }
    }

    @JvmStatic
    fun setEmail(email: String) {
        if (!email.isBlank()) {
            PrefsWriter.write("EMAIL", email)
        }
    }

    @JvmStatic
    fun setEnteredDomain(enteredDomain: String) {
        if (!enteredDomain.isBlank()) {
            PrefsWriter.write("ENTERED_DOMAIN", enteredDomain)
        }
    }

    @JvmStatic
    fun setLogo(logo: String) {
        if (!logo.isBlank()) {
            PrefsWriter.write("LOGO", logo)
        }
    }

    @JvmStatic
    fun setPassword(password: String) {
        if (!password.isBlank()) {
            PrefsWriter.write("PASSWORD", password)
        }
    }

    @JvmStatic
    fun setSupportNo(supportNo: String) {
        if (!supportNo.isBlank()) {
            PrefsWriter.write("SUPPORT_NO", supportNo)
        }
    }

    @JvmStatic
    fun setTextColor(textColor: String) {
        if (!textColor.isBlank()) {
            PrefsWriter.write("TEXT_COLOR", textColor)
        }
    }

    /**
     * Created on first access by any getter or by setCompanyNews, then reused. App.appContext must
     * already be set at that point, or the !! throws a NullPointerException.
     */
    @JvmStatic
    val sharedPreferences: SharedPreferences by lazy {
        App.appContext!!.getSharedPreferences("recharge_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Gives Java callers a plain field reference to the singleton object.
     */
    @JvmField
    val instance = this

    @JvmStatic
    val enteredDomain: String
        get() = sharedPreferences.getString("ENTERED_DOMAIN", "") ?: ""

    @JvmStatic
    val companyName: String
        get() = sharedPreferences.getString("COMPANY", "") ?: ""

    @JvmStatic
    val email: String
        get() = sharedPreferences.getString("EMAIL", "") ?: ""

    @JvmStatic
    val textColor: String
        get() = sharedPreferences.getString("TEXT_COLOR", "") ?: ""

    @JvmStatic
    val bgColor: String
        get() = sharedPreferences.getString("BG_COLOR", "") ?: ""

    @JvmStatic
    val bgTextColor: String
        get() = sharedPreferences.getString("BG_TEXT_COLOR", "") ?: ""
}
