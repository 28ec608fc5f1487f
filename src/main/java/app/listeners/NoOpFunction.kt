/*
 * invoke has no side effects, so sharing one instance changes nothing.
 */
package app.listeners

/**
 * A callback that does nothing, shared through a single instance.
 */
class NoOpFunction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = NoOpFunction()
    }
}
