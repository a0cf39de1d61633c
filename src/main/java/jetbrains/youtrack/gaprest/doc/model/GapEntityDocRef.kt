/*
 * Records the documentation of one entity type: an optional alias and a list of property
 * references, each built and configured through a lambda.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

open class GapEntityDocRef<T: Entity>(var type: KClass<T>): GapDocRef() {
    var aliasName: String? = null
    val properties = mutableListOf<GapPropertyDocRef<T, *>>()

    fun alias(alias: () -> String) {
        aliasName = alias()
    }

    inline fun <V> property(prop: KProperty1<T, V?>, tweak: GapPropertyDocRef<T, in V?>.() -> Unit) {
        // A second declaration of the same property calls fail, and the new reference joins the
        // list only after tweak has run on it.
        if (properties.any { it.property == prop }) fail { "Property $prop has already been declared." }
        val ref = GapPropertyDocRef<T, V?>(type, prop)
        tweak(ref)
        properties += ref
    }
}
