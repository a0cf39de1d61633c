/*
 * Pairs a resource path segment's name with its description text; both are read-only.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapResourcePathSegment(val name: String, val description: String)
