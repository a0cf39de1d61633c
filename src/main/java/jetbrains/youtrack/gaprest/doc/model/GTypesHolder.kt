/*
 * Builds the documentation type model from the entities that the given containers describe, keyed
 * by simple class name. Construction runs three passes. The first pass turns each described class
 * into a GEntityType and records every type reference (properties and supertypes) under the name
 * it points to. The second pass resolves those names to primitive types or entity types, and the
 * third pass runs the tree and field-query postprocessing. Afterwards the map is only read,
 * through allTypes and getEntityType.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KType
import kotlin.reflect.full.allSuperclasses
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.jvm.jvmErasure

class GTypesHolder(gapDocContainers: List<GapDocContainer>) {
  private val gTypes: Map<String, GType> = collectTypes(gapDocContainers)

  val allTypes
    get() = gTypes.values

  /**
   * Looks up by simple class name and fails with a distinct message when the name is unknown and
   * when it maps to a non-entity type.
   */
  fun getEntityType(type: KClass<out Entity>): GEntityType = type.simpleName.let { typeName ->
    (gTypes[typeName] ?: error("No type found with name $typeName")) as? GEntityType
      ?: error("$typeName is not an entity type, it's a primitive type")
  }

  private fun collectTypes(gapDocContainers: List<GapDocContainer>): Map<String, GEntityType> {
    // pass 1: translate classes into domain model, collect type references by name to assign types by name later on
    val typeRefs = mutableMapOf<String, MutableList<GTypeReference>>()
    fun storeTypeRef(typeId: String, typeRef: GTypeReference): GTypeReference =
      typeRef.also { typeRefs.getOrPut(typeId) { mutableListOf() }.add(typeRef) }

    val describedEntityTypeNames = gapDocContainers.flatMap { it.entities }.map { it.type.simpleName!! }.toSet()

    // Keyed by simple name, so if two containers describe classes with the same simple name, only
    // the last one is kept.
    val declaredEntityTypes = gapDocContainers.flatMap { it.entities }.associateBy { it.type.simpleName }
    val entityTypes = declaredEntityTypes.values.map { docRef ->
      val klass = docRef.type
      val simpleName = klass.simpleName ?: throw IllegalArgumentException("Entity class $klass does not have a simple name")

      ModelCollector.logger.debug { "Transforming members of ${klass.qualifiedName}" }

      // Only supertypes that are themselves described can become the parent, so the hierarchy
      // never points outside the documented set.
      val entitySuperClass = getEntitySuperClass(klass, describedEntityTypeNames)

      val superKlassReference = entitySuperClass?.simpleName?.let { simpleSuperKlassName ->
        storeTypeRef(simpleSuperKlassName, GTypeReference())
      }

      val aliasName = docRef.aliasName ?: simpleName
      GEntityType(simpleName, aliasName, superKlassReference, docRef.since, docRef.buildDoc).also { type ->
        type.properties += docRef.properties.map { propRef ->
          val prop = propRef.property
          val propIsMutable = prop is KMutableProperty<*>
          // An explicit return type on the doc ref overrides the declared Kotlin type,
          // star-projected so that its generic arguments are ignored.
          val effectiveReturnType = propRef.returnType?.starProjectedType ?: prop.returnType
          val (typeId, typeRef) = toGTypeReference(effectiveReturnType)
          GEntityProperty(
            type, prop.name,
            storeTypeRef(typeId, typeRef),
            !propIsMutable || propRef.readOnly,
            propRef.primary, propRef.default, propRef.sampleVal,
            propRef.returnTypes, propRef.buildReturnTypeDoc, propRef.since, propRef.buildDoc
          )
        }
      }
    }
    val gTypes = entityTypes.associateBy { it.typeId }
    ModelCollector.logger.info { "${gTypes.size} types collected" }

    // pass 2: assign entity type and entity super types
    for ((name, refs) in typeRefs) {
      // Primitive names are checked first, so a primitive match wins over an entity with the same
      // simple name, and an unknown name leaves the reference type null.
      val type = GPrimitiveType.findByTypeName(name) ?: gTypes[name]
      refs.forEach { it.type = type }
    }

    // pass 3: postprocessing model
    val tree = gTypes.values.toList().generateEntityTree()
    tree.descendEntityProperties()
    tree.calculateParentFieldProperties()
    gTypes.values.forEach { type -> type.getPrimaryFieldsQuery(gTypes) }
    gTypes.values.forEach { type -> type.getDefaultFieldsQuery(gTypes) }
    return gTypes
  }

  private fun getEntitySuperClass(klass: KClass<out Entity>, names: Set<String>): KClass<*>? {
    // find the first suitable supertype that has it's inheritor in doc
    return klass.allSuperclasses.firstOrNull { superKlass ->
      names.contains(superKlass.simpleName) &&
        superKlass.isSubclassOf(Entity::class) &&
        superKlass.simpleName != "DatabaseEntity" &&
        superKlass != Entity::class &&
        superKlass != DelegateProvider::class &&
        superKlass.simpleName != "SingletonEntity"
    }
  }

  /**
   * Collections are unwrapped to their first type argument. List<Issue>? gives ("Issue", C_0_N),
   * because the multi check comes before nullability. String? gives C_0_1 and Int gives C_1.
   */
  private fun toGTypeReference(type: KType): Pair<String, GTypeReference> {
    val multi = type.jvmErasure.isSubclassOf(Iterable::class)
    val clazz = if (multi) type.arguments.first().type!!.jvmErasure else type.jvmErasure
    ModelCollector.logger.debug { "Processing type reference $type. Multi: $multi" }
    val typeId = clazz.simpleName!!
    return typeId to GTypeReference(
      if (multi) GCardinality.C_0_N else if (type.isMarkedNullable) GCardinality.C_0_1 else GCardinality.C_1
    )
  }
}
