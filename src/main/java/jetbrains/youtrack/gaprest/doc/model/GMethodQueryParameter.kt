/*
 * Documented query parameter: its name, value kind, release and doc builder.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GMethodQueryParameter(val name: String,
                                 val type: GQueryParamType,
                                 since: ReleasedBuild,
                                 buildDoc: (GapDocStringBuilder.() -> Any?)?) : GDoc(since, buildDoc)
