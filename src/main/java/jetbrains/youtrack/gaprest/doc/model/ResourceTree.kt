package jetbrains.youtrack.gaprest.doc.model

import java.util.LinkedList
import java.util.Queue

fun List<GResource>.generateTree(): GResourceTreeNode {
    val entityTypesVisited = mutableSetOf<GEntityType?>()
    val rootNode = ResourceTreeNode(GRootResource(this))
    val queue: Queue<ResourceTreeNode> = LinkedList()

    queue.add(rootNode)

    while (queue.isNotEmpty()) {
        val treeNode = queue.remove()
        // a node is unique when its entity type is seen for the first time; only unique nodes are expanded further
        val children = treeNode.subresources
                .map { ResourceTreeNode(it, (it.resource?.let { resource -> entityTypesVisited.add(resource.entityType) } ?: false)) }

        // Children are attached even when not unique, so a repeated entity type still shows as a
        // leaf but its subtree is not expanded again, which keeps cycles from looping forever.
        treeNode.children.addAll(children)

        children.filter { it.unique }.forEach { queue.add(it) }
    }
    return rootNode
}

@JvmName("generateEntityTypeTree")
fun List<GEntityType>.generateTree(): GEntityTypeTreeNode {
    // Types with no parent, or whose parent is not in the list, map to the null key, so they
    // hang under this root.
    val rootNode = GEntityTypeTreeNode(null)
    val typesToNodes = mutableMapOf<GEntityType?, GEntityTypeTreeNode>(null to rootNode)
    this.forEach {
        val parentType = (it.parentTypeRef?.type as GEntityType?)?.takeIf { type -> type in this }
        // A type may already exist as a placeholder created when it appeared as a parent, so
        // getOrPut reuses it and keeps the children already attached.
        val currentNode = typesToNodes.getOrPut(it) { GEntityTypeTreeNode(it) }
        typesToNodes.getOrPut(parentType) { GEntityTypeTreeNode(parentType) }
                .children
                .add(currentNode)
    }
    return rootNode
}
