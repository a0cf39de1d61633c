/*
 * A sub-resource reached through an entity property: its path is the property name and its type
 * comes from that property's type reference.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

class GapPropertySubResourceDocRef<T: Entity>(entityType: KClass<T>, val property: KProperty1<T, *>) : GapSubResourceDocRef<T>(entityType) {

    override val path = property.name

    /**
     * first throws when the entity type has no property with that name.
     */
    override fun getProperty(typesHolder: GTypesHolder): GEntityProperty = typesHolder.getEntityType(entityType).properties.first  { it.name == property.name }

    override fun getType(typesHolder: GTypesHolder): GEntityType = getProperty(typesHolder).typeRef.type as GEntityType
}
