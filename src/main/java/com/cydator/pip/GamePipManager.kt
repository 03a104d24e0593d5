/*
 * Takes a running game's rendering view into a floating window, or asks the system for
 * picture-in-picture, and later puts the view back where it was. enterPip reads the PiP mode for
 * the current SDK from PipConfigStore. In floating mode it finds the game view under the decor
 * view and saves its parent and child index in fields. It pauses or hooks the view by its type,
 * then moves it into the SpaceFloatWindow and registers this object for activity lifecycle
 * callbacks. The next resumed activity triggers dismissOrRestore(true), which puts the view back
 * and resumes it through resumeView; dismissOrRestore(false) pauses it instead.
 */
package com.cydator.pip

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.PictureInPictureParams
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.floatwindow.SpaceFloatWindow
import com.cydator.hook.HookRegistry
import com.cydator.log.LogUtils
import com.cydator.permission.PermissionHelper2
import com.cydator.sdk.common.base.hook.GmInstrumentation
import com.cydator.sdk.common.base.inerface.GmOnPermissionResult
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.LayoutListenerAdapter
import com.cydator.sdk.feature.model.FennoNoPipConfigItem
import com.cydator.sdk.feature.utils.FennoNoViewTreeManager
import com.cydator.util.ResourceUtils

/**
 * Instances hold Activity and View references in fields between enterPip and the later restore.
 */
@SuppressLint("StaticFieldLeak")
class GamePipManager : Application.ActivityLifecycleCallbacks, GmOnPermissionResult {

    /**
     * The window is built on the first getFloatView call, with a PipHost wrapping this manager.
     */
    val floatWindowLazy: Lazy<SpaceFloatWindow> = lazy {
        SpaceFloatWindow(PipHost(this))
    }

    /**
     * Replaced on each enterPip. permissionResult uses it to retry, and dismissOrRestore(false)
     * calls onPause and onStop on it.
     */
    var currentActivity: Activity? = null

    /**
     * Saved before the game view is removed, so dismissOrRestore can reinsert it into the same
     * parent at the same position.
     */
    var gameViewParent: ViewGroup? = null
    /**
     * Stays -1 until a view is captured; addView treats -1 as "append at the end".
     */
    var gameViewIndex = -1
    var gameView: View? = null
    /**
     * One-shot: it runs on the next onActivityStopped of any activity, then is cleared.
     */
    var onStopCallback: (() -> Unit)? = null

    fun enterPip(activity: Activity) {
        currentActivity = activity

        val fennoNoPipConfig = PipConfigStore.instance.pipConfig

        val sdk = Build.VERSION.SDK_INT.toString()

        // Picks the first pipMode entry whose targetVersion equals SDK_INT as text or is empty, so
        // list order decides. On SDK 33, [("30",0),("",1)] gives 1, and [("",0),("33",1)] gives 0.
        // A missing config or no match gives 1.
        val mode = fennoNoPipConfig?.pipMode?.firstOrNull { sdk == it.targetVersion || it.targetVersion.isEmpty() }?.pipMode?:1

        // Compared as text, so only 0 and 1 are handled; any other value just shows the toast.
        when (mode.toString()) {
            // 系统画中画模式
            "0" -> {
                // PictureInPictureParams needs API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (currentActivity != null) {
                        // Orientation 1 is portrait and 2 is landscape; an undefined orientation
                        // falls back to the portrait ratio 9:16.
                        val ratio = when (currentActivity!!.resources.configuration.orientation) {
                            1 -> Rational(9, 16)
                            2 -> Rational(16, 9)
                            else -> Rational(9, 16)
                        }

                        val build = PictureInPictureParams.Builder().setAspectRatio(ratio).build()
                        try {
                            currentActivity!!.enterPictureInPictureMode(build)
                            // Returning on success skips the toast below; a throw from
                            // enterPictureInPictureMode is logged and falls through to it.
                            return
                        } catch (e: Exception) {
                            ResourceUtils.printLog(">>>>>>>>>>>>> 当前Activity不支持系统小窗 ")
                        }
                    }
                }

                // Reached on SDK below 26, when there is no activity, or after the system call
                // failed.
                ResourceUtils.showToast("当前游戏暂不支持小窗模式哦！")
            }

            // 悬浮窗小窗模式
            "1" -> {
                // Without overlay permission it asks for it; the answer comes to permissionResult,
                // which calls enterPip again.
                if (PermissionHelper2.hasFloatPermission(activity)) {
                    GmInstrumentation.getInstance().enterPip = true
                    // Registered here so the next onActivityResumed restores the view;
                    // onActivityResumed unregisters it again.
                    GmLifecycleUtils.application.registerActivityLifecycleCallbacks(this)

                    val decorView = activity.window.decorView
                    // Used only for the elapsed-time figure in the debug log.
                    val st = System.currentTimeMillis()

                    // A null result ends the call with no window shown, but the flag and callbacks
                    // set above stay in place.
                    val findTargetView = FennoNoViewTreeManager.findTargetView(decorView)
                    if (findTargetView != null) {
                        val width = findTargetView.measuredWidth
                        val height = findTargetView.measuredHeight
                        gameView = findTargetView
                        Log.d(
                            "pipdebug",
                            ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView " + when {
                                // GLSurfaceView is tested before SurfaceView because it is a
                                // subclass, and the X5 check comes before WebView for the same
                                // reason.
                                findTargetView is GLSurfaceView -> {
                                    "GLSurfaceView "
                                }

                                findTargetView is SurfaceView -> {
                                    "SurfaceView "
                                }

                                FennoNoViewTreeManager.isTxWebView(findTargetView) -> {
                                    "tencent WebView "
                                }

                                findTargetView is WebView -> {
                                    "WebView "
                                }

                                else -> {
                                    "未知："
                                }
                            } + findTargetView::class.java.name + " " + activity + " " + (System.currentTimeMillis() - st)
                        )

                        try {
                            (findTargetView.parent as ViewGroup).let {
                                gameViewIndex = it.indexOfChild(findTargetView)
                                gameViewParent = it
                                GmInstrumentation.getInstance().inPipActivity = activity.localClassName
                                Log.d(
                                    "pipdebug",
                                    ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name} InstrumentationIsInitSuccess:${GmInstrumentation.isInitSuccess}"
                                )
                                // A GLSurfaceView has every hook removed and its render thread
                                // paused. Any other SurfaceView has its parent's no-arg "pause"
                                // called, and its class's lifecycle methods hooked.
                                if (findTargetView is SurfaceView) {
                                    if (findTargetView is GLSurfaceView) {
                                        HookRegistry.unhookAll()
                                        findTargetView.onPause()
                                    } else {
                                        gameViewParent!!.invokeNoArgMethod("pause")

                                        //兼容不同的layafair，这些直接处理onDetachedFromWindow;onAttachedToWindow 方法即可
                                        val findTargetClass = try {
                                            // Only checks that this class name can be loaded; if
                                            // it can, the view's detach and attach methods are
                                            // hooked through that name.
                                            Class.forName("layaair.game.browser.GLSurfaceView")
                                            true
                                        } catch (e: ClassNotFoundException) {
                                            false
                                        }

                                        if (findTargetClass) {
                                            HookRegistry.hookMethods(
                                                findTargetView::class.java,
                                                "layaair.game.browser.GLSurfaceView",
                                                "onDetachedFromWindow;onAttachedToWindow"
                                            )
                                        }

                                        // Each config flagged isHookSurfaceView adds hooks on the
                                        // view's class. The methods string is a semicolon-joined
                                        // list, as in the literal above.
                                        for (hookConfig in PipConfigStore.instance.getHookConfigs()) {

                                            hookConfig?.let { hookConfigC ->
                                                if (hookConfigC.isHookSurfaceView) {
                                                    HookRegistry.hookMethods(
                                                        findTargetView::class.java,
                                                        hookConfigC.hookClassName,
                                                        hookConfigC.hookMethods
                                                    )

                                                }
                                            }
                                        }
                                    }
                                    val fixedGameView =
                                        PipConfigStore.instance.isNeedFixedSize()
                                    // setFixedSize keeps the surface buffer at the view's current
                                    // size while the view is laid out in the smaller float window.
                                    if (fixedGameView) {
                                        findTargetView.holder.setFixedSize(
                                            findTargetView.width,
                                            findTargetView.height
                                        )
                                    }
                                } else if (findTargetView is WebView || FennoNoViewTreeManager.isTxWebView(findTargetView)) {
                                    configureWebView(findTargetView)
                                }

                                // A view may have only one parent, so it must leave the game
                                // layout before attachContentView adds it to the float window.
                                gameViewParent?.removeView(findTargetView)

                                getFloatView().containerFl.visibility = View.GONE

                                getFloatView().attachContentView(findTargetView)

                                // Places the window at the left edge, halfway down the screen;
                                // with a height of 2400 px, y is 1200.
                                getFloatView().showAt(0, AppInfoUtils.getScreenHeight(activity) / 2)

                                // The instrumentation forwards lifecycle events to
                                // PipLifecycleCallback, which is given this manager and the moved
                                // view.
                                GmInstrumentation.getInstance()
                                    .setOnLifeCycleCall(
                                        PipLifecycleCallback(this, findTargetView)
                                    )

                                getFloatView().getFloatLayout().setLayoutListener(
                                    LayoutListenerAdapter(PipLayoutCallback(this, activity))
                                )
                            }
                        } catch (e: Exception) {
                            Log.d("pipdebug", ">>>>>>>>>>>>>>> handleGameView异常 ${e.message}")
                        }

                    }
                } else {
                    PermissionHelper2.requestFloatPermission(activity, this)
                }
            }

            else -> ResourceUtils.showToast("当前游戏暂不支持小窗模式哦！")
        }
    }

    /**
     * The first call creates the float window.
     */
    fun getFloatView() = floatWindowLazy.value

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * This fires for whichever activity resumes next, not only the one that entered PiP.
     */
    override fun onActivityResumed(activity: Activity) {
        Log.d("piplog", ">>>>>>>>>>>>>>>>>>>> onActivityResumed <<<<<<<<<<<<<<<<<<<")

        dismissOrRestore(true)

        // Unregistering after the restore makes this a one-shot restore for each enterPip call.
        GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        onStopCallback?.invoke()
        onStopCallback = null
    }

    /**
     * restore=true puts the view back and resumes it, while restore=false puts it back and pauses
     * it and its activity. When the float layout is not attached, the method skips straight to
     * resumeView.
     */
    fun dismissOrRestore(restore: Boolean) {
        // The float layout has a parent only while it is added to the window manager.
        val showing = getFloatView().getFloatLayout().parent != null
        Log.d(
            "piplog",
            ">>>>>>>>>>>>>>>>>>>>>> ifShow2DismissAndRestore isShow: $showing >>${GmInstrumentation.getInstance().inPipActivity}<<"
        )

        if (showing) {
            // Removes the window synchronously, so the view can be detached and re-parented right
            // after.
            getFloatView().windowManager.removeViewImmediate(getFloatView().getFloatLayout())
            val gm = gameView ?: return
            //还原gameview
            val floatView = getFloatView()

            try {
                // addView(child, index) reuses the child's own layout params, so the view returns
                // with contentLayoutParams.
                gm.layoutParams = floatView.contentLayoutParams
                floatView.containerFl.removeView(gm)
                // Unregistering a receiver that is not registered throws; the catch keeps the
                // restore going.
                floatView.appContext.unregisterReceiver(floatView.configurationReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A second check in case the layout is still attached after the immediate removal.
            if (getFloatView().getFloatLayout().parent != null) {
                try {
                    (getFloatView().getFloatLayout().parent as ViewGroup).removeView(getFloatView().getFloatLayout())
                } catch (e: Exception) {
                    LogUtils.error(Log.getStackTraceString(e))
                }
            }
            // Without a saved parent the view stays detached and nothing is resumed.
            gameViewParent ?: return
            gameViewParent!!.addView(gm, gameViewIndex)

            // Only plain SurfaceViews were hooked in enterPip. The first config flagged
            // isHookSurfaceView unhooks and clears every hook, so later flagged configs find an
            // empty list.
            if (gameView is SurfaceView && gameView !is GLSurfaceView) {
                for (hookConfig in PipConfigStore.instance.getHookConfigs()) {
                    hookConfig?.let { hookConfigC ->
                        if (hookConfigC.isHookSurfaceView) {
                            try {
                                HookRegistry.hookedMethods.forEach { it.unhook() }
                            } catch (e: Exception) {
                                LogUtils.error(Log.getStackTraceString(e))
                            } finally {
                                HookRegistry.hookedMethods.clear()
                            }
                        }
                    }
                }
                // Tells the parent it lost focus and pauses it before the Unity-specific step.
                notifyWindowFocusChanged(gameViewParent!!, false)
                gameViewParent!!.invokeNoArgMethod("pause")

                //兼容unity
                if (gameViewParent?.javaClass?.name != "com.unity3d.player.UnityPlayer") {
                    val findTargetClass = try {
                        Class.forName("com.unity3d.player.UnityPlayer")
                        true
                    } catch (e: ClassNotFoundException) {
                        false
                    }
                    if (findTargetClass && gameViewParent != null) {
                        try {
                            // getDeclaredField looks only at the parent's exact class, not its
                            // superclasses; any failure here is logged.
                            val field = gameViewParent!!::class.java.getDeclaredField("b")
                            field.isAccessible = true

                            val abstractUnityPlayer = field.get(gameViewParent)

                            val method = abstractUnityPlayer::class.java.getMethod("onPause")
                            method.isAccessible = true
                            method.invoke(abstractUnityPlayer)
                        } catch (e: Exception) {

                            Log.d(
                                "piplog",
                                ">>>>>>>>>>>>>>>>>>>> handler unityPlayer error ${Log.getStackTraceString(e)}"
                            )
                        }
                    }
                }
            }
            // Pause path: the view is paused by type, the configured pause methods run, then the
            // activity's onPause and onStop are called by reflection.
            if (!restore) {
                if (gameView!! is GLSurfaceView) {
                    (gameView!! as GLSurfaceView).onPause()
                } else if (gameView!! is WebView) {
                    (gameView!! as WebView).onPause()
                } else {
                    gameView!!.invokeNoArgMethod("onPause")
                }
                try {
                    if (gameView != null) {

                        // A null pause-config list throws at the !!, and the catch below logs it.
                        invokeMethodsByConfig(PipConfigStore.instance.getPauseInvokeConfigs()!!)
                    }
                } catch (e: Exception) {
                    Log.d("pipdebug", ">>>>>>>>>>>>执行 invokeMethodByConfigOnPause Exception ${e.message}")
                }

                currentActivity?.let {
                    try {
                        it::class.java.getMethod("onPause").apply {
                            this.isAccessible = true
                            this.invoke(it)
                        }
                        it::class.java.getMethod("onStop").apply {
                            this.isAccessible = true
                            this.invoke(it)
                        }
                    } catch (e: Exception) {
                        Log.d(
                            "piplog",
                            ">>>>>>>>>>>>>>>> ifShow2DismissAndRestore reflect activity onPause or onStop error: ${Log.getStackTraceString(e)}"
                        )
                    }
                    // Both returns keep the pause path from reaching resumeView.
                    return
                }
                return
            }
        }
        // Reached when restore is true or when no float window was showing.
        resumeView(gameView ?: return)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Destroying any activity drops all pending messages on the window's handler and stops its
     * slide animation.
     */
    override fun onActivityDestroyed(activity: Activity) {

        val floatView = getFloatView()
        floatView.mainHandler.removeCallbacksAndMessages(null)
        floatView.getSlideAnimator().cancel()
    }


    /**
     * 通过Java反射 以字符串为参数的引用类型名称 得到 Class
     *
     * @param typeName 参数类型名称
     * @return 类型 Class，未知类型返回 null
     */
    private fun getClassFromTypeName(typeName: String): Class<*>? {
        // Maps the lowercase type names used in configs; "bool" is an alias of boolean, and
        // "string" means String. invokeMethodsByConfig turns the null for other names into
        // Void.class, so the later method lookup fails.
        Log.d("piplog", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        return when (typeName) {
            "bool", "boolean" -> Boolean::class.javaPrimitiveType
            "byte" -> Byte::class.javaPrimitiveType
            "char" -> Char::class.javaPrimitiveType
            "short" -> Short::class.javaPrimitiveType
            "int" -> Int::class.javaPrimitiveType
            "long" -> Long::class.javaPrimitiveType
            "float" -> Float::class.javaPrimitiveType
            "double" -> Double::class.javaPrimitiveType
            "string" -> String::class.java
            else -> {
                return null
            }
        }
    }

    /**
     * 将字符串按类型转换为具体值
     *
     * @param type  参数类型
     * @param value 参数值
     * @return 按类型转换后的结果，转换失败返回 null，其它类型返回原字符串
     */
    private fun parseArgValue(type: Class<*>?, value: String): Any? {
        // Numbers that fail to parse become null, for example "abc" as int. A boolean is true only
        // for "true" in any case, and a char takes the first character, or null when the string is
        // empty.
        return when (type) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toIntOrNull()
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value.toBoolean()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloatOrNull()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDoubleOrNull()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLongOrNull()
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> value.toShortOrNull()
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> value.toByteOrNull()
            Char::class.javaPrimitiveType -> value.firstOrNull()
            String::class.java -> value
            else -> value
        }
    }

    /**
     * 反射调用 View 中无参方法
     *
     * @receiver 运行游戏的 view
     * @param methodName 方法名
     * @return 执行的结果
     */
    fun View.invokeNoArgMethod(methodName: String): Any? {
        // getMethod finds only public methods, inherited ones included. Void methods give null,
        // and lookup or call failures are logged and also give null.
        return try {
            val method = this::class.java.getMethod(methodName)
            method.isAccessible = true
            if (method.returnType == Void.TYPE) {
                method.invoke(this)
                null
            } else {
                method.invoke(this)
            }
        } catch (e: Exception) {
            Log.d("pipdebug", ">>>>>>>>>>>>执行" + methodName + " NoSuchMethodException 异常 " + e.message)

            null
        }
    }

    /**
     * 反射调用父容器的 windowFocusChanged 方法
     *
     * @param isShowing isShow：true显示，false隐藏
     * @return 执行的结果
     */
    fun notifyWindowFocusChanged(view: View, isShowing: Boolean): Any? {
        return try {
            // Boolean::class.java is the primitive boolean class, so this matches
            // windowFocusChanged(boolean).
            val method = view::class.java.getMethod("windowFocusChanged", Boolean::class.java)
            method.isAccessible = true
            if (method.returnType == Void.TYPE) {
                method.invoke(view, isShowing)
                null
            } else {
                method.invoke(view, isShowing)
            }
        } catch (e: Exception) {
            Log.d("piplog", ">>>>>>>>>>>>执行" + "windowFocusChanged" + " 异常 " + e.message)
            null
        }
    }

    fun configureWebView(view: View) {
        val fennoNoPipConfig = PipConfigStore.instance.pipConfig

        // Uses the first webScale entry that matches the SDK; 0 is passed when none matches, and
        // WebView treats 0 as its default scale.
        val scale =
            fennoNoPipConfig?.webScale?.firstOrNull { matchesSdk(it.targetVersion) }?.scale ?: 0

        when (view) {
            is WebView -> {
                try {
                    view.setInitialScale(scale) //设置缩放比例
                    view.settings.run {
                        this.javaScriptEnabled = true
                        this.setSupportZoom(true)
                        this.useWideViewPort = true
                        this.builtInZoomControls = true
                        this.displayZoomControls = false
                        this.loadWithOverviewMode = true
                        this.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                    }
                    Log.d("pipdebug", ">>>>>>>>>>>>>>handlerWebView url  ${view.url}")
                } catch (e: Exception) {
                    Log.d("pipdebug", ">>>>>>>>>>>>>>handlerWebView 异常 ${e.message}")
                }
            }


            else -> {
                // Applies the same settings to the X5 view by reflection. The inner try lets the
                // scale step fail without skipping the settings; a failure in the settings stops
                // the remaining ones.
                if (FennoNoViewTreeManager.isTxWebView(view)) {
                    try {
                        try {
                            view.javaClass.getMethod("setInitialScale", Int::class.java).apply {
                                this.isAccessible = true
                                this.invoke(view, scale)
                            }
                            view.javaClass.getMethod("getUrl").apply {
                                this.isAccessible = true
                                Log.d(
                                    "pipdebug",
                                    ">>>>>>>>>>>>>>handlerX5WebView url  ${this.invoke(view)}"
                                )
                            }

                        } catch (e: Exception) {
                            Log.d("pipdebug", ">>>>>>>>isTxWebView  setInitialScale ${e.message}")
                        }
                        view.invokeNoArgMethod("getSettings")?.apply {
                            // getDeclaredMethod sees only methods declared on the runtime settings
                            // class itself, not inherited ones.
                            this::class.java.getDeclaredMethod(
                                "setJavaScriptEnabled",
                                Boolean::class.java
                            ).invoke(this, true)

                            this::class.java.getDeclaredMethod(
                                "setSupportZoom",
                                Boolean::class.java
                            ).invoke(this, true)

                            this::class.java.getDeclaredMethod(
                                "setUseWideViewPort",
                                Boolean::class.java
                            ).invoke(this, true)

                            this::class.java.getDeclaredMethod(
                                "setBuiltInZoomControls",
                                Boolean::class.java
                            ).invoke(this, true)

                            this::class.java.getDeclaredMethod(
                                "setDisplayZoomControls",
                                Boolean::class.java
                            ).invoke(this, false)

                            this::class.java.getDeclaredMethod(
                                "setLoadWithOverviewMode",
                                Boolean::class.java
                            ).invoke(this, true)

                            // Finds the nested enum named LayoutAlgorithm and passes its
                            // SINGLE_COLUMN constant to setLayoutAlgorithm.
                            this::class.java.declaredClasses.forEach { clazz ->
                                if (clazz.simpleName == "LayoutAlgorithm") {
                                    (clazz.enumConstants as Array<Enum<*>>).let { enums ->
                                        for (i in enums.indices) {
                                            val enumItem = enums[i]
                                            if (enumItem.name == "SINGLE_COLUMN") {
                                                this::class.java.getDeclaredMethod(
                                                    "setLayoutAlgorithm",
                                                    enumItem.javaClass
                                                ).invoke(this, enums[i])
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("pipdebug", ">>>>>>>>>>>>>>handlerTxWebView 异常 ${e.message}")
                    }
                }
            }

        }
    }

    /**
     * The same matching rule as the mode lookup in enterPip: an exact SDK number, or an empty
     * target that matches every version.
     */
    private fun matchesSdk(targetVersion: String): Boolean {
        return Build.VERSION.SDK_INT.toString() == targetVersion || targetVersion.isEmpty()
    }

    @SuppressLint("PrivateApi")
    fun invokeMethodsByConfig(list: ArrayList<FennoNoPipConfigItem>) {
        try {
            val gView = gameView ?: return
            list.forEach {
                Log.d("pipdebug", ">>>>>>>>>>>>config ${it.invokeMethodName}")
                val methodName = it.invokeMethodName ?: ""
                try {
                    val typeNames = (it.invokeMethodPramsType ?: "")
                        .split(";")
                        .filter { s -> s.isNotEmpty() }
                    val types: Array<Class<*>> = if (typeNames.isEmpty()) emptyArray() else typeNames
                        .map { s -> getClassFromTypeName(s) ?: Void::class.java }
                        .toTypedArray()

                    val valueStrs = (it.invokeMethodArgs ?: "")
                        .split(";")
                        .filter { s -> s.isNotEmpty() }
                    val args = if (valueStrs.isEmpty()) emptyArray() else valueStrs
                        .mapIndexed { i, s -> parseArgValue(types[i], s) }
                        .toTypedArray()

                    val targetClassName = it.invokeMethodTarget
                    // A blank target, or one naming the game view's own class, means the game
                    // view; any other name is searched under the saved parent, and the game view
                    // is used if none is found.
                    val targetView: View = if (targetClassName.isNullOrBlank()
                        || gView::class.java.name == targetClassName
                    ) {
                        gView
                    } else {
                        FennoNoViewTreeManager.findInvokeMatchingView(
                            gameViewParent!!,
                            targetClassName
                        ) ?: gView
                    }
                    val targetClass = targetView::class.java
                    Log.d(
                        "piplog",
                        ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $methodName $targetView $targetClass"
                    )
                    targetClass.getMethod(methodName, *types).apply {
                        isAccessible = true
                        // With no declared types the call gets no arguments, even if the config
                        // lists values.
                        val realArgs = if (types.isEmpty()) emptyArray() else args
                        invoke(targetView, *realArgs)
                    }


                } catch (e: Exception) {
                    Log.d(
                        "piplog",
                        ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func error " + e.message
                    )
                }
            }
        } catch (e: Exception) {
            Log.d(
                "pipdebug",
                ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 " + e.message
            )
        }
    }

    private fun invokeConfigOnResume() {
        try {
            if (gameView != null) {

                // A null list throws at the !!, and the catch logs it.
                invokeMethodsByConfig(PipConfigStore.instance.getResumeInvokeConfigs()!!)
            }
        } catch (e: Exception) {
            Log.d(
                "pipdebug",
                ">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 " + e.message
            )
        }
    }

    fun resumeView(view: View) {
        val fennoNoPipConfig = PipConfigStore.instance.pipConfig
        // Uses the first matching delayResume entry, or 300 ms when none matches.
        val delayResume: Long =
            fennoNoPipConfig?.delayResume?.firstOrNull { matchesSdk(it.targetVersion) }?.timeMillis ?: 300L

        // The configured resume methods run after the delay, not right away.
        Handler(Looper.getMainLooper()).postDelayed({
            invokeConfigOnResume()
        }, delayResume)

        view.run {
            when (this) {
                is GLSurfaceView -> {
                    // A GLSurfaceView is resumed on the same delay; the other view types below are
                    // resumed right away.
                    Handler(Looper.getMainLooper()).postDelayed({
                        this.onResume()
                    }, delayResume)
                }

                is SurfaceView -> {
                    gameViewParent?.run {
                        notifyWindowFocusChanged(this, true)
                        // Inside run the receiver is the parent, so this calls the parent's
                        // "resume"; the next call resumes the view itself.
                        invokeNoArgMethod("resume")
                    }

                    invokeNoArgMethod("resume")

                    val clazz = javaClass.name

                    // Views whose class name contains "layaair" also get the no-arg method named b
                    // called; this call is not wrapped in a try.
                    if (clazz.contains("layaair")) {
                        Log.d("piplog", ">>>>>>>>>>>>>>>> execute layaair hook resume")
                        javaClass.getMethod("b").apply {
                            this.isAccessible = true
                            invoke(this@run)
                        }
                    }
                }

                is WebView -> {
                    this.onResume()
                }

                else -> {
                    view.run {
                        if (FennoNoViewTreeManager.isTxWebView(this)) {
                            // 沿继承链查找腾讯 X5 WebView 基类，调用其 onResume
                            var clazz: Class<*>? = this@run::class.java
                            // Walks up the superclasses to the X5 WebView base class, loaded with
                            // the view's class loader; if the chain ends first, clazz becomes null
                            // and the method returns.
                            while (clazz != null && clazz != Class.forName(
                                    "com.tencent.smtt.sdk.WebView",
                                    false,
                                    this@run::class.java.classLoader
                                )
                            ) {
                                clazz = clazz.superclass
                            }

                            // getDeclaredMethod on the base class also finds a non-public
                            // onResume, which is why isAccessible is set.
                            val method = clazz?.getDeclaredMethod("onResume") ?: return

                            method.run {
                                isAccessible = true
                                invoke(view)
                            }
                        } else {
                            this.invokeNoArgMethod("onResume")
                        }
                    }
                }
            }
        }
    }

    override fun permissionResult(result: Boolean?) {
        // A true result retries enterPip with the saved activity; a false or null result shows the
        // permission toast.
        if (result == true) {
            currentActivity?.let {
                enterPip(it)
            } ?: return
        } else {
            ResourceUtils.showToast("开启画中画需要相应悬浮窗权限，请打开后重试~")
        }
    }
}
