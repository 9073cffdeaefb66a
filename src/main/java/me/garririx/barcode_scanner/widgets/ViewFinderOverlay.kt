/*
 * Draws a scanner viewfinder: a background-coloured layer over the whole view with a rounded
 * window cleared to transparent, an outline around that window, tip text above it and, for the
 * barcode style, a horizontal line that moves down the window. configureScanner reads the view's
 * current width and height to build boxRect and the scan-line range, so it must run after the view
 * has been measured. Until then boxRect is null and draw adds nothing beyond what super draws. In
 * barcode style every draw schedules another redraw after 20 ms, which drives the line animation.
 */
package me.garririx.barcode_scanner.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.scanner.ScanStyle
import app.scanner.dpToPx
import app.scanner.spToPx
import me.garririx.barcode_scanner.R
import kotlin.math.min

/**
 *
 * description : 扫码取景框
 *
 */
class ViewFinderOverlay : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attributeSet, defStyleAttr, defStyleRes
    )

    //画矩形边框的paint
    private val boxStrokePaint =
        Paint().apply {
            color = ContextCompat.getColor(context,R.color.barcode_view_finder_stroke_color)
            style = Paint.Style.STROKE
            strokeWidth =
                context.resources.getDimensionPixelOffset(R.dimen.barcode_view_finder_stroke_width)
                    .toFloat()
        }

    //画background的paint
    private val backgroundPaint =
        Paint().apply {
            color = ContextCompat.getColor(context,R.color.barcode_scanner_background)
        }

    //绘制裁剪区域的paint
    private val clearPaint =
        Paint().apply {
            // Matching the outline width lets the stroke pass clear the outer half of the border
            // band, so the outline is drawn over transparent pixels rather than over the
            // background colour.
            strokeWidth = boxStrokePaint.strokeWidth
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

    //二维码扫描线画笔
    private val markPaint =
        Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth =
                context.resources.getDimensionPixelOffset(R.dimen.barcode_view_finder_mark_width)
                    .toFloat()
            color = ContextCompat.getColor(context,R.color.barcode_view_finder_mark_color)
        }

    // 二维码扫描线移动范围
    private var scanTop: Float? = null
    private var scanBottom: Float? = null
    private var scanLineY: Float? = null

    private val cornerRadius =
        context.resources.getDimensionPixelOffset(R.dimen.barcode_view_finder_radius).toFloat()

    //提示文案第二行的paint
    private val subTipPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context,R.color.color_c8c8c8)
        textSize = spToPx(12f)
        textAlign = Paint.Align.CENTER
    }

    //提示文案的paint
    private val tipPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context,android.R.color.white)
        textSize = spToPx(14f)
        textAlign = Paint.Align.CENTER
    }

    //取景框方块
    private var boxRect: RectF? = null

    private var scannerType = ScanStyle.STYLE_BARCODE
    private var tipText: String? = null
    /**
     * Used as a dp value through dpToPx, measured upward from the box top; 156 applies only until
     * configureScanner replaces it.
     */
    private var tipMargin = 156F

    fun configureScanner(
        scannerType: ScanStyle = ScanStyle.STYLE_BARCODE,
        tip: String?,
        boxHeightScale: Float = 1 / 5.85F,
        tipMargin: Float = 16F
    ) {
        this.scannerType = scannerType
        this.tipText = tip
        this.tipMargin = tipMargin

        // Calculate the actual screen pixel size based on the screen density
        val boxWidth: Float = when (scannerType) {
            ScanStyle.STYLE_CLASS_CARD -> (this.width - dpToPx(12f) * 2).toFloat()
            else -> min(this.width, height) * 75 / 100f
        }
        val boxHeight: Float = when (scannerType) {
            ScanStyle.STYLE_CLASS_CARD -> boxHeightScale * boxWidth
            else -> boxWidth
        }
        // Define the shape of the ROI viewfinder window
        val centerX = this.width / 2f
        val centerY = this.height / 2f
        boxRect = RectF(
            centerX - boxWidth / 2,
            centerY - boxHeight / 2,
            centerX + boxWidth / 2,
            centerY + boxHeight / 2
        )

        // Line range is inset 50 px inside the box. For the example, scanTop is 605 and scanBottom
        // is 1315, but scanLineY starts at 555, so the first pass begins above scanTop.
        if (scannerType == ScanStyle.STYLE_BARCODE) {
            //精确扫码范围见扫描线
            scanTop = centerY - boxWidth / 2 + 50
            scanBottom = centerY + boxWidth / 2 - 50
            scanLineY = centerY - boxWidth / 2
        }

        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        boxRect?.run {
            // draw background
            canvas?.let {
                it.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
                // Order matters: fill clears the interior, the stroke clears the border band and
                // only then is the visible outline drawn on top.
                clearPaint.style = Paint.Style.FILL
                it.drawRoundRect(this, cornerRadius, cornerRadius, clearPaint)
                clearPaint.style = Paint.Style.STROKE
                it.drawRoundRect(this, cornerRadius, cornerRadius, clearPaint)
                it.drawRoundRect(this, cornerRadius, cornerRadius, boxStrokePaint)
            }
            //画扫码文案
            tipText?.let { text ->
                if (text.contains("&")) {
                    // text = "点击 or 拍照识别&识别卡片中的文字" 示意的两行文字 第一行为白色 第二行为灰色
                    val subText = text.split("&")
                    // Only the first two parts of the split are used; the part after "&" sits
                    // tipMargin dp above the box, and the first part sits a further 6 dp plus one
                    // sub-tip line height above that.
                    canvas?.drawText(subText[1], width / 2.toFloat(), top - dpToPx(tipMargin), subTipPaint)
                    canvas?.drawText(
                        subText[0], width / 2.toFloat(), top - dpToPx(6 + tipMargin) - (subTipPaint.descent() - subTipPaint.ascent()), tipPaint
                    )
                } else {
                    // text = "点击 or 拍照识别"
                    canvas?.drawText(text, width / 2.toFloat(), top - dpToPx(tipMargin), tipPaint)
                }
            }
            //画扫描线
            if (scannerType == ScanStyle.STYLE_BARCODE) {
                // 扫描线每帧下移10像素，超出范围后回到顶部
                val nextY = scanLineY?.plus(10F) ?: scanTop
                if (nextY != null) {
                    // Past scanBottom the line wraps to scanTop. With the example, 1310 plus 10
                    // gives 1320, which is more than 1315, so the line jumps to 605.
                    val lineY = scanBottom?.let { bottom -> if (nextY <= bottom) nextY else scanTop } ?: scanTop
                    if (lineY != null) {
                        scanLineY = lineY
                        canvas?.drawLine(left, lineY, right, lineY, markPaint)
                    }
                }
                postInvalidateDelayed(20)
            }
        }
    }

    fun setTipText(text: String?) {
        tipText = text
        invalidate()
    }

    /**
     * Returns the same RectF that draw uses, or null before configureScanner has run.
     */
    val boxRectF: RectF?
        get() = boxRect
}
