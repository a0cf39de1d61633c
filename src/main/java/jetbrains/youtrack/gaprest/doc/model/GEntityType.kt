/*
 * Models a documented entity type with mutable property and subresource lists, optional fields
 * queries, and name-to-typeId maps filled by the tree functions.
 */
package jetbrains.youtrack.gaprest.doc.model

class GEntityType(
    override val typeId: String,
    override val typeName: String,
    var parentTypeRef: GTypeReference?,
    since: ReleasedBuild,
    buildDoc: (GapDocStringBuilder.() -> Any?)?
) : GDoc(since, buildDoc), GType {

    val properties: MutableList<GEntityProperty> = ArrayList()
    val subresources: MutableList<GSubResource> = ArrayList()
    var primaryFieldsQuery: GFieldsNode? = null
    var defaultFieldsQuery: GFieldsNode? = null

    /**
     * Keys are property names; each set gathers the typeIds seen for that name across this type
     * and its subtypes.
     */
    val primaryFieldProperties: HashMap<String, MutableSet<String>> = HashMap()
    val defaultFieldProperties: HashMap<String, MutableSet<String>> = HashMap()

    override fun toString() = typeName
}
