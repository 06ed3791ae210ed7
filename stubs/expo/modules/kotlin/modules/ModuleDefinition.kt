// Stand-in for the Expo module host's definition DSL (the host is not in these sources): the name
// and the functions that a module declares, kept for the host to call by name.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise

class ModuleDefinitionData(
    val name: String,
    val functions: Map<String, () -> Any?>,
    val asyncFunctions: Map<String, (Promise) -> Unit>,
)

class ModuleDefinitionBuilder {
    private var name = ""
    private val functions = mutableMapOf<String, () -> Any?>()
    private val asyncFunctions = mutableMapOf<String, (Promise) -> Unit>()

    fun Name(name: String) {
        this.name = name
    }

    fun Function(name: String, body: () -> Any?) {
        functions[name] = body
    }

    fun AsyncFunction(name: String, body: (Promise) -> Unit) {
        asyncFunctions[name] = body
    }

    fun build() = ModuleDefinitionData(name, functions, asyncFunctions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()
