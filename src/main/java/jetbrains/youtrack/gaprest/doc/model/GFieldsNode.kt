/*
 * A nested field selection that renders as comma-separated keys sorted by name, with children in
 * parentheses, e.g. "a,b(c)".
 */
package jetbrains.youtrack.gaprest.doc.model

class GFieldsNode(val values: MutableMap<String, GFieldsNode?> = HashMap()) {

    override fun toString(): String {
        return values.entries.sortedBy { it.key }
            .joinToString(",") { (key, value) -> value?.let { "$key($it)" } ?: key }
    }
}
