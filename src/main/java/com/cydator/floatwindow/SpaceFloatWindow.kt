/*
 * Keeps a floating overlay window that the user can drag, pinch-resize and dock against either
 * screen edge, and hosts an attached content view in its container. Touch events from the float
 * window drive it: single-finger moves change the window position, two-finger gestures go to a
 * ScaleGestureDetector, and on release snapToEdge picks a target x and docking state that
 * slideAnimator slides to. When that slide ends, AdhesionAnimatorListener widens the window or
 * slides an indicator in, and updateAdhesion undocks and hides indicators; all of them share
 * adhesionState and lastAdhesionState. Orientation changes arrive through the float window's
 * listener and through a configuration broadcast receiver, and both reposition the window in
 * proportion.
 */
package com.cydator.floatwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cydator.util.ResourceUtils
import com.cydator.touch.TouchListener
import com.cydator.pip.AppInfoUtils
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmFloatWindow
import com.cydator.sdk.feature.floatview.FloatViewController
import com.cydator.sdk.feature.view.FennoNoGameFloatWindowContainerView
import com.cydator.log.LogUtils

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class SpaceFloatWindow(
    private val onCloseCallback: (() -> Unit)? = null
) : FloatViewController() {

    /**
     * 蒙层操作区
     */
    private lateinit var gameMaskOperateFl: FrameLayout

    /**
     * Main-looper handler whose only handled message is hideMaskMessage, which hides the mask
     * area. It is assigned in init after initViews, which only installs listeners that use it
     * later.
     */
    private var handler: Handler

    /**
     * 隐藏蒙层区的操作
     */
    private val hideMaskMessage = 1

    /**
     * 双指缩放监听
     */
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * Cumulative pinch scale, clamped to 0.8..1.2 in ScaleListener. Once it sits at a bound,
     * further pinching in that direction leaves the width unchanged.
     */
    private var scale = 1.0f

    /**
     * 左右吸附的指示view
     */
    private lateinit var leftAdhesionIv: ImageView
    private lateinit var rightAdhesionIv: ImageView

    lateinit var containerFl: FennoNoGameFloatWindowContainerView

    /**
     * Set on each two-finger event passed to the detector and cleared only by a later
     * single-pointer ACTION_UP, so drags are ignored until the whole gesture ends.
     */
    private var isScaling = false

    /**
     * 方向
     */
    private var orientation = Surface.ROTATION_0


    /**
     * 当前方向切换后的最后方向
     */
    private var lastOrientation = 0

    /**
     * 允许的最小宽度
     */
    private var minWidth = 0f

    /**
     * 允许的最小高度
     */
    private var minHeight = 0f

    /**
     * 允许的最大宽度
     */
    private var maxWidth = 0f

    /**
     * 允许的最大高度
     */
    private var maxHeight = 0f

    /**
     * Docking state from snapToEdge: -1 free, 0 pushed past the left edge, 1 flush left at x =
     * -adhesionWidth, 2 pushed past the right edge, 3 flush right. States 0 and 2 show an
     * indicator and block pinch scaling.
     */
    private var adhesionState = -1

    /**
     * State at the end of the previous snap; comparing it with adhesionState decides whether the
     * window is widened, an indicator is slid in, or the indicator is hidden again.
     */
    private var lastAdhesionState = -1

    /**
     * 25dp in pixels, used as the indicator strip width and the docking offset, and added to the
     * allowed minimum and maximum widths.
     */
    private var adhesionWidth = 0

    /**
     * Raw point from which the next move delta is measured. It advances only after a move passes
     * the 9px threshold, so small moves accumulate until they pass it.
     */
    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * True once a move passes the threshold during the current touch. updateAdhesion also sets it,
     * so the slide it starts does not undock again when that slide ends.
     */
    private var isDragging = false
    /**
     * Resolved once on first use: the top activity if there is one, otherwise the application. It
     * is then kept for every later screen size, resource and receiver call.
     */
    private val context: Context by lazy {
        if (GmLifecycleUtils.getTopActivity() == null) GmLifecycleUtils.application else GmLifecycleUtils.getTopActivity()!!
    }
    /**
     * 移动动画
     */
    private val animatorLazy = lazy {
        // Single 0..1 animator used for every horizontal slide. startX and targetX must be set
        // before start(), and the update listener interpolates x between them.
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                try{
                    val animatorValue = animation.animatedFraction
                    // For example startX = 100, targetX = -400 and fraction 0.5 give x = 100 +
                    // (-500 * 0.5) = -150.
                    layoutParams.x = startX + ((targetX - startX) * animatorValue).toInt()
                    windowManager.updateViewLayout(floatWindow, layoutParams)
                }catch (ex:java.lang.Exception){
                    // A failing layout update stops the slide. Cancelling still ends the
                    // animation, so the end listener runs with whatever x was reached.
                    slideAnimator.cancel()
                }

            }
            addListener(AdhesionAnimatorListener(this@SpaceFloatWindow))
        }
    }
    private val slideAnimator: ValueAnimator by animatorLazy

    @JvmName("slideAnimatorOf")
    fun getSlideAnimator(): ValueAnimator = slideAnimator

    /**
     * 右侧吸附时的位移动画
     */
    private var adhesionAnimator: ValueAnimator? = null

    /**
     * initViews runs here, after the properties above are set and before the handler and the
     * properties declared below it are initialised.
     */
    init {
        initViews()
        handler = Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == hideMaskMessage) {
                gameMaskOperateFl.visibility = View.GONE
            }
            true
        })
    }

    /**
     * Repositions the window when the display orientation differs from the last one handled. Both
     * the float window listener and the broadcast receiver call this, so the lastOrientation check
     * lets only the first call per rotation do any work.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        LogUtils.log(
            "devuser",
            ">>>>>>>>>>>>>>>>>onConfigurationChanged 回调：${
                AppInfoUtils.getScreenWidth(
                    context
                )
            } ${AppInfoUtils.getScreenHeight(context)}  getOrientation: $currentOrientation orientation: $orientation lastOrientation:$lastOrientation"
        )
        if (currentOrientation != lastOrientation) {
            val screenSize = getScreenSize()
            val screenW = screenSize.first
            val screenH = screenSize.second
            lastOrientation = currentOrientation
            val floatWindowWidth = floatWindow.measuredWidth
            val floatWindowHeight = floatWindow.measuredHeight
            // A window docked left is moved to x = 0 and undocked through updateAdhesion. A window
            // docked right has its state cleared and is snapped again from its current x.
            if (adhesionState == 0) {
                layoutParams.x = 0
                adhesionState = -1
                updateAdhesion()
            } else if (adhesionState == 2) {
                adhesionState = -1
                snapToEdge()
            }
            // x and y are taken as fractions of the old screen width and height, which after
            // rotation equal the new height and width, and are mapped onto the new free range. For
            // example x = 540 on a 1080-wide screen becomes ceil(0.5 * (2340 - 300)) = 1020 on a
            // 2340-wide screen with a 300px window.
            val ratioX = layoutParams.x * 1.0 / screenH
            val ratioY = layoutParams.y * 1.0 / screenW
            layoutParams.x =
                ceil(ratioX * (screenW - floatWindowWidth)).toInt()
            layoutParams.y =
                ceil(ratioY * (screenH - floatWindowHeight)).toInt()
            LogUtils.log(
                "devuser",
                ">>>>>>>>>>>>>>>>>onConfigurationChanged handler：$screenW $screenH ratioX:$ratioX ratioY:$ratioY params.x: ${layoutParams.x} params.y: ${layoutParams.y}"
            )
            windowManager.updateViewLayout(floatWindow, layoutParams)
        }
    }

    /**
     * Defaults to MATCH_PARENT both ways and is replaced by any params the attached content view
     * arrived with, although the view itself is always added with MATCH_PARENT.
     */
    var contentLayoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * 添加内容View
     */
    fun attachContentView(contentView: View) {
        // Failures while adding the view or registering the receiver are printed and otherwise
        // ignored.
        try {
            contentView.layoutParams?.let { contentLayoutParams = it }
            containerFl.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


            // 注册接收器（先取下上一次内容注册的，避免重复注册）
            runCatching { context.unregisterReceiver(configurationReceiver) }
            // On the first attach nothing is registered yet, so the unregister call before this
            // throws and runCatching absorbs it.
            val filter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
            context.registerReceiver(configurationReceiver, filter)

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Maps display rotation to a Configuration orientation constant: 0 and 180 degrees are
     * portrait, 90 and 270 are landscape, and any other value keeps lastOrientation.
     */
    val currentOrientation: Int
        get() {
            return when (windowManager.getDefaultDisplay().getRotation()) {
                Surface.ROTATION_0 -> Configuration.ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> Configuration.ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> Configuration.ORIENTATION_PORTRAIT
                Surface.ROTATION_270 -> Configuration.ORIENTATION_LANDSCAPE
                else -> lastOrientation
            }
        }

    /**
     * When the current orientation differs from the one read in initViews, the two reported sizes
     * are reordered: portrait puts the shorter side first, landscape the longer. For example 1080
     * and 2340 in landscape give (2340, 1080). Otherwise the sizes are returned as read.
     */
    fun getScreenSize(): Pair<Int, Int> {
        var screenWidth = AppInfoUtils.getScreenWidth(context)
        var screenHeight = AppInfoUtils.getScreenHeight(context)
        // 如果当前版本的方向和首次获取的方向不一致，则直接转换宽高
        if (orientation != currentOrientation) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                val temp = screenWidth
                screenWidth = min(screenWidth, screenHeight)
                screenHeight = max(temp, screenHeight)
            } else {
                val temp = screenWidth
                screenWidth = max(screenWidth, screenHeight)
                screenHeight = min(temp, screenHeight)
            }
        }
        return Pair(screenWidth, screenHeight)
    }

    /**
     * Slide endpoints read by slideAnimator; both are set before each start().
     */
    private var targetX: Int = 0
    private var startX = 0

    /**
     * Chooses the docking state from the current x and the screen width, then slides to the
     * matching x. If the window is already there, it calls updateAdhesion directly, because no
     * slide end will do so.
     */
    fun snapToEdge() {

        val floatWindowWidth = floatWindow.measuredWidth

        val screenSize = getScreenSize()
        val screenWidth = screenSize.first
        // Half of the non-indicator width plus the indicator width. With a 300px window and
        // adhesionWidth 50 this is 125 + 50 = 175, so x < -175 docks left and x > screenWidth -
        // 175 docks right.
        val adhesionHalfWidth = ((floatWindowWidth - adhesionWidth) / 2 + adhesionWidth)

        //判断是否靠近左侧
        if (layoutParams.x < -adhesionHalfWidth) {
            // Once docked left, the params width has already grown by adhesionWidth, so the target
            // is -width + adhesionWidth. Otherwise the window slides to -width - adhesionWidth,
            // and the end listener then adds adhesionWidth to both width and x.
            targetX = if (lastAdhesionState == 0) {
                -floatWindowWidth + adhesionWidth
            } else {
                -floatWindowWidth - adhesionWidth
            }
            adhesionState = 0
        } else if (layoutParams.x <= -adhesionWidth) {
            // Less than halfway past an edge snaps flush with it; a window fully on screen keeps
            // its x and its state is cleared.
            targetX = -adhesionWidth
            adhesionState = 1
        } else if (layoutParams.x > (screenWidth - adhesionHalfWidth)) {
            targetX = screenWidth - adhesionWidth
            adhesionState = 2
        } else if (layoutParams.x >= (screenWidth - floatWindowWidth)) {
            targetX = screenWidth - floatWindowWidth
            adhesionState = 3
        } else {
            targetX = layoutParams.x
            adhesionState = -1
        }
        startX = layoutParams.x
        if (layoutParams.x != targetX) {
            slideAnimator.start()
        } else {
            updateAdhesion()
        }
    }


    /**
     * Runs after each slideAnimator slide, applies the docking chosen by snapToEdge or
     * updateAdhesion, then records it as lastAdhesionState.
     */
    private class AdhesionAnimatorListener(
        private val helper: SpaceFloatWindow
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            when (helper.adhesionState) {
                0 -> {
                    // While the right-dock animator runs, this returns early, without recording
                    // lastAdhesionState.
                    if (helper.adhesionAnimator?.isRunning == true) {
                        return
                    }
                    if (helper.lastAdhesionState != 0) {
                        // Entering the left dock: width and x both grow by adhesionWidth and the
                        // right indicator is shown. With width 300, adhesionWidth 50 and x = -350,
                        // the result is width 350 at x = -300, so pixels 0..50 are on screen.
                        helper.layoutParams.width += helper.adhesionWidth
                        helper.layoutParams.x += helper.adhesionWidth
                        helper.rightAdhesionIv.visibility = View.VISIBLE
                        helper.windowManager.updateViewLayout(
                            helper.floatWindow,
                            helper.layoutParams
                        )
                    }
                }

                1, 3, -1 -> {
                    helper.updateAdhesion()
                }

                2 -> {

                    if (helper.adhesionAnimator?.isRunning == true) {
                        return
                    }
                    if (helper.lastAdhesionState != 2) {
                        helper.leftAdhesionIv.visibility = View.VISIBLE
                        val screenWidth = helper.getScreenSize().first
                        // Entering the right dock: x jumps to the screen width and slides back by
                        // adhesionWidth with the left indicator shown. The animator is stored so
                        // later calls can check or cancel it.
                        val animator = ValueAnimator.ofInt(screenWidth, screenWidth - helper.adhesionWidth)
                        animator.addUpdateListener {
                            helper.layoutParams.x = it.animatedValue as Int
                            helper.windowManager.updateViewLayout(
                                helper.floatWindow, helper.layoutParams
                            )
                        }
                        animator.start()
                        helper.adhesionAnimator = animator
                    }
                }
                //其他状态不处理

            }
            helper.lastAdhesionState = helper.adhesionState
        }
    }

    /**
     * Finishes a snap that did not leave the window docked. After a tap on a docked window (no
     * drag), it first starts a slide out to -adhesionWidth or to the right flush position.
     * Whenever the state leaves 0 or 2, it then slides that indicator back by adhesionWidth and
     * lets AdhesionHideListener undo the docking.
     */
    private fun updateAdhesion() {

        if(!isDragging) {
            when (lastAdhesionState) {
                0 -> {
                    targetX = -adhesionWidth
                    // The slide's end calls back here with state -1. Setting isDragging stops that
                    // call from starting the undock again, and the next ACTION_DOWN clears it.
                    isDragging = true
                    // Clearing the state makes the hide step below run at once, alongside the
                    // slide.
                    adhesionState = -1
                    startX = layoutParams.x
                    slideAnimator.start()
                }

                2 -> {
                    targetX = getScreenSize().first - floatWindow.measuredWidth
                    isDragging = true
                    adhesionState = -1
                    startX = layoutParams.x
                    slideAnimator.start()
                }
            }
        }

        if ((lastAdhesionState == 0 && adhesionState != 0) || (lastAdhesionState == 2 && adhesionState != 2)) {
            // A running right-dock slide-in is cancelled so it no longer moves x while the window
            // undocks.
            if (adhesionAnimator?.isRunning == true) {
                adhesionAnimator?.cancel()
            }

            val animator = if (lastAdhesionState == 0) {
                val translationXBefore = rightAdhesionIv.translationX
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        val value = animatedValue as Float
                        rightAdhesionIv.translationX = translationXBefore - adhesionWidth * value
                    }
                }
            } else {
                val translationXBefore = leftAdhesionIv.translationX
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        val value = animatedValue as Float
                        leftAdhesionIv.translationX = translationXBefore + adhesionWidth * value
                    }
                }
            }
            animator.start()
            LogUtils.log(
                "devuser",
                ">>>>>>>>>>>>>>hideAdhesion $adhesionState $lastAdhesionState"
            )
            animator.addListener(AdhesionHideListener(lastAdhesionState, this))
        }
        lastAdhesionState = adhesionState
    }

    /**
     * When the indicator slide ends, this undoes a dock. For the left dock it removes the added
     * adhesionWidth from the width and hides the right indicator with GONE; for the right dock it
     * hides the left indicator with INVISIBLE. lastState is captured when the animation is built,
     * because lastAdhesionState changes right after.
     */
    private class AdhesionHideListener(
        private val lastState: Int,
        private val helper: SpaceFloatWindow
    ) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (lastState == 0) {
                helper.layoutParams.width -= helper.adhesionWidth
                helper.rightAdhesionIv.translationX = 0f
                helper.rightAdhesionIv.visibility = View.GONE
            } else {
                helper.leftAdhesionIv.translationX = 0f
                helper.leftAdhesionIv.visibility = View.INVISIBLE
            }
            helper.windowManager.updateViewLayout(helper.floatWindow, helper.layoutParams)
        }
    }

    /**
     * On a configuration-change broadcast, reads the current configuration and runs
     * onConfigurationChanged; the orientation check there makes a duplicate notification harmless.
     */
    val configurationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                LogUtils.log(
                    "devuser",
                    ">>>>>>>>>>>>>>>>>>>> handleConfigurationChanged "
                )
                val configuration = appContext.resources.configuration
                onConfigurationChanged(configuration)
            }
        }
    }

    val appContext get() = context

    /**
     * Inflates the layout by name, looks up its views and wires their clicks. It then sizes the
     * window from the screen and the starting orientation and installs the touch handling. It also
     * registers this object as the float window's configuration listener.
     */
    override fun initViews() {
        floatWindow = ResourceUtils.inflateLayout("gamehelper_game_float_window_view", null) as GmFloatWindow
        floatWindow.configurationChangedListener = this
        gameMaskOperateFl = ResourceUtils.findView(floatWindow, "game_float_window_operate_fl") as FrameLayout
        leftAdhesionIv =
            ResourceUtils.findView(floatWindow, "game_float_window_indicate_left") as ImageView
        // Of the three views, the parent layout gets the highest Z (3), the right indicator 2 and
        // the left indicator 1.
        leftAdhesionIv.translationZ = 1f
        val parentLayout = ResourceUtils.findView(floatWindow, "game_view_parent_ll")
        parentLayout.translationZ = 3f
        rightAdhesionIv =
            ResourceUtils.findView(floatWindow, "game_float_window_indicate_right") as ImageView
        rightAdhesionIv.translationZ = 2f
        containerFl =
            ResourceUtils.findView(floatWindow, "game_view_container_fl") as FennoNoGameFloatWindowContainerView

        // Any pending hide is removed first, so each tap shows the mask area and restarts its
        // 2-second hide timer.
        containerFl.setOnClickListener {
            handler.removeMessages(hideMaskMessage)
            gameMaskOperateFl.setVisibility(View.VISIBLE)
            handler.sendEmptyMessageDelayed(hideMaskMessage, 2000)
        }

        val floatWindowCloseBtn = ResourceUtils.findView(floatWindow, "game_float_window_close")
        // Closing hides the mask at once and drops the pending hide before notifying the owner.
        floatWindowCloseBtn.setOnClickListener {
            handler.removeMessages(hideMaskMessage)
            gameMaskOperateFl.setVisibility(View.GONE)
            onCloseCallback?.invoke()
        }
        val floatWindowExpandBtn = ResourceUtils.findView(floatWindow, "game_float_window_expand")
        // Starts the top activity's own class with REORDER_TO_FRONT, which brings an existing
        // instance forward; with no top activity it does nothing.
        floatWindowExpandBtn.setOnClickListener {
            //返回游戏页面
            val activity = GmLifecycleUtils.getTopActivity()
            if (activity != null) {
                val intent = Intent(
                    GmLifecycleUtils.application,
                    activity.javaClass
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            }
        }
        val w = AppInfoUtils.getScreenWidth(context)
        val h = AppInfoUtils.getScreenHeight(context)
        // This starting orientation stays in orientation after rotations. getScreenSize compares
        // against it, and ScaleListener uses it for the aspect ratio.
        orientation = context.resources.configuration.orientation
        Log.e("devtag", ">>>>>>>>>>>>> orientation: $orientation w:$w  h:$h")
        lastOrientation = orientation
        adhesionWidth = ResourceUtils.dpToPx(25f, context)
        // The aspect ratio leaves out the indicator strip: content is twice as tall as wide in
        // portrait and 2.3 times as wide as tall in landscape. In portrait with w = 1080 and
        // adhesionWidth = 75, minWidth = 345 and minHeight = 540, and below maxWidth = 615 and
        // maxHeight = 1080.
        minWidth = (if (orientation == Configuration.ORIENTATION_PORTRAIT) w / 4f else h / 1.8f) + adhesionWidth
        minHeight = if (orientation == Configuration.ORIENTATION_PORTRAIT) (minWidth - adhesionWidth) * 2f else (minWidth - adhesionWidth) / 2.3f
        layoutParams.width = ceil(minWidth.toDouble()).toInt()
        layoutParams.height = ceil(minHeight.toDouble()).toInt()
        maxWidth =
            (if (orientation == Configuration.ORIENTATION_PORTRAIT) AppInfoUtils.getScreenWidth(
                context
            ) / 2f else AppInfoUtils.getScreenHeight(context) * 1f) + adhesionWidth
        maxHeight = if (orientation == Configuration.ORIENTATION_PORTRAIT) (maxWidth - adhesionWidth) * 2f else (maxWidth - adhesionWidth) / 2.3f
        // Routes each event by pointer count. Two pointers go to pinch scaling unless the window
        // is docked, more than two are ignored, and one drives dragging and snapping. Only an
        // applied drag move returns true.
        floatWindow.setTouchListener(object : TouchListener {
            override fun onTouch(event: MotionEvent): Boolean {
                return when {
                    event.pointerCount == 2 -> {
                        if (adhesionState == 0) {
                            false
                        } else if (adhesionState == 2) {
                            false
                        } else {
                            if (scaleDetector == null) {
                                scaleDetector = ScaleGestureDetector(context, ScaleListener())
                            }
                            isScaling = true

                            var result = false
                            scaleDetector?.let {
                                result = it.onTouchEvent(event)
                            }
                            result
                        }
                    }

                    event.pointerCount > 2 -> {
                        false
                    }

                    else -> {

                        // 缩放结束前不处理拖动，抬起时再吸附
                        if (isScaling) {
                            // After a pinch, single-pointer events are dropped until ACTION_UP,
                            // which snaps the resized window.
                            if (event.action != MotionEvent.ACTION_UP) {
                                return false
                            }
                            isScaling = false
                            snapToEdge()
                            return false
                        }
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_DOWN -> {
                                isDragging = false
                                downRawX = event.rawX
                                downRawY = event.rawY
                                return false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val moveRawX = event.rawX
                                val moveRawY = event.rawY
                                // 计算位移
                                val deltaX = moveRawX - downRawX
                                val deltaY = moveRawY - downRawY

                                // 判断移动的距离是否超过阈值，如果没有超过，则不进行滑动
                                if (deltaX * deltaX + deltaY * deltaY < 9 * 9) {
                                    return false
                                } else {
                                    // A move closer than 9px to the reference point (81 squared)
                                    // is skipped, so small moves accumulate; past that the window
                                    // follows the finger.
                                    isDragging = true
                                    val screenSize = getScreenSize()
                                    val screenWidth = screenSize.first
                                    val screenHeight = screenSize.second
                                    val params = layoutParams
                                    var newX = params.x + deltaX.toInt()
                                    var newY = params.y + deltaY.toInt()

                                    val floatWindowWidth = floatWindow.measuredWidth
                                    val floatWindowHeight = floatWindow.measuredHeight
                                    // x may reach one window width beyond either side so that
                                    // snapToEdge can dock it, while y keeps the window fully on
                                    // screen.
                                    newX = newX.coerceAtLeast(-floatWindowWidth)
                                    newX = newX.coerceAtMost(screenWidth + floatWindowWidth)
                                    newY = newY.coerceAtLeast(0)
                                    newY = newY.coerceAtMost(screenHeight - floatWindowHeight)

                                    params.x = newX
                                    params.y = newY
                                    windowManager.updateViewLayout(floatWindow, params)
                                    // Moving the reference point here makes the next delta
                                    // relative to this move.
                                    downRawX = event.rawX
                                    downRawY = event.rawY
                                    true
                                }
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                snapToEdge()
                                false
                            }
                            else -> {
                                false
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Resizes the window by the change in scale on each event, keeping its centre fixed.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val lastScale = scale
            // For example width 400, lastScale 1.0 and factor 1.1 give scale 1.1 and width 440
            // before clamping. At scale 1.2 a further stretch leaves scale / lastScale at 1.
            scale *= detector.scaleFactor
            scale = scale.coerceIn(0.8f, 1.2f)  // 限制缩放

            val width = floatWindow.width
            val height = floatWindow.height
            // 只按这次缩放的变化量调整当前宽度
            val newWidth = (width * scale / lastScale).coerceIn(minWidth, maxWidth).toInt()
            // Height is derived from the new width with the starting orientation's aspect ratio,
            // then clamped.
            val newHeight =
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) (newWidth - adhesionWidth) * 2f else (newWidth - adhesionWidth) / 2.3f).coerceIn(
                    minHeight,
                    maxHeight
                ).toInt()
            // Moving x and y back by half the size change keeps the centre in place: growing from
            // 400 to 440 moves x left by 20.
            val deltaW = (newWidth - width) / 2
            val deltaH = (newHeight - height) / 2
            val params = layoutParams
            params.width = newWidth
            params.height = newHeight
            params.x -= deltaW
            params.y -= deltaH
            windowManager.updateViewLayout(floatWindow, params)
            return true
        }
    }
}
