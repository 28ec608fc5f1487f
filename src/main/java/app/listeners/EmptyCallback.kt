/*
 * No-op lambda, given to alertDialog where nothing follows.
 */
package app.listeners

val emptyCallback = {}
