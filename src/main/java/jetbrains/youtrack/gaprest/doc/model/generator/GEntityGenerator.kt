/*
 * Renders documentation topics for API entity types as markup text through GapDocStringBuilder.
 * generateDoc writes the common XML header and doctype, then wraps the shared content routine in a
 * topic. It finishes by post-processing entity links across the whole text. content emits the
 * type's description, a link to its parent type, and a property table. In that table the type
 * column comes from buildTypeLinkOrDoc, and the description column comes from buildDocOrAddTodo
 * followed by flags. generateEntityToc walks the entity type tree recursively, using the same
 * id-based file names, so table-of-contents entries and links match the generated topics.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GEntityProperty
import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GEntityTypeTreeNode
import jetbrains.youtrack.gaprest.doc.model.GPrimitiveType
import jetbrains.youtrack.gaprest.doc.model.GType
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.link
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tocElement
import jetbrains.youtrack.gaprest.doc.model.topic
import jetbrains.youtrack.gaprest.doc.model.tr

import mu.KLogging

interface GEntityGenerator : GBasicGenerator, GDocGenerator {

    /**
     * The id derives only from typeName, for example "Issue" gives "api-entity-Issue". href
     * appends ".xml", so every link points at the topic file named after that id.
     */
    val GType.id: String
        get() = "api-entity-$typeName"

    val GType.href: String
        get() = "$id.xml"

    /**
     * Takes the last word that getWords returns, lowercases it and wraps it in braces. For a word
     * list ending in "Comment" this yields "{commentID}".
     */
    val GEntityType.idPlaceholder: String
        get() = "{${typeName.getWords().last().toLowerCase()}ID}"

    fun GapDocStringBuilder.generateEntityToc(entityTree: GEntityTypeTreeNode) {
        // The tree root carries no wrapped type, so it falls back to the fixed "api-entities"
        // page.
        val id = entityTree.wrapped?.id ?: "api-entities"
        val children = entityTree.children
        if (children.isEmpty()) {
            tocElement("$id.xml")
        } else {
            tocElement("$id.xml") {
                // Children are ordered by type name, and any unwrapped child sorts first under the
                // empty string. The recursion nests each subtree inside its parent's element.
                children.sortedBy { it.wrapped?.typeName ?: "" }.forEach { generateEntityToc(it) }
            }
        }
    }

    fun GEntityType.generateDoc(): String {
        logger.debug { "Generating topic for $typeName entity type" }

        val builder = GapDocStringBuilder()

        with(builder) {
            +GBasicGenerator.COMMON_XML
            +GBasicGenerator.COMMON_DOCTYPE
            topic(
                    this@generateDoc.id,
                    this@generateDoc.typeName,
                    GBasicGenerator.COMMON_TOPIC_ATTRIBUTES) { content(this, this@generateDoc) }
        }

        // Link processing runs on the finished string, so it covers text from every nested builder
        // call.
        return builder.toString().withProcessedEntityLinks()
    }

    fun GapDocStringBuilder.chapterOfEntity(entityType: GEntityType) {
        chapter("${entityType.typeName}-supported-fields", "${entityType.typeName} attributes") { content(this, entityType) }
    }

    /**
     * Capitalizes every word and runs only the last one through plural when lastPlural is set. For
     * example, words "issue" and "comment" give "Issue" plus the plural of "Comment". An empty
     * word list makes last equal -1, so the result is an empty string.
     */
    fun String.toCaptionWords(lastPlural: Boolean = true) =
            getWords().let { words ->
                val last = words.size - 1
                words.mapIndexed { index, word ->
                    if (lastPlural && index == last) {
                        word.capitalize().plural
                    } else {
                        word.capitalize()
                    }
                }.joinToString(" ")
            }

    fun String.toLowerCaseWords(lastPlural: Boolean = true) =
            getWords().let { words ->
                val last = words.size - 1
                words.mapIndexed { index, word ->
                    if (lastPlural && index == last) {
                        word.toLowerCase().plural
                    } else {
                        word.toLowerCase()
                    }
                }.joinToString(" ")
            }

    private fun content(builder: GapDocStringBuilder, type: GEntityType) {
        with(builder) {
            // A missing description is only logged, and the topic is still generated.
            buildDocOr(type, true) {
                logger.error { "MISSING ENTITY DOC: $type [${type.href}]" }
            }

            type.parentTypeRef?.type?.let {
                p { """Extends <a href="${it.href}"/>""" }
            }

            // Types without properties get no table, only the description and the parent link.
            if (type.properties.isNotEmpty()) {
                p { "This table describes attributes of the <code>${type.typeName}</code> entity." }
                list {
                    li { "To receive an attribute in the response from server, specify it explicitly in the request parameter <code>fields</code>." }
                    li { "To update an attribute, provide it in the body of a POST request." }
                }
                table("100%") {
                    tr {
                        td("20%") { "Field" }
                        td("20%") { "Type" }
                        td("60%") { "Description" }
                    }
                    for (prop in type.properties) {
                        tr {
                            td { prop.name }
                            td {
                                buildTypeLinkOrDoc(prop)
                            }
                            td {
                                buildDocOrAddTodo(prop)
                                flags(prop)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * str stays null when the type reference does not resolve or is GPrimitiveType.ANY. A
     * multi-valued entity of type "Issue" renders as a link captioned "Array of " plus the plural
     * of "Issue". Primitive types stay as plain captions.
     */
    private fun GapDocStringBuilder.buildTypeLinkOrDoc(prop: GEntityProperty) {
        val str = prop.typeRef.type?.let {
            val caption = it.typeName.let { tn ->
                if (prop.typeRef.cardinality.multi) "Array of ${tn.plural}" else tn
            }
            when {
                (it == GPrimitiveType.ANY) -> null
                (it is GPrimitiveType) -> caption
                else -> """<a href="${it.href}">$caption</a>"""
            }
        }

        if (str == null) {
            val buildTypeDoc = prop.buildTypeDoc
            when {
                (buildTypeDoc != null) -> {
                    // When a custom type doc exists, any listed return types are rendered after it
                    // as well.
                    buildDoc(buildTypeDoc)
                    buildDoc(prop.returnTypes)
                }
                (prop.returnTypes.isNotEmpty()) ->
                    buildDoc(prop.returnTypes)
                (prop.typeRef.type == GPrimitiveType.ANY) -> {
                    +"Type is specified in the descendent Entities"
                }
                else -> throw IllegalArgumentException("Property: $prop has undocumented type")
            }
        } else {
            +str
        }
    }

    private fun GapDocStringBuilder.buildDoc(types: List<String>?) {
        if (types != null) {
            // "Any" entries are dropped, and if nothing remains no doc block is emitted at all.
            val filteredTypes = types.filter { it != "Any" }
            if (filteredTypes.isNotEmpty()) {
                buildDoc {
                    list {
                        for (type in filteredTypes) {
                            li {
                                // primitive type names stay plain text, entity types become links
                                when (type) {
                                    "String", "Integer", "Int", "Byte", "Date", "Long", "Float", "Date and Time" -> type
                                    else -> link(type)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Markers are appended after the property description, with read-only first and then nullable.
     */
    private fun GapDocStringBuilder.flags(prop: GEntityProperty) {
        if (prop.readOnly) {
            +READ_ONLY
        }
        if (prop.typeRef.cardinality.nullable) {
            +NULLABLE
        }
    }

    companion object : KLogging() {
        private const val READ_ONLY = "<code>Read-only</code>."
        private const val NULLABLE = "<code>Can be null</code>."
    }
}
