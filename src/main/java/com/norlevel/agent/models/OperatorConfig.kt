package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * GET_Operator_Config data. imagesPath joins image URLs with '#' and may be null;
 * operatorAmountType 2 means fixedAmount is used. parameterJSON and filesJSON are JSON arrays held
 * as text (lists of LayoutConfig and FilesConfig). The flags use 1 for on.
 */
@Keep
data class OperatorConfig(
    @SerializedName("Images_Path")
    var imagesPath: String? = null,
    @SerializedName("OP_Description")
    var oPDescription: String = "",
    @SerializedName("Operator_Amount_Type")
    var operatorAmountType: Int = 0,
    @SerializedName("Fixed_Amount")
    var fixedAmount: Int = 0,
    @SerializedName("Parameter_JSON")
    var parameterJSON: String = "[]",
    @SerializedName("Files_JSON")
    var filesJSON: String = "[]",
    @SerializedName("Email_Notification")
    var emailNotification: Int = 0,
    @SerializedName("Mobile_Notification")
    var mobileNotification: Int = 0,
    @SerializedName("No_Of_Files")
    var noOfFiles: Int = 0
)
