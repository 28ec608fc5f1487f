package app.config

import kotlin.jvm.internal.Lambda

object NullProvider : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = Unit
}
