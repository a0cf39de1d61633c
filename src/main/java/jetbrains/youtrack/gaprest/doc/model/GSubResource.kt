package jetbrains.youtrack.gaprest.doc.model

/**
 * Resource nested under a host entity type and optionally bound to one of its properties. It is
 * always created with resource type "sub" and passes its other arguments through to GResource.
 */
open class GSubResource(val host: GEntityType, val property: GEntityProperty?,
                        isCollection: Boolean, path: GPath, entityType: GEntityType,
                        methods: List<GMethodInfo>,
                        customTitle: String?,
                        since: ReleasedBuild,
                        buildDoc: (GapDocStringBuilder.() -> Any?)?) : GResource("sub",
        isCollection, entityType, methods, path, customTitle, since, buildDoc)
