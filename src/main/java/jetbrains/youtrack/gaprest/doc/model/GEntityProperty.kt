/*
 * Describes one property of an entity type: its type reference, flags, sample value and return
 * types, plus separate documentation builders for the property and for its type.
 */
package jetbrains.youtrack.gaprest.doc.model

class GEntityProperty(
    val entity: GEntityType,
    val name: String,
    val typeRef: GTypeReference,
    val readOnly: Boolean,
    val primary: Boolean,
    val default: Boolean,
    val sampleValue: Any?,
    val returnTypes: List<String>,
    buildTypeDoc: (GapDocStringBuilder.() -> Any?)?,
    since: ReleasedBuild,
    buildDoc: (GapDocStringBuilder.() -> Any?)?
) : GDoc(since, buildDoc) {

    val buildTypeDoc = buildTypeDoc

    /**
     * Renders as the owning type's name, a dot, the property name and the type reference.
     */
    override fun toString() = "${entity.typeName}.$name: $typeRef"
}
