package app.listeners

/**
 * This is a shared no-op callback for callers that need a () -> Unit.
 */
object EmptyListProvider: () -> Unit {
    override fun invoke() =  Unit
}
