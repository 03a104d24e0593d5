package com.cydator.dialog

import com.cydator.sdk.feature.http.HttpApi
import com.cydator.util.ResourceUtils
import org.json.JSONObject

/**
 * Applies the server's answer to a vote: the plan's new use status, shown on the vote buttons.
 *
 * @param type the vote, 0 good or 1 bad
 */
class VoteCallback(private val dialog: SimulateClickPlanDialog, private val type: Int) : HttpApi.Callback {
    override fun onSuccess(data: JSONObject) {
        // When the answer has no useStatus, type 0 counts as voted good (2) and any other type as
        // voted bad (3).
        val status = data.optInt("useStatus", if (type == 0) 2 else 3)
        // With no current plan only the buttons change.
        SimulateClickPlanDialog.currentPlan?.useStatus = status
        dialog.updateVoteButtons(status)
    }

    override fun onFailure(msg: String) {
        ResourceUtils.showToast(msg)
    }
}
