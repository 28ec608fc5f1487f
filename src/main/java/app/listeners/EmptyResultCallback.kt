/*
 * Shared stateless no-argument callback whose invocation does nothing at all.
 */
package app.listeners

object EmptyResultCallback : () -> Unit {
    override fun invoke() {
    }
}
