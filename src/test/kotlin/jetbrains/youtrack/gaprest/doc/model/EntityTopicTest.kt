/*
 * Checks entity topics in the reference that GeneratedDocs writes once from GadgetDocContainer,
 * reading each attribute row by its field name. It also checks that a property with an empty type
 * reference makes generateDoc throw.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.compact
import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.topic
import jetbrains.youtrack.gaprest.doc.model.generator.StardustGenerator
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * rows keys each row by its first cell holding no markup; a later row with the same key replaces
 * an earlier one, and a row with no such cell gets the empty key.
 */
class EntityTopicTest {

    /**
     * The cells of each attribute row, by field name.
     */
    private fun rows(topicName: String): Map<String, String> =
        Regex("<tr>(.*?)</tr>").findAll(compact(topic(topicName)))
            .map { it.groupValues[1] }
            .associateBy { Regex("<td>([^<]*)</td>").find(it)?.groupValues?.get(1) ?: "" }

    @Test
    fun `writes the attributes table with types, flags and inherited properties`() {
        val gadget = rows("api-entity-Gadget.xml")
        // The read-only flag follows the doc with no space between them.
        assertTrue(gadget.getValue("id").contains("<td>String</td><td>The gadget id.<code>Read-only</code>.</td>"))
        assertTrue(gadget.getValue("label").endsWith("<td>String</td><td>The gadget label.</td>"))
        assertTrue(gadget.getValue("note").contains("<code>Can be null</code>."))
        assertTrue(gadget.getValue("owner").contains("""<a href="api-entity-Owner.xml">Owner</a>"""))
        // A list property links its element type under a plural label.
        assertTrue(gadget.getValue("parts").contains("""<a href="api-entity-Part.xml">Array of Parts</a>"""))
        assertTrue(gadget.getValue("extra").contains(
            """<list><li><a href="api-entity-Part.xml">Part</a></li><li><a href="api-entity-Owner.xml">Owner</a></li></list>"""))
        // cargo has type Any and no return types, so its type cell points to the descendants.
        assertTrue(gadget.getValue("cargo").contains("<td>Type is specified in the descendent Entities</td>"))

        val smart = topic("api-entity-SmartGadget.xml")
        assertTrue(smart.contains("""Extends <a href="api-entity-Gadget.xml"/>"""))
        val smartRows = rows("api-entity-SmartGadget.xml")
        assertTrue(smartRows.getValue("core").contains("""<a href="api-entity-Owner.xml">Owner</a>"""))
        // label is declared on Gadget alone, so its row here is inherited.
        assertTrue(smartRows.getValue("label").contains("The gadget label."))
    }

    @Test
    fun `refuses a property whose type is not documented`() {
        val ghost = GEntityType("Ghost", "Ghost", null, ReleasedBuild.ANCIENT_TIMES) { "A ghost." }
        ghost.properties += GEntityProperty(ghost, "shape", GTypeReference(), false, false, false, null,
            emptyList(), null, ReleasedBuild.ANCIENT_TIMES) { "Its shape." }

        val error = assertThrows(IllegalArgumentException::class.java) { with(StardustGenerator()) { ghost.generateDoc() } }
        assertTrue(error.message!!.endsWith("has undocumented type"))
    }
}
