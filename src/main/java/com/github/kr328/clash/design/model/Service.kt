package com.github.kr328.clash.design.model

/**
 * One row of a ServiceAdapter. color (the row's background) and trafficProgress (0..1, drawn as a
 * bar) are optional. The second constructor takes onClick as the third positional argument, while
 * the first lets a trailing lambda follow named color/trafficProgress.
 */
class Service(
    val title: String,
    val summary: String,
    val color: Int? = null,
    val trafficProgress: Float? = null,
    val onClick: (Service) -> Unit,
) {
    constructor(title: String, summary: String, onClick: (Service) -> Unit) :
            this(title, summary, null, null, onClick)
}
