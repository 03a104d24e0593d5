package com.cydator.sdk.feature.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

/** A point the auto-click taps, shown as a dot. */
open class GmTouchSpotView(context: Context) : View(context) {
    /**
     * Alpha 160 of 255 leaves the game partly visible through the dot.
     */
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 7, 172, 181) }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so the dot stays inside a view that is not square.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}

/** A point the auto-click swipes from. */
class GmTouchSwipeSpotView(context: Context) : GmTouchSpotView(context)

/**
 * Records a touch path while its state is 0 and draws it.
 */
class GmPathRecordSpotView(context: Context) : View(context) {
    var state: Int = 0
    val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(230, 92, 0)
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    /** The recorded touches, as action and position. */
    val events = mutableListOf<String>()

    fun recordEvent(event: MotionEvent) {
        // Screen coordinates, cut to whole pixels, e.g. "ACTION_MOVE 120,340".
        events.add("${MotionEvent.actionToString(event.actionMasked)} ${event.rawX.toInt()},${event.rawY.toInt()}")
        // Only a DOWN starts a new stroke; every other action, up and cancel included, extends the
        // current one.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) path.moveTo(event.rawX, event.rawY) else path.lineTo(event.rawX, event.rawY)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
