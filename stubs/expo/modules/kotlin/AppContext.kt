// Stand-in for the Expo module host (not in these sources): it gives each module the app's context,
// or none, holds the modules' definitions and calls their functions by name, as the app's
// JavaScript does.
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

class AppContext(val reactContext: Context?) {
    private val definitions = mutableMapOf<String, ModuleDefinitionData>()

    fun register(module: Module) {
        module.appContext = this
        val definition = module.definition()
        definitions[definition.name] = definition
    }

    /** Calls a module's Function and returns what it returned. */
    fun callFunction(moduleName: String, functionName: String): Any? =
        definitions.getValue(moduleName).functions.getValue(functionName).invoke()

    /** Calls a module's AsyncFunction and returns its promise, settled or still waiting. */
    fun callAsyncFunction(moduleName: String, functionName: String): Promise {
        val promise = Promise()
        definitions.getValue(moduleName).asyncFunctions.getValue(functionName).invoke(promise)
        return promise
    }
}
