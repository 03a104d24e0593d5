package com.game.protocol;

import com.seldeno.h5game.tools.MResource;

/**
 * 按名称查找资源，与 MResource 相同
 */
public class ZWResourceUtils extends MResource {
}
