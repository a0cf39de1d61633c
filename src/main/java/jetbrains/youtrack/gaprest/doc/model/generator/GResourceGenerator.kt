/*
 * Renders help-topic XML for REST API resources and the table of contents that links those topics.
 * generateResourceToc walks a resource tree and emits one entry per resource, plus an operations
 * entry when entity-level methods exist, with child resources nested under it. generateDoc renders
 * one topic either for the collection view or for operations on a single entity, as chosen by
 * asOperationsContainer. Both build file ids from toResourceId and toOperationsId, so a TOC link
 * resolves only if the topic was generated with the same parentResourcePath that the tree walk
 * used for that node.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GResourceTreeNode
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.METHODS_ON_COLLECTIONS
import jetbrains.youtrack.gaprest.doc.model.METHODS_ON_ENTITIES
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tocElement
import jetbrains.youtrack.gaprest.doc.model.topic
import jetbrains.youtrack.gaprest.doc.model.tr

import mu.KLogging

/**
 * Generates help topics and the table of contents for REST API resources.
 */
internal interface GResourceGenerator : GEntityGenerator, GMethodGenerator {

    fun GapDocStringBuilder.generateResourceToc(resourceTree: GResourceTreeNode) {
        // Walks the resource tree depth-first, nodes without a resource only pass their children on
        fun dfs(builder: GapDocStringBuilder, parentResourcePath: String, node: GResourceTreeNode) {
            val resource = node.resource
            // Children are placed under the entity path. When the resource supports GET_ALL, the
            // entity's idPlaceholder is appended, so their ids and paths include it.
            val resourcePath = if (resource != null) {
                "$parentResourcePath/${resource.relativePathWithId}"
            } else {
                parentResourcePath
            }

            if (resource != null) {
                // The id is built from the parent path and path.base, not from resourcePath. This
                // is the same id that generateDoc produces for that resource.
                val id = "${resource.toResourceId(parentResourcePath)}.xml"
                builder.tocElement(id, showStructureFor = "chapter", showStructureDepth = 2) {
                    if (resource.hasEntityMethods) {
                        tocElement(
                            "${resource.toOperationsId(parentResourcePath)}.xml",
                            showStructureFor = "chapter",
                            showStructureDepth = 2)
                    }

                    if (node.children.isNotEmpty()) {
                        tocElement(title = "Sub-resources") {
                            // Children are ordered by relativePath as plain strings. Nodes that
                            // have no resource use "_" as their sort key.
                            node.children.sortedBy { it.resource?.relativePath ?: "_" }
                                .forEach { dfs(this, resourcePath, it) }
                        }
                    }
                }
            } else {
                // A node without a resource emits no element of its own. Its children attach to
                // the current builder level and keep the unchanged path.
                node.children
                    .sortedBy { it.resource?.relativePath ?: "_" }
                    .forEach { dfs(builder, resourcePath, it) }
            }
        }

        tocElement("api-resources.xml") {
            // The walk starts at API_PREFIX, so every generated id and path is rooted there.
            dfs(this, GBasicGenerator.API_PREFIX, resourceTree)
        }
    }

    /**
     * Generates the help topic for this resource.
     */
    fun GResource.generateDoc(
        parentResourcePath: String,
        asOperationsContainer: Boolean,
        unique: Boolean
    ): String {
        // The operations topic covers only methods on single entities. The collection topic covers
        // only methods on collections.
        val methodsToDescribe = if (asOperationsContainer) METHODS_ON_ENTITIES else METHODS_ON_COLLECTIONS
        val resourceBaseName = if (asOperationsContainer) "${path.base} operations resource" else "${path.base} resource"
        logger.debug { "Generating documentation for $resourceBaseName" }

        val builder = GapDocStringBuilder()

        with(builder) {
            +GBasicGenerator.COMMON_XML
            +"""<!DOCTYPE topic SYSTEM "http://docs.example/help/html-entities.dtd">"""

            val id = if (asOperationsContainer) toOperationsId(parentResourcePath) else toResourceId(parentResourcePath)
            val href = "$id.xml"
            val title = if (asOperationsContainer) {
                customTitle ?: "Operations with Specific ${entityType.typeName}"
            } else {
                // Whether the resource supports GET_ALL is passed to toCaptionWords when the
                // default title is built.
                customTitle ?: entityType.typeName.toCaptionWords(hasMethodAll)
            }

            // The displayed path includes the id placeholder only in the operations view, and only
            // when GET_ALL exists.
            val path = if (asOperationsContainer) {
                "$parentResourcePath/${this@generateDoc.relativePathWithId}"
            } else {
                "$parentResourcePath/${this@generateDoc.relativePath}"
            }

            topic(id, title, GBasicGenerator.COMMON_TOPIC_ATTRIBUTES) {
                // The lambda given to buildDocOr logs the resource path and the target file name
                // under the MISSING RESOURCE DOC marker.
                buildDocOr(this@generateDoc, true) {
                    logger.error { "MISSING RESOURCE DOC: ../${this@generateDoc.path} [$href]" }
                }

                table(atts = mapOf("header-style" to "none")) {
                    tr {
                        td { "Resource" }
                        td { """<code style="block" lang="Generic">$path</code>""" }
                    }

                    tr {
                        td { "Returned entity" }
                        td { """<a href="${entityType.href}">${entityType.typeName}</a>. For the description of the entity attributes, see <a anchor="${entityType.typeName}-supported-fields">Supported Fields</a> section.""" }
                    }

                    // The same method filter is applied here, in the list below, and to the
                    // chapters, so the table and the chapters always list the same methods.
                    if (methods.any { it.method in methodsToDescribe }) {
                        tr {
                            td { "Supported methods" }
                            td {
                                list {
                                    methods.filter { it.method in methodsToDescribe }.forEach { methodInfo ->
                                        li {
                                            +"<code>${methodInfo.method.httpMethodName}</code>:"
                                            +"""<a anchor="${methodInfo.getAnchorIn(this@generateDoc)}">${methodInfo.customTitle
                                                ?: methodInfo.method.title(entityType)}</a>."""
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sub-resource links appear only in the collection topic, and only when the
                    // caller marks the resource as unique.
                    if (entityType.subresources.isNotEmpty() && !asOperationsContainer && unique) {
                        tr {
                            td { "Supported sub-resources" }
                            td {
                                list {
                                    describeSubResourceLinks(parentResourcePath).forEach { link ->
                                        li { "${link.fullPath} : <a href=\"${link.fileName}\"/>" }
                                    }
                                }
                            }
                        }
                    }
                }

                logger.debug { "Generating chapter for $entityType in $resourceBaseName" }
                chapterOfEntity(entityType)
                // Each method chapter receives its absolute path with the id, the placeholder (or
                // null), and this topic's href for back-links.
                methods.filter { it.method in methodsToDescribe }.forEach { methodInfo ->
                    chapterOfMethod(
                        methodInfo,
                        this@generateDoc,
                        methodInfo.getAbsolutePathWithId(parentResourcePath, this@generateDoc),
                        methodInfo.getIdPlaceholder(this@generateDoc),
                        href
                    )
                }
            }
        }

        // Entity-link processing runs once over the finished XML, not per fragment.
        return builder.toString()
            .withProcessedEntityLinks()
    }

    /**
     * For example, with GET_ALL present the result is relativePath, then "/", then the entity's
     * idPlaceholder; without GET_ALL it is relativePath alone.
     */
    val GResource.relativePathWithId: String
        get() = if (hasMethodAll) "${relativePath}/${entityType.idPlaceholder}" else relativePath

    val GResource.hasEntityMethods: Boolean
        get() = methods.any { it.method in METHODS_ON_ENTITIES }

    /**
     * For example, base "issues" with segmentName "x" gives "issues/x". A null segmentName adds
     * nothing.
     */
    private val GResource.relativePath: String
        get() = path.base + (path.segmentName?.let { "/$it" } ?: "")

    private val GResource.hasMethodAll: Boolean
        get() = methods.any { it.method == GHttpMethod.GET_ALL }

    fun GResource.toOperationsId(parentResourcePath: String) = "operations-${toId(parentResourcePath)}"

    /**
     * Only path.base is used, so segmentName never affects the id. For example, parent
     * "/api/issues/{id}" with base "comments" gives "api-issues-id-comments": slashes become
     * dashes, at most one dash is stripped from each end, and braces are removed.
     */
    private fun GResource.toId(parentResourcePath: String) = "$parentResourcePath/${path.base}"
        .replace("/", "-")
        .removeSuffix("-")
        .removePrefix("-")
        .replace("{", "")
        .replace("}", "")

    fun GResource.toResourceId(parentResourcePath: String) = "resource-${toId(parentResourcePath)}"

    /**
     * Unlike relativePathWithId, this checks isCollection rather than GET_ALL, and it also depends
     * on the method kind.
     */
    private fun GMethodInfo.getRelativePathWithId(resource: GResource) =
        if (method in METHODS_ON_ENTITIES && resource.isCollection) {
            "${resource.relativePath}/${resource.entityType.idPlaceholder}"
        } else {
            resource.relativePath
        }

    /**
     * Returns null for collection methods and for resources that are not collections.
     */
    private fun GMethodInfo.getIdPlaceholder(resource: GResource) =
        if (method in METHODS_ON_ENTITIES && resource.isCollection) {
            resource.entityType.idPlaceholder
        } else {
            null
        }

    private fun GMethodInfo.getAbsolutePathWithId(parentResourcePath: String, resource: GResource) =
        "$parentResourcePath/${getRelativePathWithId(resource)}"

    /**
     * The first link points to the single-entity operations topic. It is followed by one link per
     * sub-resource of the entity type.
     */
    private fun GResource.describeSubResourceLinks(parentResourcePath: String): List<SubResourceLinkDescriptor> {
        val resourcePath = "$parentResourcePath/${relativePath}"
        val resourcePathWithId = "$parentResourcePath/${relativePathWithId}"
        val resourceFile = "${toOperationsId(parentResourcePath)}.xml"
        val resourceType = entityType.typeName.toLowerCaseWords()
        val resourceSingleEntity = SubResourceLinkDescriptor(resourcePathWithId, resourceFile, resourceType)
        val subresourceLinks = entityType.subresources.map { subresource ->
            val subresourcePath = "$resourcePathWithId/${subresource.path.base}"
            // The parent given here is the path with the id. This matches the path the TOC walk
            // passes to children when GET_ALL exists, which keeps these file names equal to the
            // TOC ids.
            val subresourceFile = "${subresource.toResourceId(resourcePathWithId)}.xml"
            val subresourceType = subresource.entityType.typeName.toLowerCaseWords()
            SubResourceLinkDescriptor(subresourcePath, subresourceFile, subresourceType)
        }
        return listOf(resourceSingleEntity) + subresourceLinks
    }

    /**
     * Holds one sub-resource link. fullPath and fileName are written into the list item; typeName
     * is computed with toLowerCaseWords.
     */
    data class SubResourceLinkDescriptor(
        val fullPath: String,
        val fileName: String,
        val typeName: String
    )

    /**
     * Supplies the logger used for the debug and missing-documentation messages.
     */
    companion object : KLogging()
}
