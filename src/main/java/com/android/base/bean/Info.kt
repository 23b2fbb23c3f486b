/*
 * Empty class with no properties, constructor parameters or members.
 */
package com.android.base.bean

class Info
