// Stand-in for the host framework's entity type, which no registry serves: the generator only
// reads the classes that implement it.
package jetbrains.gap.resource

interface Entity
