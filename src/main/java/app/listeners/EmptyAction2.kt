package app.listeners

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * A no-op callback for dialogs that need no follow-up action.
 */
object EmptyAction2 : Lambda<kotlin.Unit>(0),Function0<kotlin.Unit>{override fun invoke(){}}
