/*
 * Draws a run of text as a rounded tag. getSize reports the tag width as the text measured at
 * mTextSize plus xPadding on each side. draw fills a rounded background from the line's ascent to
 * its descent, outlines it only when mStrokeWidth is positive, then centers the text in the
 * background. The layout's paint supplies only ascent and descent. Size and colors come from the
 * constructor, and fm is left untouched.
 */
package com.qualador.jdx.ui_core.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import app.ui.helper.dpToPx
import kotlin.math.abs
import kotlin.math.roundToInt

class RoundTagSpan constructor(
    private val bgColor: Int, private val xPadding: Float, private val radius: Float,
    private val mTextSize: Float, private val mTextColor: Int,
    private val mStokeColor: Int = 0, private val mStrokeWidth: Float = 0.0f
) :
    ReplacementSpan() {


    /**
     * The result is rounded to the nearest pixel: xPadding 8 and a measured 30.4 give 46.4, so 46.
     */
    private fun getTagWidth(text: CharSequence?, start: Int, end: Int, paint: Paint): Int {
        val string = text?.subSequence(start, end).toString()
        return (xPadding + paint.measureText(string) + xPadding).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // A fresh Paint is used on each call, so the layout's shared paint is never modified.
        val mPaint = Paint()
        //背景
        mPaint.style = Paint.Style.FILL
        mPaint.color = bgColor
        mPaint.isAntiAlias = true
        val topAndBottomOffset = abs(2.0f.dpToPx())
        // The rect is inset by the stroke width on every side, so an outline drawn over it stays
        // within the reported width.
        val rectF = RectF(
            x + mStrokeWidth,
            y + paint.ascent() + mStrokeWidth,
            getSize(mPaint, text, start, end, mPaint.fontMetricsInt) + x - mStrokeWidth,
            y + paint.descent() - mStrokeWidth
        )
        canvas.drawRoundRect(rectF, radius, radius, mPaint)

        if (mStrokeWidth > 0) {
            mPaint.style = Paint.Style.STROKE
            mPaint.color = mStokeColor
            mPaint.strokeWidth = mStrokeWidth
            // This outline's top is the line top plus 2dp, not the ascent that the fill uses.
            val rect = RectF(
                x,
                top.toFloat() + topAndBottomOffset,
                getSize(mPaint, text, start, end, mPaint.fontMetricsInt) + x - mStrokeWidth,
                y + paint.descent() - mStrokeWidth
            )
            canvas.drawRoundRect(rect, radius, radius, mPaint)
        }
        //画字
        mPaint.style = Paint.Style.FILL
        mPaint.color = mTextColor
        mPaint.textSize = mTextSize
        mPaint.textAlign = Paint.Align.CENTER

        val fontMetrics = mPaint.fontMetrics
        // The font box is centered on the rect. With centerY 20, top -10 and bottom 3, the
        // baseline is 20 - 6.5 + 10 = 23.5, then lifted by 0.2dp.
        val baseline = rectF.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top - 0.2f.dpToPx()

        canvas.drawText(
            text ?: "",
            start,
            end,
            rectF.centerX(),
            baseline,
            mPaint
        )
    }

    /**
     * The paint argument is ignored, so the width depends only on mTextSize.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val mPaint = Paint()
        mPaint.textSize = mTextSize
        return getTagWidth(text, start, end, mPaint)
    }

}
