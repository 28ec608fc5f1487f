/*
 * Drives a fingerprint capture through an external RD service app, chosen by package name, and
 * turns the app's XML reply into a CaptureResponse for a caller's callback. getDeviceInfo stores
 * the PID options XML and the callback, then launches the info action. onActivityResult reads the
 * device status extras and, when the device reports ready, calls captureRequest, which launches
 * the capture action with those options. The capture reply is parsed into pidData with Simple XML.
 * If it passes the error checks, prepareJsonDataForRequest copies it field by field into a
 * CaptureResponse and invokes the callback. Every launch uses the same selected package and
 * request codes, so they must be set before getDeviceInfo is called.
 */
package com.norlevel.agent.aeps

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.aeps.models.CaptureResponse
import com.norlevel.agent.aeps.models.PidData
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

open class BaseAepsActivity : BaseActivity() {
    /**
     * Stored by getDeviceInfo and invoked only from prepareJsonDataForRequest. If a capture result
     * arrives before getDeviceInfo has ever run, reading this lateinit property throws, and the
     * outer catch in onActivityResult turns that into a dialog.
     */
    private lateinit var captureResponse: (CaptureResponse) -> Unit
    /**
     * The defaults pair the first package entry with info code 0 and capture code 2. The package
     * is used for both intents and for the Play Store lookup. The codes must equal InfoRequest and
     * CaptureRequest values, or onActivityResult ignores the result.
     */
    var selectedPackageName: String = PackageName.MANTRA.value
    var selectedRequestCodeForInfo: Int = InfoRequest.MANTRA.value
    var selectedRequestCodeForCapture: Int = CaptureRequest.MANTRA.value
    /**
     * Each getDeviceInfo call overwrites this and captureRequest reads it later, so a capture
     * always sends the options from the latest getDeviceInfo call.
     */
    private var captureRequestXML: String = CaptureRequestXML.OTHER.value
    /**
     * Intent extra keys: the options XML goes out under PID_OPTIONS and the capture XML comes back
     * under PID_DATA.
     */
    private val PID_OPTIONS = "PID_OPTIONS"
    private val PID_DATA = "PID_DATA"
    private var serializer: Serializer? = null
    /**
     * Replaced by each capture result and reset to null when parsing fails, so a failed capture
     * never reuses an earlier reply.
     */
    private var pidData: PidData? = null
    /**
     * Runs only after onActivityResult has accepted a capture reply. It copies the response,
     * device info, session key, HMAC and data sections of pidData into a new CaptureResponse,
     * leaving a field null wherever its section is absent.
     */
    private fun prepareJsonDataForRequest() {
        if (pidData == null) {
            showDialog(this, "kuchh to gadbad hai")
            return
        }
        val pidData1 = pidData!!

        val captureResponse1 = CaptureResponse()
        captureResponse1.errCode = pidData1._Resp?.errCode
        captureResponse1.errInfo = pidData1._Resp?.errInfo
        captureResponse1.fCount = pidData1._Resp?.fCount
        captureResponse1.fType = pidData1._Resp?.fType
        captureResponse1.nmPoints = pidData1._Resp?.nmPoints
        captureResponse1.qScore = pidData1._Resp?.qScore
        // An empty or missing count becomes 0; otherwise the string is parsed as an integer, so
        // "2" gives 2.
        captureResponse1.iCount = if (pidData1._Resp?.iCount == "" || pidData1._Resp?.iCount == null) 0 else pidData1._Resp?.iCount?.toInt()!!
        captureResponse1.iType = pidData1._Resp?.iType
        captureResponse1.pCount = if (pidData1._Resp?.pCount == "" || pidData1._Resp?.pCount == null) 0 else pidData1._Resp?.pCount?.toInt()!!
        captureResponse1.pType = pidData1._Resp?.pType
        captureResponse1.dpID = pidData1._DeviceInfo?.dpId
        captureResponse1.rdsID = pidData1._DeviceInfo?.rdsId
        captureResponse1.rdsVer = pidData1._DeviceInfo?.rdsVer
        captureResponse1.dc = pidData1._DeviceInfo?.dc
        captureResponse1.mi = pidData1._DeviceInfo?.mi
        captureResponse1.mc = pidData1._DeviceInfo?.mc

        var sysid = ""
        val count: Int = if (pidData1._DeviceInfo?.add_info?.params != null) {
            pidData1._DeviceInfo?.add_info?.params!!.size
        } else {
            0
        }
        if (count > 0) {
            // Scans the additional device parameters for one named srno, ignoring case. If several
            // match, the last one wins; if none match, sysid stays empty.
            for (param in pidData1._DeviceInfo?.add_info!!.params!!) {
                if (param.name.equals("srno", true)) {
                    sysid = param.value
                }
            }
        }
        captureResponse1.sysid = sysid
        captureResponse1.ci = pidData1._Skey?.ci
        captureResponse1.sessionKey = pidData1._Skey?.value

        captureResponse1.hmac = pidData1._Hmac
        captureResponse1.pidDatatype = pidData1._Data?.type
        captureResponse1.piddata = pidData1._Data?.value

        captureResponse.invoke(captureResponse1)
    }

    /**
     * Intent actions sent to the RD service app: INFO to query device status, CAPTURE to take a
     * fingerprint.
     */
    enum class DeviceAction(val value: String) {
        INFO("in.gov.uidai.rdservice.fp.INFO"),
        CAPTURE("in.gov.uidai.rdservice.fp.CAPTURE")
    }

    /**
     * Target package for both intents and for the Play Store link.
     */
    enum class PackageName(val value: String) {
        MANTRA("com.mantra.rdservice"),
        MORPHO("com.scl.rdservice"),
        SECUGEN("com.secugen.rdservice"),
        STARTEK("com.acpl.registersdk")
    }

    enum class InfoType(val value: String) {
        DEVICE("DEVICE_INFO"),
        RD_SERVICE("RD_SERVICE_INFO")
    }

    /**
     * Request codes 0 and 1 for info, then 2 and 3 for capture, so each result in onActivityResult
     * can be told apart.
     */
    enum class InfoRequest(val value: Int) {
        MANTRA(0),
        MORPHO(1)
    }

    enum class CaptureRequest(val value: Int) {
        MANTRA(2),
        MORPHO(3)
    }

    /**
     * Options XML sent under PID_OPTIONS. OTHER and EKYC1 set fType to 2 and EKYC sets it to 1.
     * Both EKYC entries add a wadh attribute, and EKYC1 uses a timeout of 200 instead of 15000.
     */
    enum class CaptureRequestXML(val value: String) {
        OTHER("<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>"),

        EKYC("<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"1\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /></PidOptions>"),

        EKYC1("<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>")
    }

    /**
     * Launches the capture action on the selected package with the options stored by
     * getDeviceInfo. The reply returns to onActivityResult under the capture request code.
     */
    fun captureRequest() {
        val intent = Intent()
        intent.action = DeviceAction.CAPTURE.value
        intent.setPackage(selectedPackageName)
        intent.putExtra(PID_OPTIONS, captureRequestXML)
        startActivityForResult(intent, selectedRequestCodeForCapture)
    }

    fun getDeviceInfo(
        captureXML: String = CaptureRequestXML.OTHER.value,
        response: (CaptureResponse) -> Unit
    ) {
        // The callback is assigned after the launch; this still works because the result is only
        // delivered later through onActivityResult.
        captureRequestXML = captureXML
        val intent = Intent()
        intent.action = DeviceAction.INFO.value
        intent.setPackage(selectedPackageName)
        startActivityForResult(intent, selectedRequestCodeForInfo)
        captureResponse = response
    }

    // Opens the Play Store listing when the selected RD service app is missing.
    fun isRdServiceInstalled(): Boolean {
        // Counts the app as installed only if it has a launch intent and that intent resolves to
        // at least one default activity.
        var isDeviceServiceInstalled = false
        val deviceStatusPackage = packageManager.getLaunchIntentForPackage(selectedPackageName)
        if (deviceStatusPackage != null) {
            val list: List<ResolveInfo> = packageManager.queryIntentActivities(
                deviceStatusPackage, PackageManager.MATCH_DEFAULT_ONLY
            )
            isDeviceServiceInstalled = list.isNotEmpty()
        }
        if (!isDeviceServiceInstalled) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$selectedPackageName")
                )
            )
            return false
        } else {
            return true
        }
    }

    /**
     * Dispatches on request code. The info branches decide whether to start a capture, and the
     * capture branch parses and checks the reply. Each failure path ends in a dialog without
     * invoking the callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // For info code 1, an RDService status containing NOTREADY stops with a dialog.
            // Otherwise, whether or not that status is present, a non-empty RD_SERVICE_INFO extra
            // triggers the capture.
            if (requestCode == InfoRequest.MORPHO.value) {
                val morphoDeviceStatus = data?.getStringExtra("RDService")
                if (morphoDeviceStatus != null) {
                    if (!morphoDeviceStatus.contains("NOTREADY")) {
                        val result = data?.getStringExtra(InfoType.RD_SERVICE.value)
                        result?.let {
                            if (it.isNotEmpty()) {
                                captureRequest()
                            } else {
                                showDialog(
                                    this,
                                    "Something went wrong. Please connect the scanning device and try again"
                                )
                            }
                        } ?: run {
                            showDialog(
                                this,
                                "Something went wrong. Please connect the scanning device and try again"
                            )
                        }
                    } else {
                        showDialog(
                            this,
                            "YOUR DEVICE IS NOT CONNECTED.or Other error Display"
                        )
                    }
                } else {
                    val result = data?.getStringExtra(InfoType.RD_SERVICE.value)
                    result?.let {
                        if (it.isNotEmpty()) {
                            captureRequest()
                        } else {
                            showDialog(
                                this,
                                "Something went wrong. Please connect the scanning device and try again"
                            )
                        }
                    } ?: run {
                        showDialog(
                            this,
                            "Something went wrong. Please connect the scanning device and try again"
                        )
                    }
                }
            } else if (requestCode == InfoRequest.MANTRA.value) {
                val result = data?.getStringExtra(InfoType.RD_SERVICE.value)

                val deviceStateDNC = data?.getStringExtra("DNC")
                val deviceStateDNR = data?.getStringExtra("DNR")

                // DNC is checked before DNR, and both before the status text, so a reply carrying
                // either extra never reaches the capture.
                if (deviceStateDNC != null) {
                    showDialog(
                        this,
                        "Device not connected. Please connect the scanning device and try again"
                    )
                } else {
                    if (deviceStateDNR != null) {
                        showDialog(
                            this,
                            "Something went wrong. Please connect the scanning device and try again"
                        )
                    } else {
                        // NOTREADY must be rejected here first because it also contains READY; a
                        // NOTREADY status would otherwise pass the check below.
                        if (result == null || result.equals("", ignoreCase = true) || result.contains(
                                "NOTREADY"
                            )
                        ) {
                            showDialog(
                                this,
                                "Please check if scanning device is connected properly and try again."
                            )
                        } else {
                            if (result.contains("READY")) {
                                captureRequest()
                            } else {
                                showDialog(
                                    this,
                                    "Please check if scanning device is connected properly and try again."
                                )
                            }
                        }
                    }
                }
            } else if (requestCode == CaptureRequest.MANTRA.value || requestCode == CaptureRequest.MORPHO.value) {
                val pidDataString: String? = data?.getStringExtra(PID_DATA)
                try {
                    serializer = Persister()
                    // A fresh Persister maps the PID_DATA XML onto PidData. Any parse error leaves
                    // pidData null, which the next check reports as a connection problem.
                    pidData = serializer!!.read(PidData::class.java, pidDataString)
                } catch (e: Exception) {
                    pidData = null
                    e.printStackTrace()
                }

                if (pidData?._Resp == null) {
                    showDialog(
                        this,
                        "Please check if scanning device is connected properly and try again."
                    )
                } else {
                    // A reply with error code "720" gets the same connection dialog as a missing
                    // response section.
                    if (pidData?._Resp?.errCode == "720") {
                        showDialog(
                            this,
                            "Please check if scanning device is connected properly and try again."
                        )
                    } else {
                        //capture successful
                        if (pidData?._Resp?.errInfo == null || pidData?._Resp?.errInfo == "" || !pidData?._Resp?.errInfo.equals(
                                "Device not ready", ignoreCase = true
                            )
                        ) {
                            // Proceeds for any errInfo other than "Device not ready" (compared
                            // ignoring case), including null or empty. For example, "DEVICE NOT
                            // READY" shows that text in a dialog instead.
                            prepareJsonDataForRequest()
                        } else {
                            showDialog(this, pidData?._Resp?.errInfo ?: return)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the branches above ends here, including an unset callback or a
            // count that is not numeric. The message joins errInfo (which prints as null when
            // absent), the request code and the exception text.
            showDialog(
                this,
                "${pidData?._Resp?.errInfo}${requestCode} e : ${e.message}"
            )
        }
    }
}
