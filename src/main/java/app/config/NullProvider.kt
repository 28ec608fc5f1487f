/*
 * A no-argument function object that always returns Unit when invoked.
 */
package app.config

object NullProvider : () -> Any {
    override fun invoke(): Any = Unit
}
