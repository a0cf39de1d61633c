package jetbrains.youtrack.gaprest.doc.model

/**
 * A node of the entity type hierarchy; the root wraps no type.
 */
class GEntityTypeTreeNode(val wrapped: GEntityType?) {
    /**
     * Children are appended in no enforced order, so any order in the output comes from whoever
     * fills this list.
     */
    val children: MutableList<GEntityTypeTreeNode> = ArrayList()

    val isRoot: Boolean
        get() = wrapped == null
}
