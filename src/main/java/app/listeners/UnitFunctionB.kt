package app.listeners

/**
 * A callback that does nothing, shared through a single instance.
 */
class UnitFunctionB : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = UnitFunctionB()
    }
}
