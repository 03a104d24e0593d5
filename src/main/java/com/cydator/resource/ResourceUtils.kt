package com.cydator.resource

/** The game helper's layouts and views by name: com.cydator.util.ResourceUtils. */
typealias ResourceUtils = com.cydator.util.ResourceUtils
