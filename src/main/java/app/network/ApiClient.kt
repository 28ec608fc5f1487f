package app.network

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.google.gson.GsonBuilder
import com.norlevel.agent.utils.App
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    @JvmField
    val instance = this

    /**
     * Lenient Gson parses slightly malformed JSON responses instead of failing.
     */
    private val retrofit by lazy {
        Retrofit.Builder().apply {
            baseUrl("https://api.backend.example/")
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
    }

    val service: RetailerApi by lazy {
        // The logging interceptor is only added once to the shared builder
        if (!okHttpClient.interceptors().contains(loggingInterceptor.value)) {
            okHttpClient.addInterceptor(loggingInterceptor.value)
        }
        // OkHttp runs application interceptors in the order they were added, so this one runs
        // after the logging interceptor.
        okHttpClient.addInterceptor(chuckerInterceptor)
        retrofit.client(okHttpClient.build())
        retrofit.build().create(RetailerApi::class.java)
    }

    /**
     * App.appContext must be set before service is first read, or the !! throws.
     */
    private val chuckerInterceptor by lazy { ChuckerInterceptor(App.appContext!!) }

    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .apply { backendOverride()?.let { addInterceptor(it) } }
    }

    /**
     * With the system property r1v2.backend set (e.g. http://127.0.0.1:8080), every request, to the
     * base URL, the stored domain or a fixed host, goes to that address with path and query kept.
     */
    private fun backendOverride(): Interceptor? {
        backend ?: return null
        return Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(redirect(chain.request().url)).build())
        }
    }

    private val backend: HttpUrl?
        get() = System.getProperty("r1v2.backend")?.toHttpUrlOrNull()

    private fun redirect(url: HttpUrl): HttpUrl {
        val to = backend ?: return url
        return url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
    }

    /** An image URL as the backend setting redirects the requests (see backendOverride). */
    @JvmStatic
    fun redirect(url: String): String = url.toHttpUrlOrNull()?.let { redirect(it).toString() } ?: url

    init {
        retrofit.build()
    }

    private val loggingInterceptor = lazy {
        HttpLoggingInterceptor().apply {
            // Level NONE makes this interceptor log nothing.
            this.level = HttpLoggingInterceptor.Level.NONE
        }
    }
}
