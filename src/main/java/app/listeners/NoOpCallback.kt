/*
 * It holds no state, so the single companion instance can be reused by every caller.
 */
package app.listeners

/**
 * A callback that does nothing; the shared instance avoids a new allocation per use.
 */
class NoOpCallback : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = NoOpCallback()
    }
}
