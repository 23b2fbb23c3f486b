/*
 * A RecyclerView that decides for each gesture whether its parent may intercept touches.
 * ACTION_DOWN always blocks the parent. Each ACTION_MOVE checks the drag: vertical drags keep the
 * parent blocked and clearly horizontal ones release it. ACTION_UP and ACTION_CANCEL release it.
 */
package com.android.ginstaller.home

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class TabRecycleView : RecyclerView {
    /**
     * The DOWN position in view pixels; MOVE distances are measured from here.
     */
    var startX: Int = 0
    var startY: Int = 0

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        val conf = ViewConfiguration.get(context)
        // 这里得到TouchSlop是系统认为是滑动的一个最小距离
        conf.scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event throws here.
        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                // 告诉parent view 不要拦截我的 touch 事件
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                val disX = Math.abs(x - startX)
                val disY = Math.abs(y - startY)
                // A tie counts as vertical, so disX == disY keeps the parent blocked.
                if (disX <= disY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    Log.e("ACTIONdisX > disY:", disX.toString())
                    // Example: DOWN at (100,100) and MOVE to (250,120) gives disX 150 and disY 20,
                    // which releases the parent. A horizontal move of 110 or less keeps the
                    // previous state.
                    if (disX > 110) {
                        // 左右切换时，告诉parent viewpager接管滑动事件
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }

            }

            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)


        }
        // Every event still goes to the list itself, whatever the parent decision.
        return super.dispatchTouchEvent(ev)
    }
}
