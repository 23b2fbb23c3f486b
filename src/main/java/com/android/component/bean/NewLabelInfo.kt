/*
 * A store label identified by id, with a name and sort position.
 */
package com.android.component.bean

class NewLabelInfo(
    val id: Long,
    val labelName: String,
    val sort: Int
) {

}
