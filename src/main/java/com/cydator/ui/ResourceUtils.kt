package com.cydator.ui

/** The game helper's toasts and log: com.cydator.util.ResourceUtils. */
typealias ResourceUtils = com.cydator.util.ResourceUtils
