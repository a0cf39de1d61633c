/*
 * Documents one property of an entity: its read-only, primary and default flags, its return types,
 * a sample value and at most one sub-resource, each set through a small lambda-based call.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

open class GapPropertyDocRef<T: Entity, P>(val parent: KClass<T>, val property: KProperty1<T, *>): GapDocRef() {
    var readOnly = false
    var primary = false
    var default = false
    var returnType: KClass<*>? = null
    var returnTypes = listOf<String>()
    var buildReturnTypeDoc: (GapDocStringBuilder.() -> Any)? = null
    var sampleVal: Any? = null
    var subResource : GapSubResourceDocRef<T>? = null

    fun readOnly(ro: () -> Boolean) {
        readOnly = ro()
    }

    fun primary(p: () -> Boolean) {
        primary = p()
        // Marking a property primary also marks it default, but a later default_ call can still
        // change default.
        if (primary) {
            default = true
        }
    }

    fun default_(d: () -> Boolean) {
        default = d()
    }

    fun returnType(k: () -> KClass<*>) {
        // simpleName is null for anonymous or local classes, and !! then throws; otherwise the
        // name list and the class are set together.
        val name = k().simpleName!!
        returnTypes = listOf(name)
        returnType = k()
    }

    fun returnTypes(k: () -> List<KClass<*>>) {
        returnTypes = k().map { it.simpleName!! }
    }

    fun returnTypes(types: List<String>) {
        returnTypes = types
    }

    fun returnTypeDoc(t: GapDocStringBuilder.() -> Any) {
        buildReturnTypeDoc = t
    }

    fun sampleValue(v: () -> P) {
        if (sampleVal != null) fail { "Sample value has already been declared." }
        sampleVal = v()
    }

    inline fun subResource(tweak: GapSubResourceDocRef<T>.() -> Unit) {
        if (subResource != null) {
            fail { "Subresource has already been declared." }
        }
        // The sub-resource is bound to this property's owner class and property, so its path is
        // the property name.
        val subResourceRef = GapPropertySubResourceDocRef(parent, property)
        tweak(subResourceRef)
        subResource = subResourceRef
    }
}
