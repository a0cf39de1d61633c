/*
 * Supplies string helpers and shared topic constants to documentation generators. The helpers are
 * extension members, so they can be called only inside an implementing type.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

interface GBasicGenerator {

    companion object {
        // Zero-width boundary between a lowercase and a following uppercase letter
        private val CAMEL_REGEX = "(?<=[a-z])(?=[A-Z])".toRegex()
        // Matches "@@EntityName" references in documentation text
        private val ENTITY_LINK_REGEX = "@@([a-zA-Z_\$][a-zA-Z\\d-_\$]*)".toRegex()
        const val COMMON_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        const val COMMON_DOCTYPE = "<!DOCTYPE topic SYSTEM \"http://helpserver.example/help/html-entities.dtd\">"
        val COMMON_TOPIC_ATTRIBUTES =
            mapOf(
                "xsi:noNamespaceSchemaLocation" to "http://helpserver.example/help/topic.v2.xsd",
                "xmlns:xsi" to "http://www.w3.org/2001/XMLSchema-instance"
            )
        const val API_PREFIX = "/api"
    }

    val String.plural: String
        get() {
            // Checks are made in order: 'class' becomes 'classes', 'entity' becomes 'entities',
            // and 'user' becomes 'users'.
            return when {
                endsWith("s") -> "${this}es"
                endsWith("y") -> "${removeSuffix("y")}ies"
                else -> "${this}s"
            }
        }

    fun String.withProcessedEntityLinks(): String {
        // Each @@Name becomes a link to Name.xml labelled Name, where the name starts with a
        // letter, underscore or dollar.
        return ENTITY_LINK_REGEX.replace(this, "<a href=\"\$1.xml\">\$1</a>")
    }

    fun String.getWords(): List<String> {
        // Splitting keeps every character, so 'issueLinkType' gives issue, Link and Type, while
        // 'URLPath' stays whole.
        return CAMEL_REGEX.split(this)
    }
}
