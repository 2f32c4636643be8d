/*
 * Immutable value holding a single customer name string.
 */
package com.mitetra.android.dailyexpenses.model

data class CustomerNameModel(val name:String)
