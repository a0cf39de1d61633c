/*
 * Builds and combines nested field-selection trees of GFieldsNode for entity types. merge joins
 * two trees key by key, and getPrimaryQueries turns a map of property id to possible type ids into
 * one tree. Each property's subtree is the merge of the primary trees of all its types. The
 * primary and default queries are computed through getPrimaryQueries and then stored on the
 * GEntityType, so later calls return the stored node.
 */
package jetbrains.youtrack.gaprest.doc.model

fun merge(left: GFieldsNode?, right: GFieldsNode?): GFieldsNode? {
    return when {
        // A null side yields the other side unchanged. For example, left {id, a} and right {a, b}
        // give {id, a: merge of both a subtrees, b}.
        left != null && right != null -> {
            val map = HashMap<String, GFieldsNode?>()
            for (key in left.values.keys) {
                if (right.values.containsKey(key))
                    map[key] = merge(left.values[key], right.values[key])
                else
                    map[key] = left.values[key]
            }
            for (e in right.values.entries)
                // Only keys found just in right are added here, because shared keys were already
                // merged above.
                map.putIfAbsent(e.key, e.value)
            GFieldsNode(map)
        }
        left != null -> left
        else -> right
    }
}

// Computed on first use and cached on the entity type.
fun GEntityType.getPrimaryFieldsQuery(id2Type: Map<String, GEntityType>): GFieldsNode {
    val query = primaryFieldsQuery
    if (query != null) {
        return query
    }
    return GFieldsNode(getPrimaryQueries(primaryFieldProperties, id2Type)).also { primaryFieldsQuery = it }
}

// Computed on first use and cached on the entity type.
fun GEntityType.getDefaultFieldsQuery(id2Type: Map<String, GEntityType>): GFieldsNode {
    val query = defaultFieldsQuery
    if (query != null) {
        return query
    }
    return GFieldsNode(getPrimaryQueries(defaultFieldProperties, id2Type)).also { defaultFieldsQuery = it }
}

private fun getPrimaryQueries(properties: HashMap<String, MutableSet<String>>, id2Type: Map<String, GEntityType>): HashMap<String, GFieldsNode?> {
    // Every generated query requests "id" and "$type" as leaf fields, even when there are no
    // properties.
    val result = hashMapOf<String, GFieldsNode?>("id" to null, "\$type" to null)

    properties.forEach { (propertyId, types) ->
        var gFieldsNode: GFieldsNode? = null
        // Type ids missing from id2Type contribute null, which merge ignores.
        types.forEach { typeId ->
            gFieldsNode = merge(gFieldsNode, id2Type[typeId]?.getPrimaryFieldsQuery(id2Type))
        }
        result[propertyId] = gFieldsNode

    }
    return result
}
