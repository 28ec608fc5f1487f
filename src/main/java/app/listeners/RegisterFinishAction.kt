/*
 * Zero-argument callback that finishes the registration activity when invoked, closing that screen
 * and returning.
 */
package app.listeners

import com.norlevel.agent.activities.RegisterActivity
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RegisterFinishAction(val activity: RegisterActivity) : Lambda<kotlin.Unit>(0),Function0<kotlin.Unit>{override fun invoke(){activity.finish()}}
