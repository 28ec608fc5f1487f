/*
 * Being an object, it has one shared instance, and invoke returns Unit.
 */
package app.listeners

/**
 * This is a shared no-op callback for callers that need a () -> Unit.
 */
object NoOpAlertCallback: () -> Unit {
    override fun invoke() =  Unit
}
