/*
 * Turns a map entry into "key:value" text, such as "cow:3".
 */
package com.jalvetra.app.ui.livestock

internal object BreedTextFormatter : Function1<Map.Entry<String, Int>, CharSequence> {
        override fun invoke(it: Map.Entry<String, Int>): CharSequence {
            return "${it.key}:${it.value}"
        }
}
