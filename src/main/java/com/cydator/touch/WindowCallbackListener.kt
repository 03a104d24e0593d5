package com.cydator.touch

import com.cydator.pip.WindowCallbackRegistry
import com.cydator.record.PathRecorder

/** Hands a window's touches to its recorder's path view. */
class WindowCallbackListener(val owner: PathRecorder) : WindowCallbackRegistry.RecordTouchListener
