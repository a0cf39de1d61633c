/*
 * Abstract documentation reference for a sub-resource of an entity type; subclasses supply its
 * path and resolve it through a GTypesHolder.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass

abstract class GapSubResourceDocRef<T : Entity>(val entityType: KClass<T>) : GapResourceDocRef() {
  abstract val path: String
  /**
   * Can return null, whereas getType must return a non-null GEntityType.
   */
  abstract fun getProperty(typesHolder: GTypesHolder): GEntityProperty?
  abstract fun getType(typesHolder: GTypesHolder): GEntityType
}
