/*
 * Base for documenting a REST resource: a list of method references, at most one per HTTP method,
 * plus an optional path segment.
 */
package jetbrains.youtrack.gaprest.doc.model

abstract class GapResourceDocRef: GapDocRef() {
    val methods = mutableListOf<GapMethodDocRef>()
    var pathSegment: GapResourcePathSegment? = null

    private fun method(m: GHttpMethod, tweak: GapMethodDocRef.() -> Unit){
        // Each public verb function funnels through here, so declaring the same GHttpMethod twice,
        // for example get twice, reaches fail.
        if (methods.any { it.method == m }) fail  { "Http method $m has already been declared." }
        val mr = GapMethodDocRef(m)
        tweak(mr)
        methods += mr
    }

    fun getAll(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.GET_ALL, tweak)
    }

    fun get(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.GET, tweak)
    }

    fun update(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.UPDATE, tweak)
    }

    fun create(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.CREATE, tweak)
    }

    fun put(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.PUT, tweak)
    }

    fun delete(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.DELETE, tweak)
    }

    fun pathSegment(name:String, desc: () -> String) {
        // The path segment may be set only once, and desc is evaluated at once rather than stored.
        if (pathSegment != null) {
            fail { "Path segment has already been set" }
        }
        pathSegment = GapResourcePathSegment(name, desc())
    }
}
