// Stand-in for run-time method hooking: replacing a method's code needs the device's runtime (an
// ART hook library), which the host lacks. It keeps a record of each method that would be hooked,
// and unhooking removes the record.
package com.cydator.hook

import com.cydator.log.LogUtils
import java.lang.reflect.Method

object HookRegistry {
    /** The methods hooked now. */
    val hookedMethods: MutableList<Unhook> = mutableListOf()

    class Unhook(val method: Method) {
        fun unhook() {
            LogUtils.log("HookRegistry", "unhook ${method.declaringClass.name}.${method.name}")
        }
    }

    /**
     * Hooks the methods (";"-separated names) that the class named className declares, on target or
     * the first of its superclasses with that name.
     */
    fun hookMethods(target: Class<*>, className: String, methods: String) {
        var declaring: Class<*>? = target
        // Walks up from target; when no class has that name, declaring ends null and nothing is
        // recorded.
        while (declaring != null && declaring.name != className) {
            declaring = declaring.superclass
        }
        // Empty names are dropped, so "a;b;" records a and b.
        for (name in methods.split(";").filter { it.isNotEmpty() }) {
            // Every overload with the name is recorded, and calling again records it again.
            declaring?.declaredMethods?.filter { it.name == name }?.forEach {
                hookedMethods.add(Unhook(it))
                LogUtils.log("HookRegistry", "hook ${it.declaringClass.name}.${it.name}")
            }
        }
    }

    fun unhookAll() {
        // Each record is logged before the list is emptied.
        hookedMethods.forEach { it.unhook() }
        hookedMethods.clear()
    }
}
