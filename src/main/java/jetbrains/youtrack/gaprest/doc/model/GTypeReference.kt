package jetbrains.youtrack.gaprest.doc.model

/**
 * The type starts unset; toString prints "?" for it, then the cardinality.
 */
class GTypeReference(val cardinality: GCardinality = GCardinality.C_1) {
    var type: GType? = null

    override fun toString(): String = "${type?.typeName ?: "?"}$cardinality"
}
