package jetbrains.youtrack.gaprest.doc.model

/**
 * A type a property can refer to: an entity type or a primitive type.
 */
interface GType {
    val typeId: String
    /**
     * Used in method titles and chapter anchors, as in get_all-Gadget.
     */
    val typeName: String
}
