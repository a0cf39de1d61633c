/*
 * Describes one HTTP method of a resource: its query parameters, sample exchanges, an optional
 * path segment and a deferred permissions text builder, each set through a DSL-style call.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapMethodDocRef(var method: GHttpMethod): GapDocRef() {
    val queryParams = mutableListOf<GapMethodQueryParameter>()
    val sampleCommunications = mutableListOf<GapSampleCommunication>()
    var pathSegment: GapResourcePathSegment? = null
    var buildPermissions: ((GapDocStringBuilder) -> Any)? = null

    fun queryParameter(name: String, type: GQueryParamType, tweak: GapMethodQueryParameter.() -> Unit) {
        // Parameter names must be unique within one method, and a repeated name goes to fail.
        if (queryParams.any { it.name == name }) fail { "Parameter $name has already been declared." }
        val p = GapMethodQueryParameter(name, type)
        tweak(p)
        queryParams += p
    }

    /**
     * Stores the builder without running it, so the permissions text is produced later against a
     * GapDocStringBuilder.
     */
    fun permissions(d: (GapDocStringBuilder.() -> Any)) {
        buildPermissions = d
    }

    fun sample(tweak: GapSampleCommunication.() -> Unit) {
        val sc = GapSampleCommunication()
        tweak(sc)
        sampleCommunications += sc
    }

    fun pathSegment(name: String, desc: () -> String) {
        if (pathSegment != null) {
            fail { "Path segment has already been set" }
        }
        pathSegment = GapResourcePathSegment(name, desc())
    }
}
