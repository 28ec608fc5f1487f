/*
 * Shared no-op lambda for call sites that require an action.
 */
package app.listeners

val EMPTY_ACTION:()->Unit = {}
