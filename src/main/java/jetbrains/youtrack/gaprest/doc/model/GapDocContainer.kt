/*
 * Holds a documentation definition as a lambda and collects entity, resource and sub-resource
 * descriptors when that lambda runs against the container. The lists stay empty until doYourJob is
 * called. The inline reified helpers capture the class arguments, so the descriptors can be built
 * from type parameters alone.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import kotlin.reflect.KProperty1

abstract class GapDocContainer(private val d: (GapDocContainer) -> Any) {
  val entities: MutableList<GapEntityDocRef<*>> = ArrayList()
  val resources: MutableList<GapRootResourceDocRef<*>> = ArrayList()
  val subResources: MutableList<GapSubResourceDocRef<*>> = ArrayList()

  fun doYourJob() {
    // The definition body calls entity, resource and subResource on this container, and those
    // calls fill the lists.
    d(this)
  }

  inline fun <reified T : Entity> entity(tweak: GapEntityDocRef<T>.() -> Unit) {
    entities.add(GapEntityDocRef<T>(T::class).also(tweak))
  }

  inline fun <reified T : Entity, reified R : Resource<*>> resource(tweak: GapRootResourceDocRef<T>.() -> Unit) {
    resources.add(GapRootResourceDocRef<T>(T::class, R::class).also(tweak))
  }

  inline fun <reified T : Entity> resource(path: String, tweak: GapRootResourceDocRef<T>.() -> Unit) {
    // The path overload passes the entity class in both class positions and adds the explicit
    // path.
    resources.add(GapRootResourceDocRef<T>(T::class, T::class, path).also(tweak))
  }

  inline fun <reified P : Entity> subResource(property: KProperty1<P, *>, tweak: GapSubResourceDocRef<P>.() -> Unit) {
    subResources.add(GapPropertySubResourceDocRef<P>(P::class, property).also(tweak))
  }

  inline fun <reified P : Entity, reified T : Entity> subResource(
    path: String, tweak: GapSubResourceDocRef<P>.() -> Unit) {
    subResources.add(GapPathSubResourceDocRef<P>(P::class, path, T::class).also(tweak))
  }

  /**
   * Resolves fileName against this class's package on the classpath and decodes the bytes as
   * UTF-8.
   */
  fun readFile(fileName: String) = javaClass.getResource(fileName).readBytes().toString(Charsets.UTF_8)
}
