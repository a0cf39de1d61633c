/*
 * Checks resource topics in the shared reference: which chapters land in the collection topic and
 * which in the operations topic, and that in-topic links match the chapters. It also checks how
 * each method's chapter reads. Chapters are cut out as text and compacted before their contents
 * are matched.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.compact
import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.topic
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ResourceTopicTest {

    /**
     * Ids in the order the chapters appear.
     */
    private fun chapterIds(text: String) = Regex("<chapter id=\"([^\"]+)\"").findAll(text).map { it.groupValues[1] }.toList()

    /**
     * The text of one chapter.
     */
    private fun chapter(text: String, id: String) =
        compact(text.substringAfter("<chapter id=\"$id\"").substringBefore("</chapter>"))

    @Test
    fun `splits the methods between the collection and the operations topics, linking each chapter`() {
        val collection = topic("resource-api-gadgets.xml")
        val operations = topic("operations-api-gadgets.xml")
        // The collection topic holds GET_ALL and CREATE and the operations topic holds GET, UPDATE
        // and DELETE, each after the supported-fields chapter.
        assertEquals(listOf("Gadget-supported-fields", "get_all-Gadget", "create-Gadget"), chapterIds(collection))
        assertEquals(listOf("Gadget-supported-fields", "get-Gadget", "update-Gadget", "delete-Gadget"), chapterIds(operations))
        for (text in listOf(collection, operations)) {
            // Every anchor link names a chapter of the same topic, and every chapter is linked at
            // least once.
            val anchors = Regex("<a anchor=\"([^\"]+)\"").findAll(text).map { it.groupValues[1] }.toSet()
            assertEquals(chapterIds(text).toSet(), anchors)
        }
        assertTrue(collection.contains("""<a anchor="get_all-Gadget">Read a List of Gadgets</a>."""))
        assertTrue(collection.contains(
            """/api/gadgets/{gadgetID}/parts : <a href="resource-api-gadgets-gadgetID-parts.xml"/>"""))
        // The path of a single gadget links to the operations topic.
        assertTrue(collection.contains("""/api/gadgets/{gadgetID} : <a href="operations-api-gadgets.xml"/>"""))
    }

    @Test
    fun `describes a method with its path, id, query parameters, permissions and samples`() {
        val getAll = chapter(topic("resource-api-gadgets.xml"), "get_all-Gadget")
        // The cut starts just after the id attribute, so the chapter's title attribute opens the
        // text.
        assertTrue(getAll.startsWith(""" title="Read a List of Gadgets">Lists gadgets."""))
        assertTrue(getAll.contains("""<code style="block" lang="Generic">/api/gadgets</code>"""))
        // The INT parameter type is shown as Integer.
        assertTrue(getAll.contains("<tr><td>top</td><td>Integer</td><td>How many at most.</td></tr>"))
        assertTrue(getAll.contains("<p>Permissions:</p>Anyone may list gadgets."))

        val create = chapter(topic("resource-api-gadgets.xml"), "create-Gadget")
        assertTrue(create.contains("<td>Method</td><td><code>POST</code></td>"))
        // A sample's description becomes its heading, and its uri becomes the request block.
        assertTrue(create.contains("""<p>Makes a red gadget.</p><p>Request:</p><code style="block" lang="Generic">/api/gadgets?fields=id</code>"""))
        assertTrue(create.contains("""<code style="block" lang="JSON">{"label": "red"}</code>"""))
        assertTrue(create.contains("""<p>Response body:</p><code style="block" lang="JSON">{"id": "7"}</code>"""))

        val update = chapter(topic("operations-api-gadgets.xml"), "update-Gadget")
        assertTrue(update.contains("""<code style="block" lang="Generic">/api/gadgets/{gadgetID}/label</code>"""))
        assertTrue(update.contains("<tr><td><code>label</code></td><td>The label alone.</td></tr>"))
        assertTrue(update.contains("<tr><td><code>{gadgetID}</code></td><td>The ID of the Gadget.</td></tr>"))
    }
}
