/*
 * Draws a rounded progress bar with a percentage label, or a centred label with an optional icon
 * to its left. setProgress and setTextAndIcon choose the mode through the progress field: 0 to 100
 * selects the bar, and -1 selects the label. onSizeChanged records the size and builds the
 * rectangles that the bar branch of onDraw reshapes on each frame, so the bar can only be drawn
 * once a size is known. In bar mode, the text is XOR-composited in an offscreen layer, so it is
 * cut out of the filled part.
 */
package com.android.ginstaller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class ProgressTextView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint()
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Holds 0..100 in bar mode; -1 marks label-and-icon mode.
     */
    private var progress = 0
    private var text = ""
    private var textSize = 0f
    private var cornerRadius = 0f
    private var iconSpacing = 0f
    private val trackColor: Int
    private var textColor: Int = 0
    private var progressColor: Int
    private val textBounds = Rect()
    private var icon: Bitmap? = null

    // 用于存放绘制区域的坐标
    private lateinit var trackRect: RectF
    /**
     * Set only in onSizeChanged; onDraw rewrites the right edges of progressRect and overlapRect
     * on every bar frame.
     */
    private lateinit var progressRect: RectF
    private lateinit var overlapRect: RectF

    init {
        paint.isAntiAlias = true
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics)
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
        iconSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)
        trackColor = Color.parseColor("#FF045DF9")
        textColor = trackColor
        progressColor = Color.parseColor("#FF30DE81")
    }

    /**
     * Clamps the value to 0..100 (130 becomes 100, -5 becomes 0), drops any icon and shows the
     * value as a percentage label.
     */
    fun setProgress(progress: Int,color:Int) {
        icon=null
        this.textColor = color
        this.progress = progress
        if (this.progress <= 0) {
            this.progress = 0
        }
        if (this.progress > 100) {
            this.progress = 100
        }
        text = "${this.progress}%"
        invalidate()
    }

    fun setTextAndIcon(text: String, color: Int,icon:Bitmap?) {
        textColor=color
        // Any negative value sends onDraw to the label-and-icon branch.
        progress=-1
        this.text = text.toString()
        this.icon = icon
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.isAntiAlias = true
        paint.color = textColor
        paint.style = Paint.Style.FILL

        if (progress >= 0) {

            // Drawing into a separate layer makes the XOR text combine only with the bar, not with
            // whatever lies behind the view.
            var layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.save()
            val progressWidth = viewWidth * progress / 100f

            progressRect.right = progressWidth
            var  drawRect = progressRect
            // Narrow fills keep their rounded ends. With a 16px radius, a 15px fill clips the full
            // rounded track to 15px. A 24px fill draws a 32px rounded rect clipped to 24px. Wider
            // fills draw the rounded rect as it is.
            if (progressWidth < cornerRadius) {
                canvas.clipRect(progressRect)
                drawRect = trackRect
            } else if (progressWidth < 2 * cornerRadius) {
                progressRect.right = 2 * cornerRadius
                overlapRect.right = progressWidth
                canvas.clipRect(overlapRect)
                drawRect = progressRect
            }

            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint)

            canvas.restore()

            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.color = textColor
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER

            // XOR clears pixels where the text and the bar overlap, so the digits appear as holes
            // in the fill and in the text colour elsewhere.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
            paint.getTextBounds(text, 0, text.length, textBounds)

            canvas.drawText(text, viewWidth / 2, (viewHeight + textSize-10) / 2, paint)
            canvas.restoreToCount(layer)
            paint.xfermode = null
        } else {

            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.color = textColor
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER

            var txtWidth=0f
            var iconWidth=0
            if (icon != null) {
                // 测量文字宽度
                txtWidth = paint.measureText(text)
                iconWidth = icon!!.width
                val iconHeight = icon!!.height

                // 计算图标绘制的位置，放在文字左边
                val iconTop = (viewHeight - iconHeight) / 2
                // Centres the icon, spacing and text as one group. With width 300, icon 40,
                // spacing 12 and text 100, the icon starts at 74 and the text centre lands at
                // (300+40+12)/2 = 176.
                val iconLeft = (viewWidth - iconWidth - iconSpacing - txtWidth) / 2

                canvas.drawBitmap(icon!!, iconLeft, iconTop.toFloat(), paint)
            }

            canvas.drawText(text, if(iconWidth==0) {viewWidth / 2} else {(viewWidth+iconWidth+iconSpacing) / 2}, if(iconWidth==0) {(viewHeight + textSize-10) / 2} else {(viewHeight + textSize-10) / 2}, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        // 在视图尺寸变化时初始化绘制区域的坐标
        trackRect = RectF(0f, 0f, viewWidth, viewHeight)
        progressRect = RectF(0f, 0f, 0f, viewHeight)
        overlapRect = RectF(0f, 0f, 0f, viewHeight)
    }

    fun setTextColor(color:Int){
        textColor=color
    }
}
