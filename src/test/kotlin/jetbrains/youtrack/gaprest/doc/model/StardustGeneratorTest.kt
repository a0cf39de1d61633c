/*
 * Checks what StardustGenerator writes into a folder: the folder is emptied first, and a path to a
 * plain file is refused. In the ytr.tree table of contents, entity topics nest under their
 * parents, and each resource's operations and sub-resources nest under it. One case runs generate
 * with a single type to show where a type without its parent goes.
 */
package jetbrains.youtrack.gaprest.doc.model

import java.io.File
import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.topic
import jetbrains.youtrack.gaprest.doc.model.generator.StardustGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class StardustGeneratorTest {

    @Test
    fun `writes the reference into an emptied folder and refuses a plain file`(@TempDir tmp: File) {
        val out = File(tmp, "docs").apply { mkdirs() }
        // A file left from before, which main must delete.
        val stale = File(out, "stale.xml").apply { writeText("old") }
        StardustGenerator.main(arrayOf(out.path))

        assertFalse(stale.exists())
        listOf("ytr.tree", "api-entity-Gadget.xml", "api-entity-SmartGadget.xml", "resource-api-gadgets.xml",
            "operations-api-gadgets.xml", "resource-api-gadgets-gadgetID-parts.xml").forEach {
            assertTrue(File(out, it).isFile, it)
        }

        val plain = File(tmp, "plain").apply { writeText("") }
        // A plain file in place of the folder makes main throw IllegalArgumentException.
        val error = assertThrows(IllegalArgumentException::class.java) { StardustGenerator.main(arrayOf(plain.path)) }
        assertTrue(error.message!!.endsWith("is not a directory"))
    }

    @Test
    fun `nests entity topics under their parents and resources with their operations and sub-resources`(@TempDir tmp: File) {
        // Reads the shared reference from GeneratedDocs, not tmp; lines are trimmed so that
        // indentation does not matter.
        val toc = topic("ytr.tree").lines().map { it.trim() }
        val gadget = toc.indexOf("""<toc-element id="api-entity-Gadget.xml">""")
        // SmartGadget and then ToyGadget follow directly, each closing itself since it has no
        // children of its own.
        assertEquals("""<toc-element id="api-entity-SmartGadget.xml"/>""", toc[gadget + 1])
        assertEquals("""<toc-element id="api-entity-ToyGadget.xml"/>""", toc[gadget + 2])
        assertEquals("</toc-element>", toc[gadget + 3])

        // A type whose parent is left out hangs under the root.
        val smart = ModelCollector().gTypesHolder.allTypes.filter { it.typeName == "SmartGadget" }
        StardustGenerator().generate(smart, emptyList(), tmp.path)
        assertTrue(File(tmp, "api-entity-SmartGadget.xml").isFile)
        val entities = File(tmp, "ytr.tree").readLines().map { it.trim() }
        assertEquals("""<toc-element id="api-entity-SmartGadget.xml"/>""",
            entities[entities.indexOf("""<toc-element id="api-entities.xml">""") + 1])

        val chapter = """show-structure-for="chapter" show-structure-depth="2""""
        val gadgets = toc.indexOf("""<toc-element id="resource-api-gadgets.xml" $chapter>""")
        // The operations topic comes first, then a Sub-resources group whose resource topic holds
        // its own operations.
        assertEquals(
            listOf(
                """<toc-element id="operations-api-gadgets.xml" $chapter/>""",
                """<toc-element toc-title="Sub-resources" expand-mode="select-first">""",
                """<toc-element id="resource-api-gadgets-gadgetID-parts.xml" $chapter>""",
                """<toc-element id="operations-api-gadgets-gadgetID-parts.xml" $chapter/>"""
            ),
            toc.subList(gadgets + 1, gadgets + 5)
        )
    }
}
