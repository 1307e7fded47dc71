/*
 * Pairs a section title with the Service rows listed under it.
 */
package com.github.kr328.clash.design.model

class ServiceSection(val title: String, val services: List<Service>)
