// Stand-in for the host framework's delegate provider, which no registry serves: the generator
// only skips it when it looks for an entity's documented super class.
package jetbrains.gap.resource.metadata

interface DelegateProvider
