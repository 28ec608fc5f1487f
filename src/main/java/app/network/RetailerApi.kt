/*
 * Declares the Retrofit contract for the retailer backend, with each method mapped to one HTTP
 * endpoint. Retrofit builds each request from the annotations and argument values when a proxy of
 * the interface is called. Most endpoints sit under a tenant segment passed as the domain path
 * argument, and they authenticate with username and password as form or query fields plus an
 * access_tkn header; a few read those defaults from RechargePrefs at call time. Replies are parsed
 * into the model types and delivered as RxJava Observables. The AEPS group at the end uses
 * absolute URLs and adds a req_domain header.
 */
package app.network

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import com.norlevel.agent.aeps.models.AepsRequestModel
import com.norlevel.agent.aeps.models.AepsResp
import com.norlevel.agent.aeps.models.EKycOtpValidate
import com.norlevel.agent.aeps.models.EKycRequest
import com.norlevel.agent.aeps.models.TwoFARequest
import com.norlevel.agent.aeps.models.UserPassword
import com.norlevel.agent.models.AepsBankResponse
import com.norlevel.agent.models.AppConfiguration
import com.norlevel.agent.models.Balance
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.BaseListResponse
import com.norlevel.agent.models.Dmt
import com.norlevel.agent.models.Domain
import com.norlevel.agent.models.EKycStatus
import com.norlevel.agent.models.FetchedBill
import com.norlevel.agent.models.GenerateOrderId
import com.norlevel.agent.models.KycStatus
import com.norlevel.agent.models.Login
import com.norlevel.agent.models.PayBillResponse
import com.norlevel.agent.models.Register
import com.norlevel.agent.models.UpiConfig
import com.norlevel.agent.models.UpiHistory
import com.norlevel.agent.models.UserCheckRequest
import com.norlevel.agent.models.UserCheckResponse
import app.config.RechargePrefs
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.Observable

/**
 * The methods return Observable, so the Retrofit instance that creates this interface needs an
 * RxJava call adapter and a converter for the response models. With the usual RxJava adapter, each
 * subscription to a returned Observable issues its own request, so re-subscribing or retrying
 * repeats the call. No relative path here starts with a slash, so each is resolved against the
 * base URL's path instead of replacing it.
 */
interface RetailerApi {

    /**
     * This bootstrap call is the only one that carries the domain as a query parameter instead of
     * a path segment, so it reaches the base URL directly. For domain "shop" the request is
     * Service/App_Start.asmx/Process?domain=shop, relative to the base URL. It sends no access_tkn
     * header.
     */
    @GET("Service/App_Start.asmx/Process")
    @Headers("Version:V1.1")
    fun processAppStart(
        @Query("domain") domain: String
    ): Observable<Domain>

    /**
     * encoded = true makes Retrofit insert domain verbatim instead of percent-encoding it. A value
     * such as "shop/v2" yields shop/v2/Service/... rather than shop%2Fv2/Service/..., and every
     * method with a domain path relies on this. The token travels only as the access_tkn header,
     * and the POST has no body parameters.
     */
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/App_Configuration")
    fun getAppConfiguration(
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<AppConfiguration>

    /**
     * Same shape as getAppConfiguration, but the reply is the generic BaseResponse, so callers
     * read validity from its fields rather than from a dedicated model.
     */
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/APP_Validity")
    fun getAppValidity(
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Login_APP")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("role") role: String,
        @Field("info") info: String,
        @Field("Verification") verification: Int,
        @Path("domain", encoded = true) domain: String
    ): Observable<Login>

    /**
     * Every parameter defaults to a RechargePrefs value, and Kotlin evaluates those defaults at
     * each call. So getServiceList() with no arguments uses whatever domain, credentials and token
     * RechargePrefs holds at that moment. Username and password go in the query string of this
     * GET.
     */
    @GET("{domain}/Service/app_service_ecomm.asmx/GET_Service_List")
    @Headers("Version:V1.1")
    fun getServiceList(
        @Path("domain", encoded = true) domain: String = RechargePrefs.domain,
        @Query("username") username: String = RechargePrefs.username,
        @Query("password") password: String = RechargePrefs.password,
        @Header("access_tkn") securityToken: String = RechargePrefs.securityToken
    ): Observable<BaseResponse>

    /**
     * Same defaults and query layout as getServiceList. Explicit arguments override the stored
     * values one at a time; for example, passing only a different token keeps the stored domain
     * and credentials.
     */
    @GET("{domain}/Service/app_service_ecomm.asmx/GET_Operator_List")
    @Headers("Version:V1.1")
    fun getOperatorList(
        @Path("domain", encoded = true) domain: String = RechargePrefs.domain,
        @Query("username") username: String = RechargePrefs.username,
        @Query("password") password: String = RechargePrefs.password,
        @Header("access_tkn") securityToken: String = RechargePrefs.securityToken
    ): Observable<BaseResponse>

    /**
     * Nothing defaults here, so every caller must supply the domain, credentials and token.
     * Operator_ID is an Int converted to text, so operatorId 12 becomes Operator_ID=12 in the
     * query string.
     */
    @GET("{domain}/Service/app_service_ecomm.asmx/GET_Operator_Config")
    @Headers("Version:V1.1")
    fun getOperatorConfig(
        @Path("domain", encoded = true) domain: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("Operator_ID") operatorId: Int,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * One text field, OrderID_MobileNumber, carries the search value, and the client sends it as
     * given without parsing it. xml_or_json is also passed through as given.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/SearchRechargeHistory ")
    fun searchRechargeHistory(
        @Field("OrderID_MobileNumber") orderIdOrMobileNumber: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * No parameter can be omitted, because Retrofit drops a query parameter only when its value is
     * null and every type here is non-null. Service_ID, Operator_ID and Status are Ints sent as
     * decimal text. From_Date and To_Date go as plain strings in whatever format the caller
     * builds.
     */
    @GET("{domain}/Service/app_service_ecomm.asmx/Order_Report")
    @Headers("Version:V1.1")
    fun getOrderReport(
        @Path("domain", encoded = true) domain: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("Order_ID") orderId: String,
        @Query("Service_ID") serviceId: Int,
        @Query("Operator_ID") operatorId: Int,
        @Query("Status") status: Int,
        @Query("From_Date") fromDate: String,
        @Query("To_Date") toDate: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * The payload is a raw RequestBody, so the caller serialises the order and chooses its media
     * type. Retrofit sends those bytes unchanged, since a RequestBody bypasses the converter.
     */
    @Headers("Version:V1.1")
    @POST("{domain}/Service/app_service_ecomm.asmx/Place_Order_Request")
    fun placeOrder(
        @Path("domain", encoded = true) domain: String,
        @Body jsonBody: RequestBody,
        @Header("access_tkn") securityToken: String,
    ): Observable<BaseResponse>

    /**
     * Returns the dedicated Balance model rather than BaseResponse. The same model is reused by
     * checkMemberBalance and getLandingPage, so a change to Balance affects all three.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Balance")
    fun getBalance(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String,
    ): Observable<Balance>

    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Do_Transaction")
    fun doTransaction(
        @Field("MobileNumber") mobileNumber: String,
        @Field("Amount") amount: String,
        @Field("Provider") provider: String = "",
        @Field("OpType") type: String = "",
        @Field("username") username: String = RechargePrefs.username,
        @Field("password") password: String = RechargePrefs.password,
        @Field("xml_or_json") xmlOrJson: String = "json",
        @Path("domain", encoded = true) domain: String = RechargePrefs.domain,
        @Header("access_tkn") securityToken: String = RechargePrefs.securityToken
    ): Observable<BaseResponse>

    /**
     * Every filter defaults to an empty string. memberReport() with no arguments therefore sends
     * Child_Mem_ID, Mobile, User_ID and Child_Post as empty fields, plus the stored credentials.
     * Callers set only the filters they use, and the rest go as empty values.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Member_Report")
    fun memberReport(
        @Field("Child_Mem_ID") childMobileOrMemberID: String = "",
        @Field("Mobile") mobileNumber: String = "",
        @Field("User_ID") userId: String = "",
        @Field("Child_Post") childPost: String = "",
        @Field("username") username: String = RechargePrefs.username,
        @Field("password") password: String = RechargePrefs.password,
        @Path("domain", encoded = true) domain: String = RechargePrefs.domain,
        @Header("access_tkn") securityToken: String = RechargePrefs.securityToken
    ): Observable<BaseResponse>

    /**
     * Same credential, format and token layout as getBalance, with no filter fields.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Downline_Members")
    fun getDownlineMembers(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String,
    ): Observable<BaseResponse>

    /**
     * Four lookup fields come before the credentials, all sent as text. The Kotlin name
     * primaryNumber is posted under the key Number.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Number_Plan_Lookup_Prepaid")
    fun lookupPrepaidNumberPlan(
        @Field("Operator") operator: String,
        @Field("Zone") zone: String,
        @Field("Recharge_Type") rechargeType: String,
        @Field("Number") primaryNumber: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * The current password goes under the key password, the same key other calls use for login
     * credentials, and the new one goes under newpassword. Nothing here updates
     * RechargePrefs.password, so defaults elsewhere keep the old value unless the caller changes
     * it.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/ChangePassword")
    fun changePassword(
        @Field("password") oldPassword: String,
        @Field("newpassword") newPassword: String,
        @Field("username") username: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String,
    ): Observable<BaseResponse>

    /**
     * Self-registration takes no access_tkn header. OTP and OTP_Phrase are both posted in the same
     * form. Age is a String and is sent exactly as passed.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Register_Retailer_Self")
    fun registerRetailer(
        @Field("F_Name") fname: String,
        @Field("L_Name") lname: String,
        @Field("Mobile") mobile: String,
        @Field("Email") email: String,
        @Field("Gender") gender: String,
        @Field("Age") age: String,
        @Field("State") state: String,
        @Field("City") city: String,
        @Field("Address") address: String,
        @Field("OTP") otp: String,
        @Field("OTP_Phrase") otpPhrase: String,
        @Path("domain", encoded = true) domain: String,
    ): Observable<Register>

    /**
     * Needs only a mobile number and the domain, with no token, and reuses the Register model for
     * its reply.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Forget_Password")
    fun forgetPassword(
        @Field("Mobile") mobile: String,
        @Path("domain", encoded = true) domain: String,
    ): Observable<Register>

    /**
     * This call lives under apps-api/bbps.asmx rather than Service/..., so it shares the domain
     * prefix but uses a different path tree. The Kotlin name customerUID is posted under
     * Consumer_Number.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/apps-api/bbps.asmx/Get_Report")
    fun getReport(
        @Field("Status") status: String,
        @Field("Consumer_Number") customerUID: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Takes only the domain: no credentials, token or form body are sent with this GET. The path
     * is spelled Get_Biilers_Info, and editing the spelling changes the URL requested.
     */
    @GET("{domain}/apps-api/bbps.asmx/Get_Biilers_Info")
    @Headers("Version:V1.1")
    fun getBillers(
        @Path("domain", encoded = true) domain: String,
    ): Observable<BaseResponse>

    /**
     * Param_JArray is a single form field holding a string the caller prepares. Retrofit
     * URL-encodes it like any other field, so brackets and quotes are escaped in the body. The
     * reply is parsed into FetchedBill.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/apps-api/bbps.asmx/Fetch_Bill")
    fun fetchBill(
        @Field("Biller_ID") billerId: String,
        @Field("Param_JArray") parameterArray: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<FetchedBill>

    /**
     * Six caller-supplied values come before the usual credentials. All are strings, so the
     * amounts and the odr, Postdata_1 and Postdata_2 values are sent exactly as passed. The reply
     * is PayBillResponse.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/apps-api/bbps.asmx/Fetch_Pay")
    fun payBill(
        @Field("first_input") firstInput: String,
        @Field("final_amount") finalAmount: String,
        @Field("amount_options") amountOptions: String,
        @Field("odr") odr: String,
        @Field("Postdata_1") postdata1: String,
        @Field("Postdata_2") postdata2: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<PayBillResponse>

    /**
     * datefrom and dateto are plain strings, so the date format is whatever the caller produces.
     * The parameter xmlOrjson differs in case from xmlOrJson elsewhere but maps to the same
     * xml_or_json key.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Ledger")
    fun getLedger(
        @Field("datefrom") startDate: String,
        @Field("dateto") endDate: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrjson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Only credentials, domain and token are sent; unlike most calls in this group, there is no
     * xml_or_json field.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Get_Group")
    fun getGroups(
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String,
    ): Observable<BaseResponse>

    /**
     * Same four inputs as getGroups, returning BaseResponse from GET_Margin.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/GET_Margin")
    fun getMargin(
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * A POST with no body parameters, like getAppConfiguration; only the domain path and the
     * access_tkn header vary.
     */
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Getbanners_Detail")
    fun getBanners(
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/FUND_REQUEST_Place")
    fun placeFundRequest(
        @Field("Bank_ID") bankUsedForDeposit: String,
        @Field("Payer_Type") paymentType: String,
        @Field("Pay_Mode") depositMode: String,
        @Field("Payer_Bank") bankName: String,
        @Field("Payer_Branch") bankBranch: String,
        @Field("Payer_AC") accountNumber: String,
        @Field("Amount") amount: String,
        @Field("Payment_Date") paymentDate: String,
        @Field("RefNo") referenceNo: String,
        @Field("Remark") remark: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same field set as getBalance, returning BaseResponse.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/FUND_REQUEST_Report ")
    fun getFundRequestReport(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Two credential pairs travel together. User_ID and User_Password take the userId and password
     * arguments. username and passwordLoggedInMember, the latter sent under the key password, take
     * the logged-in member's values per their names. Swapping the two password arguments posts
     * each under the other key. The Kotlin name firmName is sent as F_Name, next to L_Name.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Member_Join")
    fun joinMember(
        @Field("F_Name") firmName: String,
        @Field("L_Name") lastName: String,
        @Field("Mobile") firmMobile: String,
        @Field("Email") email: String,
        @Field("Gender") gender: String,
        @Field("Age") age: String,
        @Field("Company") companyName: String,
        @Field("State") state: String,
        @Field("City") city: String,
        @Field("Address") address: String,
        @Field("Pan_Card_No") panCardNumber: String,
        @Field("Name_On_PAN") nameOnPan: String,
        @Field("Group") group: String,
        @Field("User_ID") userId: String,
        @Field("User_Password") password: String,
        @Field("username") username: String,
        @Field("password") passwordLoggedInMember: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * The parameter currentPassword is sent under the plain password key, like the other
     * credential fields, and bankIdUsedForDeposit under Bank_ID.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/FUND_REQUEST_Sponser_Bank")
    fun requestFundSponsorBank(
        @Field("Bank_ID") bankIdUsedForDeposit: String,
        @Field("username") username: String,
        @Field("password") currentPassword: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * OrderID is an Int, so an order id of 1042 is sent as OrderID=1042. An id that is not a plain
     * number cannot be passed here, whereas searchRechargeHistory and getOrderReport take order
     * ids as text.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/PlaceComplaintForRecharge")
    fun placeRechargeComplaint(
        @Field("OrderID") orderId: Int,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * The Kotlin name customerID maps to Customer_ID, sent next to Operator and the credentials.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Customer_Lookup_DTH")
    fun lookupDthCustomer(
        @Field("Operator") operator: String,
        @Field("Customer_ID") customerID: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same layout as lookupPrepaidNumberPlan without the Zone and Number fields.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Number_Plan_Lookup_DTH")
    fun lookupDthNumberPlan(
        @Field("Operator") operator: String,
        @Field("Recharge_Type") rechargeType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * This and the next two operator calls send no credentials, only xml_or_json, the domain and
     * the token. They differ only in the endpoint name, so all three take identical arguments.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/GetDTHOperators")
    fun getDthOperators(
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same inputs as getDthOperators, sent to the prepaid operator endpoint.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/GetPrepaidOperators")
    fun getPrepaidOperators(
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same inputs as getDthOperators, sent to the postpaid operator endpoint.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/GetPostpaidOperators")
    fun getPostpaidOperators(
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Every member attribute is sent on each update, since none is optional. A caller changing
     * only the email must still pass the other values, or the empty strings it passes go out as
     * empty fields. Child_Mem_ID is sent under that key, and Update_Status carries the status as
     * text.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Member_Update")
    fun updateMember(
        @Field("Update_F_Name") firmName: String,
        @Field("Update_L_Name") lastName: String,
        @Field("Child_Mem_ID") childMembId: String,
        @Field("Update_Mobile") mobileNUmber: String,
        @Field("Update_Email") email: String,
        @Field("Update_Gender") gender: String,
        @Field("Update_Age") age: String,
        @Field("Update_Company") companyName: String,
        @Field("Update_State") state: String,
        @Field("Update_City") city: String,
        @Field("Update_Address") address: String,
        @Field("Update_PinCode") pinCode: String,
        @Field("Update_Pan_No") panCardNumber: String,
        @Field("Name_On_PAN") nameOnPanCard: String,
        @Field("Update_Group") group: String,
        @Field("Update_User_ID") userId: String,
        @Field("Update_Status") status: String,
        @Field("username") username: String,
        @Field("password") passwordLoggedInMember: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same field set as getBalance, sent to GET_Retailer_Bank.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/GET_Retailer_Bank")
    fun getRetailerBank(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Same shape as requestFundSponsorBank, sent to the admin bank endpoint instead.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/FUND_REQUEST_Admin_Bank")
    fun requestFundAdminBank(
        @Field("Bank_ID") bankUsedForDeposit: String,
        @Field("username") username: String,
        @Field("password") currentPassword: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Five bank-account fields come before the credentials. Account_No and IFSC are strings, so
     * leading zeros in an account number survive.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/SET_Retailer_Bank")
    fun setRetailerBank(
        @Field("Bank_Name") bankName: String,
        @Field("Account_No") accountNumber: String,
        @Field("IFSC") ifscCode: String,
        @Field("Account_Name") accountName: String,
        @Field("Account_Type") accountType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrjson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Status is a text field sent with the credentials; an empty status is still posted as
     * Status=.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/RechargeHistory")
    fun getRechargeHistory(
        @Field("Status") status: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Amount is posted as text next to TargetMobileNumber. The reply is BaseResponse, so callers
     * must read its fields to learn the outcome.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/TransferAmountToMember")
    fun transferAmountToMember(
        @Field("TargetMobileNumber") targetMobileNumber: String,
        @Field("Amount") amount: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * The only call with neither the Version header nor a token; the request carries nothing but
     * the domain path.
     */
    @GET("{domain}/Service/App_Service_Security.asmx/Get_State")
    fun getStates(
        @Path("domain", encoded = true) domain: String
    ): Observable<BaseResponse>

    /**
     * The Kotlin name mobileMemID is sent under Mobile_MemID. The reply reuses the Balance model
     * of getBalance.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Member_Check_Balance")
    fun checkMemberBalance(
        @Field("Mobile_MemID") mobileMemID: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<Balance>

    /**
     * The two IMPS gateway calls share one signature and the Dmt reply. They differ only in the
     * endpoint suffix _1 or _2, so picking a gateway means picking which method to call.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Invoke_IMPS_Gateway_1")
    fun invokeImpsGatewayOne(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<Dmt>

    /**
     * Same inputs and reply as invokeImpsGatewayOne, sent to the _2 endpoint.
     */
    @FormUrlEncoded
    @Headers("Version:V1.1")
    @POST("{domain}/Service/App_Service_Security.asmx/Invoke_IMPS_Gateway_2")
    fun invokeImpsGatewayTwo(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("xml_or_json") xmlOrJson: String,
        @Path("domain", encoded = true) domain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<Dmt>

    /**
     * The ecollection calls use .aspx pages under other/ecollection/android_api rather than .asmx
     * services, but still take the domain path and the token. upi_amount travels in the query
     * string as given, so "250" gives upi_amount=250.
     */
    @GET("{domain}/other/ecollection/android_api/generate_order_id.aspx")
    @Headers("Version:V1.1")
    fun generateOrderId(
        @Path("domain", encoded = true) domain: String,
        @Query("upi_amount") amount: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Header("access_tkn") securityToken: String
    ): Observable<GenerateOrderId>

    /**
     * The reply is typed BaseListResponse<UpiHistory>; Retrofit passes this full generic type to
     * the converter, which must build the UpiHistory items. upi_amount and upi_ref_no are always
     * sent, empty strings included, because they are non-null.
     */
    @GET("{domain}/other/ecollection/android_api/order_history.aspx")
    @Headers("Version:V1.1")
    fun getUpiOrderHistory(
        @Path("domain", encoded = true) domain: String,
        @Query("upi_amount") amount: String,
        @Query("upi_ref_no") txRefNumber: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseListResponse<UpiHistory>>

    /**
     * Sends client_txn_id and txn_id as query values and parses the answer as Balance, like
     * getBalance.
     */
    @GET("{domain}/other/ecollection/android_api/landing_page.aspx")
    @Headers("Version:V1.1")
    fun getLandingPage(
        @Path("domain", encoded = true) domain: String,
        @Query("client_txn_id") clientsTxnId: String,
        @Query("txn_id") txnId: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Header("access_tkn") securityToken: String
    ): Observable<Balance>

    /**
     * Returns UpiConfig and needs credentials and token but no amount.
     */
    @GET("{domain}/other/ecollection/android_api/config.aspx")
    @Headers("Version:V1.1")
    fun getUpiConfig(
        @Path("domain", encoded = true) domain: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Header("access_tkn") securityToken: String
    ): Observable<UpiConfig>

    /**
     * This relative path has no {domain} segment, so it resolves against the base URL alone. The
     * UserCheckRequest body is serialised by the registered converter.
     */
    @Headers("Content-Type: application/json")
    @POST("api/ekoaeps/user_check")
    fun checkUser(
        @Body request: UserCheckRequest,
        @Header("access_tkn") securityToken: String
    ): Observable<UserCheckResponse>

    /**
     * An absolute URL makes Retrofit send the request to that host and ignore the base URL, so
     * changing the base URL does not move these AEPS calls. The tenant travels as the req_domain
     * header instead of a path segment, with access_tkn alongside.
     */
    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/user_2fa_auth")
    fun twoFactorAuth(
        @Body request: TwoFARequest,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * A GET with IsRetry and the credentials in the query string. IsRetry is a String, so the
     * caller decides its exact text.
     */
    @GET("https://aeps.example/api/aeps/1.0/check_kyc")
    @Headers("Content-Type: application/json")
    fun checkKyc(
        @Query("IsRetry") isRetry: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<KycStatus>

    /**
     * Posts the AepsRequestModel body to the AEPS root path, with its trailing slash. The reply is
     * parsed into AepsResp.
     */
    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/")
    fun aepsRequest(
        @Body request: AepsRequestModel,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<AepsResp>

    /**
     * OTP generation and validation are two separate calls: this one posts an EKycRequest, and
     * validateEkycOtp posts an EKycOtpValidate body. Both return BaseResponse and send the same
     * two headers.
     */
    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/user_ekyc_otp_generate")
    fun generateEkycOtp(
        @Body request: EKycRequest,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/user_ekyc_otp_validate")
    fun validateEkycOtp(
        @Body eKycOtpValidate: EKycOtpValidate,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * getEkycInfo and getEkycSideMsg post the same UserPassword body to different endpoints. Only
     * the info call parses its reply into EKycStatus.
     */
    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/user_ekyc_info")
    fun getEkycInfo(
        @Body userPassword: UserPassword,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<EKycStatus>

    @Headers("Content-Type: application/json")
    @POST("https://aeps.example/api/aeps/1.0/user_ekyc_side_msg")
    fun getEkycSideMsg(
        @Body userPassword: UserPassword,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Amount and Date are strings in the query, sent even when empty. The Kotlin name userName is
     * sent under the key username.
     */
    @GET("https://aeps.example/api/aeps/1.0/report")
    @Headers("Content-Type: application/json")
    fun getPaymentReport(
        @Query("Amount") amount: String,
        @Query("Date") date: String,
        @Query("username") userName: String,
        @Query("password") password: String,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    /**
     * Takes no arguments and sends neither a token nor a req_domain header.
     */
    @GET("https://aeps.example/api/aeps/1.0/bank")
    fun getAepsBanks(): Observable<AepsBankResponse>


    /**
     * order_id and type go in the query string of this GET, alongside the credentials and the two
     * headers.
     */
    @GET("https://aeps.example/api/aeps/1.0/settlement")
    @Headers("Content-Type: application/json")
    fun requestSettlement(
        @Query("order_id") orderId: String,
        @Query("type") type: String,
        @Query("username") userName: String,
        @Query("password") password: String,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>

    @Multipart
    @POST("https://aeps.example/api/aeps/1.0/user_kyc")
    fun submitKyc(
        @Part("full_name") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("pin_code") pinCode: RequestBody,
        @Part("address") address: RequestBody,
        @Part("aadhaar_no") aadhaarNumber: RequestBody,
        @Part("pan_no") panCardNumber: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part,
        @Part("gstn") gstNumber: RequestBody,
        @Part("email") email: RequestBody,
        @Part("username") username: RequestBody,
        @Part("password") password: RequestBody,
        @Header("req_domain") requestDomain: String,
        @Header("access_tkn") securityToken: String
    ): Observable<BaseResponse>


}
