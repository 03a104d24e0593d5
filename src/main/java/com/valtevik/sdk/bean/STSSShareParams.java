package com.valtevik.sdk.bean;

/**
 * 分享参数
 */
public class STSSShareParams {
}
