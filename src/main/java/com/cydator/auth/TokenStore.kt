package com.cydator.auth

import com.valtevik.sdk.STSSAggSdk

/**
 * The signed-in player's token (the game's SDK session), or "" when no one is signed in.
 */
object TokenStore {
    /**
     * No session and a session without a token both give "".
     */
    fun getToken(): String = STSSAggSdk.getInstance().uToken?.token ?: ""
}
