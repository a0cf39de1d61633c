/*
 * Base for documented model elements: a since-build plus a documentation builder that can be
 * reassigned later.
 */
package jetbrains.youtrack.gaprest.doc.model

abstract class GDoc(var since: ReleasedBuild, var buildDoc: (GapDocStringBuilder.() -> Any?)?)
