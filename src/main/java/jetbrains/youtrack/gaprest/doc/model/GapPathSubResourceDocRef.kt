/*
 * A sub-resource reached by a fixed path rather than through an entity property, so it reports no
 * property and takes its type from resourceEntityType.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass

class GapPathSubResourceDocRef<T: Entity>(entityType: KClass<T>, override val path: String, private val resourceEntityType: KClass<out Entity>) : GapSubResourceDocRef<T>(entityType) {

    override fun getProperty(typesHolder: GTypesHolder): GEntityProperty? = null

    override fun getType(typesHolder: GTypesHolder): GEntityType = typesHolder.getEntityType(resourceEntityType)

}
