/*
 * Wraps a GResourceNode as a tree node, adding its own uniqueness flag and mutable children.
 */
package jetbrains.youtrack.gaprest.doc.model

internal data class ResourceTreeNode(
        private val resourceNode: GResourceNode,
        override val unique: Boolean = true,
        override val children: MutableList<ResourceTreeNode> = arrayListOf()
) : GResourceTreeNode {
    override val resource: GResource?
        get() = resourceNode.resource
    /**
     * Read from the wrapped node on each access rather than copied at construction.
     */
    val subresources: List<GResourceNode>
        get() = resourceNode.subresources
}
