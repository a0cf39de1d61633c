/*
 * Renders one HTTP method of a resource as a chapter: a derived anchor and title, the method's
 * doc, and a table of its verb and path. Query parameters, permissions and samples follow when
 * they are declared. Everything goes onto the receiving GapDocStringBuilder through the chapter,
 * table, tr, td, p and code helpers, with doc text from GDocGenerator. The href only labels the
 * log message for a missing doc.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.code
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tr

import mu.KLogging

/**
 * Writes the chapter of one method of a resource topic.
 */
interface GMethodGenerator : GBasicGenerator, GDocGenerator {

    /**
     * The id of the method's chapter; a resource declares each method once, so it is unique
     * within a topic.
     */
    fun GMethodInfo.getAnchorIn(resource: GResource) = "${method.name.lowercase()}-${resource.entityType.typeName}"

    /**
     * With no else branch, every GHttpMethod value needs a title here; GET_ALL on Gadget gives
     * "Read a List of Gadgets" in the tests.
     */
    fun GHttpMethod.title(entityType: GEntityType) = when (this) {
        GHttpMethod.GET_ALL -> "Read a List of ${entityType.typeName.plural}"
        GHttpMethod.GET -> "Read a Specific ${entityType.typeName}"
        GHttpMethod.CREATE -> "Add a New ${entityType.typeName}"
        GHttpMethod.UPDATE -> "Update a Specific ${entityType.typeName}"
        GHttpMethod.PUT -> "Replace a Specific ${entityType.typeName}"
        GHttpMethod.DELETE -> "Delete a Specific ${entityType.typeName}"
    }

    fun GapDocStringBuilder.chapterOfMethod(
        methodInfo: GMethodInfo,
        resource: GResource,
        absolutePathWithId: String,
        idPlaceholder: String?,
        href: String
    ) {
        // A segment goes after the given path: "/api/gadgets/{gadgetID}" with "label" gives
        // "/api/gadgets/{gadgetID}/label". The tests show collection methods passed
        // "/api/gadgets", with no id.
        val path = absolutePathWithId + (methodInfo.segmentName?.let { "/$it" } ?: "")
        chapter(methodInfo.getAnchorIn(resource), methodInfo.customTitle ?: methodInfo.method.title(resource.entityType)) {
            buildDocOr(methodInfo, true) {
                logger.error { "MISSING METHOD DOC: $methodInfo ../${resource.path} [$href]" }
            }
            // No header row: Method and Path always, then the segment row and the id row only when
            // they apply.
            table(atts = mapOf("header-style" to "none")) {
                tr {
                    td { "Method" }
                    td { "<code>${methodInfo.method.httpMethodName}</code>" }
                }
                tr {
                    td { "Path" }
                    td { """<code style="block" lang="Generic">$path</code>""" }
                }
                methodInfo.segmentName?.let { segmentName ->
                    tr {
                        td { "<code>$segmentName</code>" }
                        td { methodInfo.segmentDescription ?: "" }
                    }
                }
                idPlaceholder?.let {
                    tr {
                        td { "<code>$it</code>" }
                        td { "The ID of the ${resource.entityType.typeName}." }
                    }
                }
            }
            if (methodInfo.queryParameters.isNotEmpty()) {
                p { "Query parameters:" }
                table("100%") {
                    tr {
                        td("20%") { "Parameter" }
                        td("20%") { "Type" }
                        td("60%") { "Description" }
                    }
                    for (parameter in methodInfo.queryParameters) {
                        tr {
                            td { parameter.name }
                            td { parameter.type.typeName }
                            td { buildDocOrAddTodo(parameter) }
                        }
                    }
                }
            }
            // Written as is, not inside a paragraph: the tests expect "<p>Permissions:</p>Anyone
            // may list gadgets.".
            methodInfo.buildPermissions?.let {
                p { "Permissions:" }
                buildDoc(it)
            }
            for (sample in methodInfo.sampleCommunications) {
                p { sample.sampleDoc ?: "Sample" }
                p { "Request:" }
                // In the tests this block holds the sample's uri exactly as declared.
                code("block", "Generic") { sample.requestCurl }
                // A body left null drops both its heading and its block.
                sample.requestBody?.let { body ->
                    p { "Request body:" }
                    code("block", "JSON") { body }
                }
                sample.responseBody?.let { body ->
                    p { "Response body:" }
                    code("block", "JSON") { body }
                }
            }
        }
    }

    companion object : KLogging()
}
