/*
 * Resource path printed as base, or as base/segment when a segment is set.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GPath(val base: String, val segmentName: String? = null, val segmentDescription: String? = null) {

    override fun toString(): String {
        return base + (if (segmentName != null) "/$segmentName" else "")
    }
}
