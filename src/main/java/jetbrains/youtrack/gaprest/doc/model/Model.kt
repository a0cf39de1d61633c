/*
 * Splits HTTP methods into ones used on collections and ones used on single entities.
 */
package jetbrains.youtrack.gaprest.doc.model

val METHODS_ON_COLLECTIONS = setOf(GHttpMethod.GET_ALL, GHttpMethod.CREATE)

val METHODS_ON_ENTITIES = GHttpMethod.values().subtract(METHODS_ON_COLLECTIONS)
