package jetbrains.youtrack.gaprest.doc.model

/**
 * A node of the resource tree; the root holds no resource, and a node that is not unique repeats
 * an entity type met before and is not expanded.
 */
interface GResourceTreeNode {
    val resource: GResource?
    val unique: Boolean
    val children: List<GResourceTreeNode>
}
