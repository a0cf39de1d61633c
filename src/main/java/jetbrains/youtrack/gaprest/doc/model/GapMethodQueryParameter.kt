/*
 * Names one query parameter and its type on top of GapDocRef.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapMethodQueryParameter(var name: String, var type: GQueryParamType): GapDocRef()
