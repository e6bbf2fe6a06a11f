/*
 * Wraps the IoT cloud's account, device and skill HTTP APIs, and the Alexa skill-enablement flow,
 * behind one lazily created singleton. getInstance builds the object and calls configure, which
 * fills the shared companion state (clientId, host, rsaKey) that every later request reads. Each
 * public call serialises an upload object or hand-built JSON and picks a header set. The choices
 * are plain clientId headers, a token the caller passes, the stored access token through
 * sendAuthorized, or SHA-256 signed headers. It then posts asynchronously through HttpClient3 and
 * hands the result to the caller's callback. Skill enablement first asks Alexa for regional
 * endpoints, then tries them one at a time on a worker thread until one succeeds or all fail.
 */
package com.galsaza.action.iotaccountcontrol

import android.text.TextUtils
import com.google.gson.Gson
import com.app.common.AppContext
import com.galsaza.AudioCastPro.R
import com.galsaza.action.log.AppLogger
import com.galsaza.action.alexa.DeviceAccountBinder
import com.galsaza.model.DeviceItem
import com.galsaza.model.amazon.AlexaProfileInfo
import com.galsaza.service.DeviceService
import com.galsaza.service.DeviceServiceManager
import com.galsaza.utils.StringUtils
import com.galsaza.utils.callback.HttpClient2
import com.galsaza.utils.callback.HttpClient3
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableListener
import com.galsaza.view.iotaccountcontrol.util.Encryptor
import com.sdk.base.util.JsonParser2
import com.galsaza.view.iotaccountcontrol.model.callback.ApiEndPoint
import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack
import com.galsaza.view.iotaccountcontrol.model.upload.AddDeviceUpload
import com.galsaza.view.iotaccountcontrol.model.upload.DeleteDeviceUpload
import com.galsaza.view.iotaccountcontrol.model.upload.ForgetPasswordUpload
import com.galsaza.view.iotaccountcontrol.model.upload.ForgetPasswordVerificationUpload
import com.galsaza.view.iotaccountcontrol.model.upload.GetDeviceListUpload
import com.galsaza.view.iotaccountcontrol.model.upload.LookUpMemberEmailUpload
import com.galsaza.view.iotaccountcontrol.model.upload.LookUpMemberUsernameUpload
import com.galsaza.view.iotaccountcontrol.model.upload.ProjectDeviceListUpload
import com.galsaza.view.iotaccountcontrol.model.upload.RefreshTokenUpload
import com.galsaza.view.iotaccountcontrol.model.upload.ResendConfirmCodeUpload
import com.galsaza.view.iotaccountcontrol.model.upload.SignInUpload
import com.galsaza.view.iotaccountcontrol.model.upload.SignUpUpload
import com.galsaza.view.iotaccountcontrol.model.upload.UpdateDeviceUpload
import com.galsaza.view.iotaccountcontrol.model.upload.VerificationUpload
import config.FeatureFlags
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * The constructor is private, so inside this code getInstance is the way to get an object, and it
 * runs configure before returning it.
 */
class IotAccountService private constructor() {

    companion object {

        /**
         * One shared serialiser turns every upload object below into a JSON body.
         */
        private val gson = Gson()

        /**
         * Supplies the random characters for generateNonce.
         */
        private val secureRandom = SecureRandom()

        /**
         * These settings live in the companion, so every instance shares them and each configure
         * call rewrites them. configure must set host and rsaKey before any request builds a URL
         * or encrypts a password, or the lateinit access throws.
         */
        private var clientId: String? = null
        private lateinit var host: String
        private lateinit var rsaKey: String

        // The base APIs
        private val testHost = "https://cloudtest.iot-vendor.example"
        /**
         * These are the candidate base URLs. configure picks the test one outside the formal
         * environment, and otherwise the EU or production one depending on FeatureFlags.
         */
        private val prodHost = "https://cloud.iot-vendor.example"
        private val euHost = "https://cloud-eu.iot-vendor.example"

        // The APIs for security
        private const val signUpPath = "/security/signup"
        private const val loginPath = "/security/login"
        private const val confirmPath = "/security/confirm"
        private const val forgetPasswordPath = "/security/forgetPassword"
        private const val confirmForgotPasswordPath = "/security/confirmForgotPassword"
        private const val resendConfirmCodePath = "/security/resendConfirmCode"
        private const val refreshTokenPath = "/security/refreshToken"
        private const val logoutPath = "/security/logout"

        // The APIs for device
        private const val registerPath = "/device/register"
        /**
         * addDevice picks this path instead of registerPath when the device's release date is
         * 20181204 or later.
         */
        private const val registerV2Path = "/device/register/v2"
        private const val updatePath = "/device/update"
        private const val listPath = "/device/list"
        private const val deletePath = "/device/delete"

        /**
         * Both the email lookup and the username lookup use this path; only the upload body
         * differs.
         */
        private const val lookupMemberPath = "/security/lookupMember"

        private const val verifiedCodePath = "/member/getVerifiedCode"

        private const val reportEventPath = "/skill/reportEvent"

        private const val oauthAuthCodePath = "/security/oauth/getAuthCode"
        private const val lookupMemberUidPath = "/member/lookupMemberUid"

        /**
         * This is an absolute URL, not joined to host; getPidByAppId uses it in the formal
         * environment.
         */
        private const val pidByAppIdUrl = "https://cloud-api-us.iot-vendor.example/v1/rest/api/getPidByAppId"

        private var instance: IotAccountService? = null

        /**
         * The method-level lock plus the inner null check means only one instance is built, even
         * when first calls race. configure(null, null, null) gives that instance the built-in
         * defaults.
         */
        @Synchronized
        fun getInstance(): IotAccountService {
            if (instance == null) {
                synchronized(IotAccountService::class.java) {
                    if (instance == null) {
                        instance = IotAccountService().also {
                            it.configure(null, null, null)
                        }
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * Builds the minimal header set for unauthenticated security endpoints. Authorization is added
     * only when tokenRequired is true and a stored access token exists, so a missing token gives a
     * request without it rather than an error. Every caller in this class passes false.
     */
    private fun buildHeaders(tokenRequired: Boolean): ArrayList<HttpClient2.NameValue> {
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("clientId", clientId))
        if (!tokenRequired) {
            return headers
        }
        if (!StringUtils.isEmpty(IOTLocalPreference.getAccessToken())) {
            headers.add(HttpClient2.NameValue("Authorization", IOTLocalPreference.getAccessToken()))
        }
        return headers
    }

    fun forgetPassword(username: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$forgetPasswordPath"
        val forgetPasswordUpload = ForgetPasswordUpload()
        forgetPasswordUpload.username = username
        val body = gson.toJson(forgetPasswordUpload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * Sends the stored username and refresh token without Authorization. sendAuthorized also calls
     * this when the saved access token is stale or empty.
     */
    fun refreshToken(
        username: String,
        refreshToken: String,
        callback: HttpClient2.ResultCallback<*>
    ) {

        val url = "$host$refreshTokenPath"
        // The upload object is named header, but it is serialised into the request body, not the
        // headers.
        val header = RefreshTokenUpload()
        header.refreshToken = refreshToken
        header.username = username
        val body = gson.toJson(header)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * The password is encrypted with rsaKey before sending. If Encryptor throws, the exception is
     * only printed and the request still goes out with an empty password string.
     */
    fun signIn(usernameOrEmail: String, password: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$loginPath"
        var ciphertext: String? = ""
        try {
            ciphertext = Encryptor.encrypt(rsaKey, password)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLogger.i(
            "IOT_SERVICE",
            "iotSignInAccount currentHost:$host currentClientID:$clientId",
        )
        val upload = SignInUpload()
        upload.username = usernameOrEmail
        upload.password = ciphertext
        val body = gson.toJson(upload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * Authenticates with signed headers and no Authorization header, and the body carries the app
     * id from string resources. The test URL is used whenever the formal-environment flag is off.
     */
    fun getPidByAppId(access_token: String, callback: HttpClient2.ResultCallback<*>) {
        val url = if (!FeatureFlags.isFormalEnvironment) "https://cloud-api-test.iot-vendor.example/rest/api/getPidByAppId" else pidByAppIdUrl
        val headers = buildSignedHeaders(false)
        val upload = ProjectDeviceListUpload()
        upload.appId = AppContext.getString(R.string.iot_appid)
        val body = gson.toJson(upload)
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body)
    }

    /**
     * Signed headers with tokenRequired true attach the stored access token when one is saved. The
     * body is a string template around projectId.
     */
    fun getSkillByProjectId(projectId: String, callback: HttpClient2.ResultCallback<*>) {

        val url = if (!FeatureFlags.isFormalEnvironment) "https://cloud-api-test.iot-vendor.example/rest/api/getSkillByProjectIdV2" else "https://cloud-api-us.iot-vendor.example/v1/rest/api/getSkillByProjectIdV2"

        val headers = buildSignedHeaders(true)
        val body = "{\"projectId\":\"$projectId\"}"
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body)
    }

    fun lookUpMemberByEmail(email: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$lookupMemberPath"
        val lookUpMemberEmailUpload = LookUpMemberEmailUpload()
        lookUpMemberEmailUpload.email = email
        val body = gson.toJson(lookUpMemberEmailUpload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    fun lookUpMemberByUsername(username: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$lookupMemberPath"
        val lookUpMemberUsernameUpload = LookUpMemberUsernameUpload()
        lookUpMemberUsernameUpload.username = username
        val body = gson.toJson(lookUpMemberUsernameUpload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * The callback may be null; it is passed to HttpClient3 as it is.
     */
    fun resendConfirmCode(username: String, callBack: HttpClient2.ResultCallback<*>?) {
        val url = "$host$resendConfirmCodePath"
        val resendConfirmCodeUpload = ResendConfirmCodeUpload()
        resendConfirmCodeUpload.username = username
        val body = gson.toJson(resendConfirmCodeUpload)
        HttpClient3.getInstance().postBodyAsync(url, callBack, buildHeaders(false), body)
    }

    /**
     * Resolves the shared clientId, host and rsaKey, and any empty or null argument falls back to
     * a default. In the formal environment the client id comes from IotDefaults or the formal
     * string resource; outside it, the test client id resource is used. The host becomes EU or
     * production in the formal environment, and testHost otherwise. The key falls back to the RSA
     * string resource.
     */
    fun configure(iotClient: String?, iotServer: String?, iotRsa: String?) {

        // Client ID
        clientId = if (StringUtils.isEmpty(iotClient)) {
            AppLogger.d("IOT_SERVICE", "clientID null")

            if (!TextUtils.equals("iotclientid_unconfiged", "iotclientid_unconfiged")) {
                AppLogger.d("IOT_SERVICE", "iot client id !null")
                "iotclientid_unconfiged"
            } else if (FeatureFlags.isFormalEnvironment) {
                AppLogger.d("IOT_SERVICE", "bIOTFormalEnvironment")
                if (FeatureFlags.useIotDefaults) IotDefaults.defaultClientId() else AppContext.getString(R.string.iot_general_formal_client_id)
            } else {
                AppLogger.d("IOT_SERVICE", "UsefulVendorTestClientID")
                AppContext.getString(R.string.iot_useful_zentalia_test_client_id)
            }
        } else {
            AppLogger.d("IOT_SERVICE", "clientID !null")
            iotClient
        }

        // Server
        if (!TextUtils.equals("iotserver_unconfiged", "iotserver_unconfiged")) {
            AppLogger.d("IOT_SERVICE", "iot server !null")
            host = "iotserver_unconfiged"
        } else if (StringUtils.isEmpty(iotServer)) {
            AppLogger.d("IOT_SERVICE", "host null")
            if (FeatureFlags.isFormalEnvironment) {
                AppLogger.d("IOT_SERVICE", "bIOTFormalEnvironment")
                host = if (FeatureFlags.isEuEnvironment) {
                    AppLogger.d("IOT_SERVICE", "IOT_ACCOUNT_CONTROL_SERVICE_EU")
                    euHost
                } else {
                    AppLogger.d("IOT_SERVICE", "IOT_ACCOUNT_CONTROL_SERVICE")
                    prodHost
                }
                // This runs after the region choice, so when the flag is on, the defaults host
                // replaces both the EU and the production host.
                if (FeatureFlags.useIotDefaults) host = IotDefaults.defaultHost()
            } else {
                AppLogger.d("IOT_SERVICE", "IOT_ACCOUNT_CONTROL_TEST_SERVICE")
                host = testHost
            }
        } else {
            AppLogger.d("IOT_SERVICE", "host !null")
            // This branch is reached only when StringUtils.isEmpty reported iotServer as
            // non-empty, which the !! relies on.
            host = iotServer!!
        }

        // RSA
        rsaKey =
            if (StringUtils.isEmpty(iotRsa)) AppContext.getString(R.string.iot_rsa_key) else iotRsa!!

        AppLogger.i(
            "IOT_SERVICE",
            "setIOTConfig  currentHost:$host currentClientID:$clientId"
        )
    }

    /**
     * Encrypts the password with the same fallback as signIn, and two flags can swap which input
     * fills each field. With useEmailAsUsername on, the username field gets email. With
     * usernameAsEmail on, the email field gets the username argument, so with both on the two
     * arguments trade places.
     */
    fun signUp(
        username: String,
        password: String,
        email: String,
        callback: HttpClient2.ResultCallback<*>
    ) {
        val url = "$host$signUpPath"
        var ciphertext: String? = ""
        try {
            ciphertext = Encryptor.encrypt(rsaKey, password)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val upload = SignUpUpload()
        upload.username = if (FeatureFlags.useEmailAsUsername) email else username
        upload.password = ciphertext
        upload.email = if (!FeatureFlags.usernameAsEmail) email else username
        val body = gson.toJson(upload)
        AppLogger.i("IOT_SERVICE", "iotSignUpAccount request body:$body")
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * Logout needs a current token, so it goes through sendAuthorized with an empty body.
     */
    fun signOut(callback: HttpClient2.ResultCallback<*>) {
        sendAuthorized("$host$logoutPath", "", callback)
    }

    /**
     * Authorizes with the token the caller passes, not the stored one, and posts an empty body.
     */
    fun getAuthCode(access_token: String, callback: HttpClient2.ResultCallback<*>) {
        val url = host + oauthAuthCodePath
        // Headers
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("clientId", clientId))
        headers.add(HttpClient2.NameValue("Authorization", access_token))
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, "")
    }

    /**
     * Attaches the stored access token and posts directly when the token was saved less than 60
     * minutes ago and is non-empty. Otherwise it starts a token refresh and gives
     * TokenRefreshCallback the prepared headers, URL, body and the caller's callback. In that case
     * no request to url is sent from here.
     */
    private fun sendAuthorized(
        url: String,
        body: String?,
        callBack: HttpClient2.ResultCallback<*>?
    ) {
        val header = ArrayList<HttpClient2.NameValue>()
        header.add(HttpClient2.NameValue("Content-Type", "application/json"))
        header.add(HttpClient2.NameValue("clientId", clientId))
        val lastTime = IOTLocalPreference.getSaveTime()
        // Counts whole minutes by integer division. A token saved 59 min 59 s ago gives 3,599,000
        // / 60000 = 59, so it is still used. At exactly 60 minutes the result is 60 and the
        // refresh path runs.
        if ((System.currentTimeMillis() - lastTime) / 60000 < 60) { //token active
            val token = IOTLocalPreference.getAccessToken()
            // An empty stored token also forces the refresh path, even inside the time window.
            if (token.length > 0) {
                header.add(HttpClient2.NameValue("Authorization", token))
                HttpClient3.getInstance().postBodyAsync(url, callBack, header, body)
                return
            }
        }
        //refresh token first
        refreshToken(
            IOTLocalPreference.getUsername(),
            IOTLocalPreference.getRefreshToken(),
            TokenRefreshCallback(header, url, callBack, body)
        )
    }

    /**
     * Uses signed headers plus the stored token, with memberUid and skillId placed into a
     * hand-written JSON string.
     */
    fun getSkillState(memberUid: String, skillId: String, callback: HttpClient2.ResultCallback<*>) {

        val url = if (!FeatureFlags.isFormalEnvironment) "https://cloud-api-test.iot-vendor.example/rest/api/getSkillState" else "https://cloud-api-us.iot-vendor.example/v1/rest/api/getSkillState"

        val headers = buildSignedHeaders(true)
        val body = "{\n" +
                "\"memberUid\":\"$memberUid\",\n" +
                "\"skillId\": \"$skillId\"\n" +
                "}"
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body)
    }

    /**
     * Like getAuthCode, this authorizes with the caller's token and sends an empty body.
     */
    fun lookUpMemberUid(access_token: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$lookupMemberUidPath"
        val body = ""

        // Headers
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("clientId", clientId))
        headers.add(HttpClient2.NameValue("Authorization", access_token))
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body)
    }

    /**
     * Lists devices in the fixed group "device" and sets hasConnectStatus to "1". The endpoint
     * needs a token, so the call goes through sendAuthorized.
     */
    fun getDeviceList(callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$listPath"
        val upload = GetDeviceListUpload()
        upload.deviceGroupName = "device"
        upload.hasConnectStatus = "1"
        val body = gson.toJson(upload)
        sendAuthorized(url, body, callback)
    }

    /**
     * Sends both the device uid and the activation code in the body, through the token-checked
     * path.
     */
    fun deleteDevice(
        deviceUid: String,
        activationCode: String,
        callback: HttpClient2.ResultCallback<*>
    ) {
        val url = "$host$deletePath"
        val deleteDeviceUpload = DeleteDeviceUpload()
        deleteDeviceUpload.activationCode = activationCode
        deleteDeviceUpload.deviceUid = deviceUid
        val body = gson.toJson(deleteDeviceUpload)
        sendAuthorized(url, body, callback)
    }

    /**
     * Uses the caller's token and an empty body, the same header shape as getAuthCode.
     */
    fun reportEvent(access_token: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$reportEventPath"
        val body = ""

        // Headers
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("clientId", clientId))
        headers.add(HttpClient2.NameValue("Authorization", access_token))
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body)
    }

    /**
     * This is the public entry to Alexa skill enablement; listener hears the outcome only through
     * the endpoint lookup and the enable attempts that follow.
     */
    fun enableAlexaSkill(
        enableToken: String,
        zentaliaAuthCode: String,
        skillId: String,
        stage: String,
        info: AlexaProfileInfo,
        listener: AutoEnableListener
    ) {
        fetchAlexaEndpoints(enableToken, zentaliaAuthCode, skillId, stage, info, listener)
    }

    /**
     * Asks Alexa for the account's API endpoints, sending the enable token as a Bearer token. A
     * non-empty list goes on to enableSkillAtEndpoints. A null response, an empty or unparsed
     * list, or a transport failure all end in onFailure. That handler makes one attempt at the
     * default Alexa host by passing an empty endpoint.
     */
    private fun fetchAlexaEndpoints(
        token: String?,
        authCode: String,
        skillId: String,
        stage: String,
        info: AlexaProfileInfo,
        listener: AutoEnableListener?,
    ) {
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("Authorization", "Bearer $token"))
        val url = "https://api.amazonalexa.com/v1/alexaApiEndpoint"
        AppLogger.i("IOT_SERVICE", "getAlexaApiEndpint url: $url")
        HttpClient3.getInstance().getHeadersAsync(headers, url, object : ResponseCallback() {
            override fun onSuccess(o: Any?) {
                super.onSuccess(o)
                if (o != null && o is HttpResponse2) {
                    val bytes = o.bytes
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    val response = String(bytes)
                    AppLogger.i("IOT_SERVICE", "getAlexaApiEndpint onSuccess: $response")
                    val ape = JsonParser2.fromJson(response, ApiEndPoint::class.java)
                    // Calling onFailure directly sends a null parse result or an empty list into
                    // the same fallback as a network error.
                    if (ape == null || ape.endpoints == null || ape.endpoints!!.size == 0) {
                        onFailure(java.lang.Exception("endpoint array is empty"))
                    } else {
                        enableSkillAtEndpoints(token, authCode, skillId, stage, info, ape.endpoints!!, listener)
                    }
                } else {
                    onFailure(java.lang.Exception("response is null"))
                }
            }

            override fun onFailure(e: java.lang.Exception?) {
                super.onFailure(e)
                AppLogger.i("IOT_SERVICE", "getAlexaApiEndpint failed: $e")
                enableSkillAtHost(token, authCode, skillId, stage, info, "", listener)
            }
        })
    }

    /**
     * Copies the endpoints into a thread-safe queue and starts one SkillEnableWorker thread that
     * tries them in list order. The Ref holders are mutable cells shared by the worker and its
     * callback. state starts at 0, meaning ready to send, and cur holds the endpoint in use. taken
     * stays true until a final result, and failedCount is compared against size.
     */
    private fun enableSkillAtEndpoints(
        token: String?,
        authCode: String,
        skillId: String,
        stage: String,
        info: AlexaProfileInfo,
        endpoints: List<String>,
        listener: AutoEnableListener?,
    ) {
        val endpointQueue = ConcurrentLinkedQueue<String>()
        val size = endpoints.size
        val failedCount = AtomicInteger(0)
        for (i in 0 until size) {
            endpointQueue.offer(endpoints[i])
        }
        val taken = Ref.BooleanRef()
        taken.element = true
        val state = Ref.IntRef()
        state.element = 0
        val cur = Ref.ObjectRef<String>()
        cur.element = ""
        Thread(
            SkillEnableWorker(
                state,
                cur,
                endpointQueue,
                token,
                authCode,
                skillId,
                stage,
                info,
                listener,
                size,
                failedCount,
                taken
            )
        ).start()
    }

    /**
     * Posts the enablement request for skillId to the given endpoint host, or to
     * api.amazonalexa.com when endpoint is empty. The account-link request carries stage, authCode
     * and info.url as the redirect URI. Outside the formal environment, info.url is first
     * overwritten with host plus "/user/code", which changes the shared info object for every
     * later attempt too.
     */
    private fun enableSkillAtHost(
        token: String?,
        authCode: String,
        skillId: String,
        stage: String,
        info: AlexaProfileInfo,
        endpoint: String,
        listener: AutoEnableListener?,
    ) {
        val endpointHost = if (endpoint.length == 0) "api.amazonalexa.com" else endpoint
        val url = "https://$endpointHost/v1/users/~current/skills/$skillId/enablement"
        if (!FeatureFlags.isFormalEnvironment) {
            info.url = host + "/user/code"
        }
        // Values go in through string templates, not through the JSON serialiser.
        val body = """
            {
                "stage":"$stage",
                "accountLinkRequest":{
                    "redirectUri":"${info.url}",
                    "authCode":"$authCode",
                    "type":"AUTH_CODE"
                }
            }
        """.trimIndent()
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        headers.add(HttpClient2.NameValue("Authorization", "Bearer $token"))
        AppLogger.i("IOT_SERVICE", "enable skills  url:$url , body:$body")
        HttpClient3.getInstance().postBodyAsync(url, AlexaEnableCallback(listener), headers, body)
    }

    /**
     * Builds a 16-character nonce, each character drawn uniformly by SecureRandom from 26
     * lowercase letters and 10 digits, which gives 36^16 possible values.
     */
    private fun generateNonce(): String {
        val s = "abcdefghijklmnopqrstuvwxyz1234567890"
        var nonce = ""
        val max = 16
        for (i in 1..max) {
            val index = secureRandom.nextInt(s.length)
            nonce += s[index]
            AppLogger.d("NONCE randoms", "" + s[index].toString())
        }
        return nonce
    }

    fun confirmSignUp(username: String, code: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host$confirmPath"
        val upload = VerificationUpload()
        upload.username = username
        upload.code = code
        val body = gson.toJson(upload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * Uses the same encryption fallback as signIn: if Encryptor fails, newPassword is sent as an
     * empty string.
     */
    fun confirmForgotPassword(
        username: String,
        newPassword: String,
        code: String,
        callback: HttpClient2.ResultCallback<*>
    ) {
        val url = "$host$confirmForgotPasswordPath"
        var ciphertext: String? = ""
        try {
            ciphertext = Encryptor.encrypt(rsaKey, newPassword)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val upload = ForgetPasswordVerificationUpload()
        upload.code = code
        upload.newPassword = ciphertext
        upload.username = username
        val body = gson.toJson(upload)
        HttpClient3.getInstance().postBodyAsync(url, callback, buildHeaders(false), body)
    }

    /**
     * Registers the device through the token-checked path, choosing the endpoint version from the
     * item's release date.
     */
    fun addDevice(
        deviceToServiceItem: DeviceRegistrationInfo,
        deviceEndpoint: GetPDADeviceInfoCallBack,
        list: List<AddDeviceUpload.ChildDevicesBean>?,
        callback: HttpClient2.ResultCallback<*>
    ) {
        var url = "$host"
        val releaseDate = deviceToServiceItem.releaseDate
        // Only an all-digit date is compared as a number. "20190101" gives 20190101 >= 20181204
        // and picks registerV2Path. "20181203", "2018-12-04", empty or null all pick registerPath.
        val b = (if (releaseDate == null || releaseDate.isEmpty() || !TextUtils.isDigitsOnly(releaseDate)) {
            false
        } else {
            releaseDate.toInt() >= 20181204
        })
        url += if (b) registerV2Path else registerPath
        val addDeviceUpload = AddDeviceUpload()
        addDeviceUpload.activationCode = deviceToServiceItem.activationCode
        // list may be null and is assigned as given; Gson's default settings leave null fields out
        // of the JSON.
        addDeviceUpload.childDevices = list
        addDeviceUpload.deviceEndpoint = deviceEndpoint
        addDeviceUpload.deviceGroupName = deviceToServiceItem.deviceGroupName
        addDeviceUpload.deviceName = deviceToServiceItem.deviceName
        addDeviceUpload.deviceTypeId = deviceToServiceItem.deviceTypeId
        addDeviceUpload.macAddress = deviceToServiceItem.macAddress
        addDeviceUpload.deviceUid = deviceToServiceItem.deviceUid
        addDeviceUpload.deviceVersion = deviceToServiceItem.deviceVersion
        addDeviceUpload.projectId = deviceToServiceItem.projectId
        addDeviceUpload.projectName = deviceToServiceItem.projectName
        val body = gson.toJson(addDeviceUpload)
        sendAuthorized(url, body, callback)
    }

    /**
     * Updates the name and endpoint info of the device identified by uid and activation code,
     * through the token-checked path.
     */
    fun updateDevice(
        deviceUid: String,
        activationCode: String,
        deviceName: String,
        deviceEndpoint: GetPDADeviceInfoCallBack,
        callback: HttpClient2.ResultCallback<*>
    ) {
        val url = host + updatePath
        val updateDeviceUpload = UpdateDeviceUpload().apply {
            this.activationCode = activationCode
            this.deviceName = deviceName
            this.deviceUid = deviceUid
            this.deviceEndpoint = deviceEndpoint
        }
        val body = gson.toJson(updateDeviceUpload)
        sendAuthorized(url, body, callback)
    }

    /**
     * Requests the code through the token-checked path with an empty body.
     */
    fun getVerificationCode(callback: HttpClient2.ResultCallback<*>) {
        sendAuthorized(host + verifiedCodePath, "", callback)
    }

    /**
     * Exchanges an OAuth code using signed headers without the stored token, with the code placed
     * in hand-built JSON.
     */
    fun exchangeAuthCode(code: String, callback: HttpClient2.ResultCallback<*>) {
        val url = "$host/security/oauth/authCodeExchangeToken"
        val headers = buildSignedHeaders(false)
        val jsonObject = "{\"code\":\"$code\"}"
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, jsonObject)
    }

    /**
     * Polls every 200 ms under the state lock and drives a small state machine. At 0 it sends the
     * next endpoint's request and moves to 1 (in flight). After a single failure, -1 resets to 0
     * so the next endpoint is tried. 2 (success) or -2 (all failed) clears taken and stops the
     * loop. The loop also ends once the queue is empty, right after the last endpoint is polled,
     * but that request's result still arrives through SkillEnableCallback.
     */
    private inner class SkillEnableWorker(
        private val state: Ref.IntRef,
        private val cur: Ref.ObjectRef<String>,
        private val endpointQueue: ConcurrentLinkedQueue<String>,
        private val token: String?,
        private val authCode: String,
        private val skillId: String,
        private val stage: String,
        private val info: AlexaProfileInfo,
        private val listener: AutoEnableListener?,
        private val size: Int,
        private val failedCount: AtomicInteger,
        private val taken: Ref.BooleanRef
    ) : Runnable {
        override fun run() {
            do {
                // Sleeping at the top also delays the first request by 200 ms.
                Thread.sleep(200)
                synchronized(state) {
                    if (state.element == 0) {
                        // The loop runs again only while the queue is non-empty, and the list from
                        // fetchAlexaEndpoints was non-empty, so this poll returns an endpoint.
                        cur.element = endpointQueue.poll()
                        state.element = 1
                        // enableSkillAtHost only queues an asynchronous POST, so the lock is
                        // released right after this call instead of being held for the network
                        // round trip.
                        enableSkillAtHost(
                            token,
                            authCode,
                            skillId,
                            stage,
                            info,
                            cur.element,
                            SkillEnableCallback()
                        )
                    }
                    // A non-final failure is reset here, so the next iteration sends the next
                    // endpoint.
                    if (state.element == -1) {
                        state.element = 0
                    }
                    if (state.element == 2 || state.element == -2) {
                        taken.element = false
                    }
                }
            } while (!endpointQueue.isEmpty() && taken.element)
        }

        /**
         * Turns each attempt's result into worker state. Result 0 marks success and is forwarded
         * to the outer listener. Any other result counts a failure. Only when the count equals the
         * number of endpoints does it report -1 with the message; otherwise it marks -1 so the
         * worker moves on. The outer listener must be non-null, because it is dereferenced with
         * !!.
         */
        private inner class SkillEnableCallback : AutoEnableListener {
            override fun onEnableSkillResult(enableResult: Int, msg: String) {
                if (enableResult == 0) {
                    synchronized(state) { state.element = 2 }
                    listener!!.onEnableSkillResult(enableResult, msg)
                    AppLogger.i("IOT_SERVICE", "exeEnableSkill success: " + msg + " [" + cur.element + "]")
                } else {
                    // With three endpoints, the first two failures give counts 1 and 2 and set -1.
                    // The third gives 3 == size and reports the overall failure.
                    val count = failedCount.addAndGet(1)
                    if (count == size) {
                        synchronized(state) { state.element = -2 } // 标记为失败
                        listener!!.onEnableSkillResult(-1, "Enable Skill failed: $msg")
                        AppLogger.i("IOT_SERVICE", "exeEnableSkill failed: $msg")
                    } else {
                        synchronized(state) { state.element = -1 } // 标记为失败
                    }
                }
            }
        }
    }

    /**
     * The sign is an uppercase SHA-256 over the secret key followed by a query-style string in a
     * fixed field order. With accessKey "k", clientId "c", nonce "n", timestamp 1000 and secretKey
     * "s", the hashed input is
     * "saccessKey=k&appId=<hex>&clientId=c&nonce=n&timestamp=1000&secretKey=s". The secret key
     * goes into the hash but is never sent as a header.
     */
    private fun buildSignedHeaders(tokenRequired: Boolean): ArrayList<HttpClient2.NameValue> {
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(HttpClient2.NameValue("Content-Type", "application/json"))
        val accessKey = AppContext.getString(R.string.iot_access_key)
        val secretKey = AppContext.getString(R.string.iot_secrety_key) //单向加密 ,不用传递给服务
        // accessKey and clientId headers are left out when empty, and their fields then drop out
        // of the signed string as well.
        if (!TextUtils.isEmpty(accessKey)) {
            headers.add(HttpClient2.NameValue("accessKey", accessKey))
        }
        if (!TextUtils.isEmpty(clientId)) {
            headers.add(HttpClient2.NameValue("clientId", clientId))
        }
        val nonce = generateNonce()
        headers.add(HttpClient2.NameValue("nonce", nonce))
        val timeStamp = System.currentTimeMillis()
        headers.add(HttpClient2.NameValue("timestamp", timeStamp.toString()))
        // The appId header is the lowercase hex SHA-256 of the access key followed by the app id
        // resource, not the raw app id.
        val appId = sha256(accessKey + AppContext.getString(R.string.iot_appid))
        headers.add(HttpClient2.NameValue("appId", appId))
        var sign = ""
        if (!TextUtils.isEmpty(accessKey)) {
            sign += "accessKey=$accessKey"
        }
        if (!TextUtils.isEmpty(appId)) {
            // The ampersand before appId is always added, so an empty accessKey makes the signed
            // string start with "&appId=".
            sign += "&appId=$appId"
        }
        if (!TextUtils.isEmpty(clientId)) {
            sign += "&clientId=$clientId"
        }
        sign += "&nonce=$nonce"
        sign += "&timestamp=$timeStamp"
        if (!TextUtils.isEmpty(secretKey)) {
            sign += "&secretKey=" + secretKey
        }
        val tmpSign = secretKey + sign
        sign = sha256(tmpSign)
        // Uppercasing applies only to the sign; the appId header keeps toHex's lowercase digits.
        sign = sign.uppercase()
        AppLogger.d("IOT_SERVICE", "getIOTRequestHeader sha256 sign: $sign")
        headers.add(HttpClient2.NameValue("sign", sign))
        // With tokenRequired, the stored access token is attached only when one is saved.
        if (tokenRequired) {
            if (!TextUtils.isEmpty(IOTLocalPreference.getAccessToken())) {
                headers.add(HttpClient2.NameValue("Authorization", IOTLocalPreference.getAccessToken()))
            }
        }
        return headers
    }

    /**
     * Hashes the UTF-8 bytes of str (Kotlin's default for toByteArray) and returns 64 lowercase
     * hex characters.
     */
    fun sha256(str: String): String {
        val encodeStr: String
        val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.update(str.toByteArray())
        encodeStr = toHex(messageDigest.digest())
        return encodeStr
    }

    /**
     * Masks each signed byte to 0..255 and left-pads it to two digits. Byte -1 becomes 0xFF and
     * "ff", and byte 10 gives "a", padded to "0a". The output is always twice as long as the
     * input.
     */
    fun toHex(byteArray: ByteArray): String {
        val result = StringBuilder()
        byteArray.forEach { byte ->
            val str = Integer.toHexString(byte.toInt() and 0xFF)
            if (str.length == 1) {
                result.append("0")
            }
            result.append(str)
        }
        return result.toString()
    }

    fun bindDevice(deviceItem: DeviceItem, callback: (Boolean) -> Unit) {
        // Hands the current host and clientId to DeviceAccountBinder, with a DeviceBindCallback
        // holding this service, the item and the caller's lambda.
        DeviceAccountBinder.bind(deviceItem, host, clientId, DeviceBindCallback(this, deviceItem, callback))
    }

    /**
     * Does nothing for a null item or when no DeviceService is registered for its uuid. Otherwise
     * it adds an AlexaServiceCallback under the name "ALEXA".
     */
    fun registerAlexaListener(deviceItem: DeviceItem?) {
        if (deviceItem == null) return
        val deviceService: DeviceService? =
            DeviceServiceManager.getInstance().getDeviceService(deviceItem.uuid)
        if (deviceService != null) {
            deviceService.addService("ALEXA", AlexaServiceCallback())
        }
    }
}
