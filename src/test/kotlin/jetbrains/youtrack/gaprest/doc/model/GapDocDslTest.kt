/*
 * Checks the doc DSL's builders. Each kind of declaration is refused the second time it is made,
 * with an IllegalStateException and an exact message. buildGapDoc writes tags with attributes and
 * indented bodies. The last test reads GeneratedDocs to see a reference in a doc become a link.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.youtrack.gaprest.doc.model.GeneratedDocs.topic
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GapDocDslTest {

    /**
     * The message must match exactly.
     */
    private fun refused(message: String, declareTwice: () -> Unit) {
        assertEquals(message, assertThrows(IllegalStateException::class.java, declareTwice).message)
    }

    @Test
    fun `refuses a second declaration`() {
        val entity = GapEntityDocRef(Gadget::class)
        refused("Property ${Gadget::label} has already been declared.") {
            // repeat(2) lets the first call succeed and makes the second one throw.
            repeat(2) { entity.property(Gadget::label) {} }
        }
        val resource = GapRootResourceDocRef(Gadget::class, GadgetResource::class)
        refused("Http method GET has already been declared.") { repeat(2) { resource.get {} } }
        refused("Path segment has already been set") { repeat(2) { resource.pathSegment("a") { "A." } } }
        val method = GapMethodDocRef(GHttpMethod.GET)
        refused("Parameter q has already been declared.") {
            repeat(2) { method.queryParameter("q", GQueryParamType.STRING) {} }
        }
        refused("Path segment has already been set") { repeat(2) { method.pathSegment("a") { "A." } } }
        refused("'doc' has already been set") { repeat(2) { method.doc { "Doc." } } }
        // Sample values and subresources are checked inside a property's block, on the receiver it
        // provides.
        entity.property(Gadget::note) {
            refused("Sample value has already been declared.") { repeat(2) { sampleValue { "a note" } } }
            refused("Subresource has already been declared.") { repeat(2) { subResource {} } }
        }
    }

    @Test
    fun `writes tags with and without a body, parameters and nested indentation`() {
        // A tag without a block closes itself, attributes come out as name="value", and nested
        // bodies are indented by four spaces. In a block, both the lines given with + and a
        // returned String are written, in that order.
        val doc = buildGapDoc {
            tag("br")
            tag("list", mapOf("type" to "bullet")) {
                li { "one" }
                tag("li") {
                    +"two"
                    "three"
                }
            }
        }
        assertEquals(
            """
            |<br/>
            |<list type="bullet">
            |    <li>
            |        one
            |    </li>
            |    <li>
            |        two
            |        three
            |    </li>
            |</list>
            |""".trimMargin(), doc)
    }

    @Test
    fun `turns @@Name references into links in the written topic`() {
        assertTrue(topic("api-entity-Gadget.xml").contains("""A gadget made of parts, see <a href="Part.xml">Part</a>."""))
    }
}
