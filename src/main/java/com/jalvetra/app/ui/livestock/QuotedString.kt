/*
 * Wraps a string in double quotes, so abc becomes "abc".
 */
package com.jalvetra.app.ui.livestock

private val QuotedString = { value: String -> "\"$value\"" }
