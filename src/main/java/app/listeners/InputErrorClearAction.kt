/*
 * One-argument text-change callback: non-empty text turns off the wrapped layout's error display,
 * and empty text leaves it as it is.
 */
package app.listeners

import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Lambda

class InputErrorClearAction(val layout: TextInputLayout) : Lambda<kotlin.Unit>(1),Function1<String,kotlin.Unit>{override fun invoke(s:String){if(s.length>0){layout.setErrorEnabled(false)}}}
