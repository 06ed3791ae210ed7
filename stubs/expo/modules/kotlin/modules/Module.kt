// Stand-in for the Expo module host's Module base class (the host is not in these sources).
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
    /** Given by the host when it registers the module. */
    lateinit var appContext: AppContext
        internal set

    abstract fun definition(): ModuleDefinitionData
}
