// Stand-in for the host framework's resource type, which no registry serves: the generator only
// reads the @Path annotation of the classes that implement it.
package jetbrains.gap.resource

interface Resource<T>
