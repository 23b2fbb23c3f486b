/*
 * Immutable data class pairing a name with an age, with generated equality.
 */
package com.android.base.bean

data class User(val name: String, val age: Int)
