package jetbrains.youtrack.gaprest.doc.model

import javax.ws.rs.Path
import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.full.findAnnotation

open class GapRootResourceDocRef<T : Entity>(var entityType: KClass<T>, val resourceType: KClass<*>, val path: String) : GapResourceDocRef() {
  // The path is taken from the type's @Path annotation, without its leading slash
  constructor(entityType: KClass<T>, type: KClass<*>) : this(
    entityType,
    type,
    type.findAnnotation<Path>()?.value?.removePrefix("/")
      ?: throw IllegalArgumentException("Type $type is not marked with @Path annotation")
  )
}
