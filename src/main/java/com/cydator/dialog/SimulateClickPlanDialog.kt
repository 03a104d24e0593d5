/*
 * Shows the details of the plan held in the shared currentPlan, which has to be set before the
 * dialog is shown. onCreate picks a bottom or side style by orientation, and onCreateView inflates
 * the layout and hands it to initViews. initViews fills the texts, compares the plan's aspect
 * ratio with the screen's, downloads the cover on a worker thread and wires the vote buttons. vote
 * sends a rating request through HttpApi with a VoteCallback, while updateVoteButtons draws the
 * useStatus states. onStart sizes the window as a bottom sheet in portrait or a right-side panel
 * in landscape.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cydator.util.ResourceUtils
import com.cydator.pip.AppInfoUtils
import com.cydator.pip.AspectRatioUtils
import com.cydator.sdk.feature.http.HttpApi
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel
import com.cydator.sdk.feature.model.GmSimulateClickRemotePlanOperateModel
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class SimulateClickPlanDialog : DialogFragment() {

    companion object {
        /**
         * Shared by every instance; when it is null the texts stay empty and vote treats the
         * status as 0.
         */
        var currentPlan: GmResponseRemoteSimulateClickPlanModel? = null
    }

    /**
     * Written by the download thread and read on the main thread and by the preview click; it
     * stays null until a download decodes.
     */
    var coverBitmap: Bitmap? = null
    /**
     * These four are assigned in initViews, so updateVoteButtons called before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var goodIcon: ImageView
    lateinit var goodText: TextView
    lateinit var badIcon: ImageView
    lateinit var badText: TextView

    /**
     * useStatus values outside 0 to 3 leave both buttons as they are.
     */
    fun updateVoteButtons(useStatus: Int) {
        when (useStatus) {
            0, 1 -> { // 未使用/已使用未评价：双未选中
                goodIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_good_unselect"))
                goodText.setTextColor(Color.parseColor("#FF708082"))
                badIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_bad_unselect"))
                badText.setTextColor(Color.parseColor("#FF708082"))
            }
            2 -> { // 点了好用：好选中，坏未选中
                goodIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_good_select"))
                goodText.setTextColor(Color.parseColor("#FF07ACB5"))
                badIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_bad_unselect"))
                badText.setTextColor(Color.parseColor("#FF708082"))
            }
            3 -> { // 点了不好用：好未选中，坏选中
                goodIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_good_unselect"))
                goodText.setTextColor(Color.parseColor("#FF708082"))
                badIcon.setImageDrawable(ResourceUtils.getDrawable("gamehelper_icon_remote_plan_bad_select"))
                badText.setTextColor(Color.parseColor("#FF07ACB5"))
            }
        }
    }

    fun isPortrait(): Boolean {
        return resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT
    }

    fun initViews(root: View) {
        // 关闭按钮点击
        val back = ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_back")
        back.setOnClickListener { dismissAllowingStateLoss() }

        // 提示
        val resolutionTip =
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_resolution_tip")

        // 作者
        val author = ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_author") as TextView
        author.text = currentPlan?.author ?: ""

        // 标题
        val title = ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_title") as TextView
        title.text = currentPlan?.title ?: ""

        //分辨率
        val screenWidth = AppInfoUtils.getScreenWidth(activity)
        val screenHeight = AppInfoUtils.getScreenHeight(activity)


        val resolution = currentPlan?.resolution ?: ""
        Log.d("dqs", ">>>>>>>>>> resolution " + currentPlan?.resolution)
        if (resolution.length > 0) {
            val resolutionArray = resolution.split("*")
            // Strings without exactly one '*' are skipped; a part that is not an integer throws
            // into the catch below, so the tip stays hidden and the resolution text is never set.
            if (resolutionArray.size == 2) {
                try {
                    val resolutionWidth = resolutionArray[0].toInt()
                    val resolutionHeight = resolutionArray[1].toInt()

                    val planGcd = AspectRatioUtils.gcd(resolutionWidth, resolutionHeight)

                    val screenGcd = AspectRatioUtils.gcd(screenWidth, screenHeight)

                    // The tip shows when the reduced ratios differ, e.g. 16:9 on a 20:9 screen.
                    if (resolutionWidth / planGcd != screenWidth / screenGcd || resolutionHeight / planGcd != screenHeight / screenGcd) {
                        // Only ever made visible here, so its hidden state has to come from the
                        // layout.
                        resolutionTip.visibility = View.VISIBLE

                    }
                    // For "1920*1080" the gcd is 120, so the text reads "1920*1080（16:9）".
                    val resolutionTxt =
                        ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_resolution") as TextView
                    resolutionTxt.text =
                        resolution + "（" + (resolutionWidth / planGcd) + ":" + (resolutionHeight / planGcd) + "）"
                } catch (e: Exception) {
                    Log.d("dqs", ">>>>>>>>>>>> 格式化错误")
                }
            }

        }

        // 描述
        val desc = ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_desc") as TextView
        desc.text = currentPlan?.described ?: ""

        // 封面
        val coverView = ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_cover") as ImageView

        // Posting waits for layout, so the measured width that adjustCoverHeight uses is no longer
        // zero.
        coverView.post {
            adjustCoverHeight(coverView, coverView)
        }

        ResourceUtils.setOnClick(coverView) {
            val manager = activity.fragmentManager
            // Tapping before the download finishes passes a reference to null.
            ImagePreviewDialog.imageRef = WeakReference(coverBitmap)
            ImagePreviewDialog().show(manager, "gm_gallery_preview")
        }


        // 投票按钮引用
        goodIcon =
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_good_iv") as ImageView
        goodText =
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_good_tv") as TextView
        badIcon =
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_bad_iv") as ImageView
        badText =
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_bad_tv") as TextView

        // 初始化按钮状态
        updateVoteButtons(currentPlan?.useStatus ?: 0)


        // 点击好用
        ResourceUtils.setOnClick(
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_good")
        ) {
            // Status is read again on each click, so a change made to currentPlan after a vote
            // affects the next click; 0 marks a good vote and 1 a bad one.
            vote(currentPlan?.useStatus ?: 0, 0)
        }

        // 点击不好用
        ResourceUtils.setOnClick(
            ResourceUtils.findView(root, "gamehelper_simulate_click_plan_detail_bad")
        ) {
            vote(currentPlan?.useStatus ?: 0, 1)
        }

        //恢复封面
        Log.d("dqs", ">>>>>>>>>>>>>>>详情封面 " + currentPlan?.cover)
        val coverUrl = currentPlan?.cover
        if (!coverUrl.isNullOrEmpty()) {
            // 开子线程加载图片
            Thread {
                try {
                    val url = URL(coverUrl)
                    val conn = url.openConnection() as HttpURLConnection
                    conn.connectTimeout = 2000
                    conn.readTimeout = 2000
                    conn.requestMethod = "GET"
                    conn.connect()
                    coverBitmap = conn.inputStream.use { input -> BitmapFactory.decodeStream(input) }
                    conn.disconnect()
                    // Views may only be touched on the main thread, so the bitmap is applied
                    // through a main-looper Handler.
                    Handler(Looper.getMainLooper()).post {
                        coverBitmap?.let { bmp ->
                            coverView.setImageBitmap(bmp)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    /**
     * Returns true only when a request was sent, which needs status 1; status 0 asks the user to
     * use the plan first, and any other value reports an earlier vote.
     */
    fun vote(useStatus: Int, type: Int): Boolean {
        when (useStatus) {
            0 -> {//未使用
                ResourceUtils.showToast("使用过该方案后才可点击~")
                return false
            }

            1 -> {//已使用，未评价

                //直接投票
                val operateModel =
                    GmSimulateClickRemotePlanOperateModel.create(activity)
                operateModel.id = currentPlan?.id
                // Vote type 0 sends 2 and any other type sends 3, the same codes updateVoteButtons
                // draws for good and bad.
                operateModel.type = if (0 == type) {
                    2
                } else {
                    3
                }
                HttpApi.doSimulateClickRemotePlanOperate(
                    operateModel,
                    VoteCallback(this, type)
                )

                return true
            }

            else -> {//已使用点过了
                ResourceUtils.showToast("您已经点过好用或不好用了~")
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is read once here, so the style does not follow a later rotation unless the
        // dialog is recreated.
        val dialogStyleName = if (isPortrait()) "GameHelperBottomDialogStyle" else "GameHelperRightDialogStyle"
        setStyle(
            STYLE_NO_TITLE,
            ResourceUtils.themeHelper.getStyleId(dialogStyleName)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 允许点击背景关闭弹窗
        getDialog().setCanceledOnTouchOutside(true)
        val root =
            ResourceUtils.inflateLayout("gamehelper_simulate_click_plan_detail_dialog", null)
        initViews(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window ?: return
            val params = window.attributes
            // On a 1080×2400 portrait screen this is full width by 1248px at the bottom; on
            // 2400×1080 landscape it is 1080px wide by full height at the end edge.
            params.width = if (isPortrait()) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                (resources.displayMetrics.widthPixels * 0.45).toInt()
            }
            params.height = if (isPortrait()) {
                (resources.displayMetrics.heightPixels * 0.52).toInt()
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            params.gravity = if (isPortrait()) Gravity.BOTTOM else Gravity.END
            window.attributes = params
        }
    }

    // 封面高度设为宽度的一半
    private fun adjustCoverHeight(target: View, sibling: View) {
        Log.d("dqs", ">>>>>>>>>> ${target.measuredWidth} ${target.measuredHeight}")
        val layoutParams = target.layoutParams
        // A view measured 1000px wide gets a height of 500px; the only caller passes the cover as
        // both target and sibling.
        layoutParams.height = sibling.measuredWidth / 2
        target.layoutParams = layoutParams
    }
}
