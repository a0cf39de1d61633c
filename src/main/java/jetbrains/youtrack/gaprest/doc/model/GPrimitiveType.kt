package jetbrains.youtrack.gaprest.doc.model

/**
 * Built-in scalar types whose type id equals their display name.
 */
enum class GPrimitiveType(override val typeName: String) : GType {

    BYTE("Byte"),
    INT("Int"),
    LONG("Long"),
    BOOLEAN("Boolean"),
    STRING("String"),

    ENUMERATION("Enumeration"),

    ANY("Any");

    override val typeId: String
        get() = typeName

    companion object {
        /**
         * Returns null when no name matches exactly; the comparison is case-sensitive.
         */
        fun findByTypeName(typeName: String) = values().firstOrNull { it.typeName == typeName }
    }

}
