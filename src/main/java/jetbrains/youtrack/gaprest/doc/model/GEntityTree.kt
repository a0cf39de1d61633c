/*
 * Builds a parent-child tree over a list of entity types and walks it to spread inherited data.
 * generateEntityTree hangs each type under its parent, or under a root node that wraps no type.
 * descendEntityProperties copies properties top-down, and calculateParentFieldProperties merges
 * the name-to-typeId maps bottom-up. Both walks mutate the wrapped GEntityType objects in place.
 */
package jetbrains.youtrack.gaprest.doc.model

fun List<GEntityType>.generateEntityTree(): GEntityTypeTreeNode {
    val rootNode = GEntityTypeTreeNode(null)
    val typesToNodes = mutableMapOf<GEntityType?, GEntityTypeTreeNode>(null to rootNode)
    forEach { entityType ->
        val parentType = (entityType.parentTypeRef?.type as GEntityType?)?.takeIf { it in this }
        // getOrPut lets a parent's node exist before that parent's own entry is reached, so list
        // order does not matter.
        val currentNode = typesToNodes.getOrPut(entityType) { GEntityTypeTreeNode(entityType) }
        val parentNode = typesToNodes.getOrPut(parentType) { GEntityTypeTreeNode(parentType) }
        parentNode.children.add(currentNode)
    }

    return rootNode
}

fun GEntityTypeTreeNode.descendEntityProperties() {
    assert(isRoot)

    // Copies parent properties down the tree; properties redefined in a child inherit what they lack
    fun descent(current: GEntityTypeTreeNode, parentProperties: List<GEntityProperty>?) {
        if (parentProperties != null) {
            current.wrapped?.let { type ->
                val currentProperties = type.properties.takeIf { it.isNotEmpty() }?.associateBy { it.name }
                if (currentProperties == null) {
                    type.properties.addAll(parentProperties)
                } else {
                    parentProperties.forEach { parentProp ->
                        val childProp = currentProperties[parentProp.name]
                        if (childProp == null) {
                            type.properties.add(parentProp)
                        } else {
                            // The child keeps its own definition and only fills gaps from the
                            // parent.
                            childProp.inheritMissingFrom(parentProp)
                        }
                    }
                }
            }
        }

        // Top-level types get null here because the root wraps no type, so they inherit nothing.
        current.children.forEach { descent(it, current.wrapped?.properties) }
    }

    descent(this, null)
}

fun GEntityTypeTreeNode.calculateParentFieldProperties() {
    // Children are processed first, so their maps already hold their descendants' entries when
    // merged here.
    children.forEach { it.calculateParentFieldProperties() }
    wrapped?.let { type ->
        val primaryFieldProperties = type.primaryFieldProperties
        val defaultFieldProperties = type.defaultFieldProperties
        children.forEach { child ->
            child.wrapped!!.primaryFieldProperties.forEach { addProperty(primaryFieldProperties, it) }
            child.wrapped!!.defaultFieldProperties.forEach { addProperty(defaultFieldProperties, it) }
        }
        type.properties.forEach {
            if (it.primary) addProperty(primaryFieldProperties, it)
            if (it.default) addProperty(defaultFieldProperties, it)
        }
    }
}

private fun addProperty(fieldProperties: HashMap<String, MutableSet<String>>, property: Map.Entry<String, Set<String>>) {
    fieldProperties.getOrPut(property.key) { HashSet() }.addAll(property.value)
}

private fun addProperty(fieldProperties: HashMap<String, MutableSet<String>>, property: GEntityProperty) {
    // A property whose type is unresolved still gets its name as a key, mapped to an empty set.
    fieldProperties.getOrPut(property.name) { HashSet() }
        .addAll(listOfNotNull(property.typeRef.type?.typeId))
}

/**
 * Only the doc builder and the resolved type are taken from the parent, and only when they are
 * null here.
 */
private fun GEntityProperty.inheritMissingFrom(parentProp: GEntityProperty) {
    if (buildDoc == null) {
        buildDoc = parentProp.buildDoc
    }
    typeRef.apply {
        if (type == null) {
            type = parentProp.typeRef.type
        }
    }
}
