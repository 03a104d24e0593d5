package com.valtevik.sdk.utils.permission;

import java.util.List;

/**
 * 权限请求回调
 */
public interface PermissionCallback {

    /**
     * 权限请求结果回调
     *
     * @param granted         同意的权限
     * @param denied          拒绝的权限
     * @param permanentDenied 永久拒绝的权限
     */
    void onComplete(List<String> granted, List<String> denied, List<String> permanentDenied);
}
