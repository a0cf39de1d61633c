/*
 * Query parameter kinds pairing a Kotlin class with a display name; DATE is carried as String.
 */
package jetbrains.youtrack.gaprest.doc.model

import kotlin.reflect.KClass

enum class GQueryParamType(val type: KClass<*>, val typeName: String) {
    BOOLEAN(Boolean::class, "Boolean"),
    INT(Int::class, "Integer"),
    FLOAT(Float::class, "Float"),
    STRING(String::class, "String"),
    DATE(String::class, "Date"),
}
