/*
 * Four immutable insets, zero by default; DesignMainBinding reads top as padding.
 */
package com.github.kr328.clash.design.ui

class Insets(
    @JvmField val top: Int = 0,
    @JvmField val start: Int = 0,
    @JvmField val end: Int = 0,
    @JvmField val bottom: Int = 0,
)
