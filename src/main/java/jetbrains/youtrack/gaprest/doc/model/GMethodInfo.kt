/*
 * Documentation model of one HTTP operation on a resource: verb kind, optional title, permission
 * and body builders, path segment and query parameters. Request and response samples are appended
 * after construction.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GMethodInfo(val method: GHttpMethod,
                       val customTitle: String?,
                       val buildPermissions: (GapDocStringBuilder.() -> Any)?,
                       val segmentName: String?,
                       val segmentDescription: String?,
                       val queryParameters: List<GMethodQueryParameter>,
                       since: ReleasedBuild,
                       buildDoc: (GapDocStringBuilder.() -> Any?)?) : GDoc(since, buildDoc) {
    /**
     * Mutable, so that samples can be added after construction.
     */
    val sampleCommunications: MutableList<GSampleCommunication> = ArrayList()
    /**
     * Prints only the operation kind, such as UPDATE, not the verb or title.
     */
    override fun toString(): String = "$method"
}
