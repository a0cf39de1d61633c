package jetbrains.youtrack.gaprest.doc.model

/**
 * Describes one documented operation; toString shows only the method kind, not the title or path.
 */
open class GMethodInfo(val method: GHttpMethod,
                       val customTitle: String?,
                       val buildPermissions: (GapDocStringBuilder.() -> Any)?,
                       val segmentName: String?,
                       val segmentDescription: String?,
                       val queryParameters: List<GMethodQueryParameter>,
                       since: ReleasedBuild,
                       buildDoc: (GapDocStringBuilder.() -> Any)?) : GDoc(since, buildDoc) {
    /**
     * Declared as a read-only List, so samples cannot be added through this property.
     */
    val sampleCommunications: List<GSampleCommunication> = ArrayList()
    override fun toString(): String = "$method"
}
