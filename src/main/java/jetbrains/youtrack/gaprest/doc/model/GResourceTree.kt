/*
 * Builds the resource tree breadth-first from a synthetic root whose children are the given
 * resources. Every node is attached, but only the first node seen for each entity type is queued
 * and expanded. Later nodes with the same type stay leaves, which keeps recursive types from
 * looping.
 */
package jetbrains.youtrack.gaprest.doc.model

import java.util.LinkedList
import java.util.Queue

fun List<GResource>.generateResourceTree(): GResourceTreeNode {
    val entityTypesVisited = mutableSetOf<GEntityType>()
    val rootNode = ResourceTreeNode(GRootResource(this))
    val queue: Queue<ResourceTreeNode> = LinkedList()
    queue.add(rootNode)
    while (queue.isNotEmpty()) {
        val treeNode = queue.remove()
        val children = treeNode.subresources.map {
            val entityType = it.resource?.entityType
            // The set's add is false for a type already seen, and nodes without a resource are
            // never unique, so neither is expanded.
            val unique = entityType != null && entityTypesVisited.add(entityType)
            ResourceTreeNode(it, unique)
        }
        treeNode.children.addAll(children)
        children.filter { it.unique }.forEach { queue.add(it) }
    }
    return rootNode
}

/**
 * Root holder with no resource of its own.
 */
internal class GRootResource(private val resources: List<GResource>) : GResourceNode {
    override fun getResource(): GResource? = null

    override fun getSubresources(): List<GResourceNode> = resources
}
