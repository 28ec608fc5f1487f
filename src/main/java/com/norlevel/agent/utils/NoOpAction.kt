/*
 * A shared do-nothing () -> Unit, the default dialog close action.
 */
package com.norlevel.agent.utils

object NoOpAction : () -> Unit {

    override fun invoke() {

    }
}
