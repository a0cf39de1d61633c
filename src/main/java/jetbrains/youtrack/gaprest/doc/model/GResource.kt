package jetbrains.youtrack.gaprest.doc.model

/**
 * Documented REST resource tying an entity type to its operations and path, and acting as a node
 * in the resource tree.
 */
open class GResource(val resourceType: String,
                     val isCollection: Boolean,
                     val entityType: GEntityType,
                     val methods: List<GMethodInfo>,
                     val path: GPath,
                     val customTitle: String? = null,
                     since: ReleasedBuild,
                     buildDoc: (GapDocStringBuilder.() -> Any?)? = null) : GDoc(since, buildDoc), GResourceNode {

    override fun getResource(): GResource? = this

    /**
     * Children come from the entity type, so resources with the same type expose the same
     * subresources.
     */
    override fun getSubresources(): List<GResourceNode> = entityType.subresources
}
