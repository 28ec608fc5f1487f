package app.pipeline

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class PipelineStep(
    context: Context,
    logger: Any? = null,
    logWriter: Any? = null,
    configLoader: Any? = null,
    tokenStore: Any? = null
) : Interceptor {
    // Passes the request on unchanged.
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        return realChain.proceed(realChain.request())
    }
}
