/*
 * Checks the types ModelCollector builds from the doc containers on the test classpath: parent
 * links, property cardinalities and read-only flags, and the primary and default fields queries.
 */
package jetbrains.youtrack.gaprest.doc.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ModelCollectorTest {

    /**
     * Built anew for each test instance, with the types keyed by name.
     */
    private val types = ModelCollector().gTypesHolder.allTypes.filterIsInstance<GEntityType>().associateBy { it.typeName }

    private fun property(type: String, name: String) = types.getValue(type).properties.first { it.name == name }

    @Test
    fun `binds super types, cardinalities and read-only flags`() {
        assertSame(types["Gadget"], types.getValue("SmartGadget").parentTypeRef?.type)
        assertEquals(null, types.getValue("Gadget").parentTypeRef)

        // toString gives the owner type, name, target type and cardinality, as in "Gadget.note:
        // String[0..1]".
        assertEquals("Gadget.label: String[1]", property("Gadget", "label").toString())
        assertEquals("Gadget.note: String[0..1]", property("Gadget", "note").toString())
        assertEquals("Gadget.parts: Part[0..N]", property("Gadget", "parts").toString())
        assertEquals("Gadget.owner: Owner[0..1]", property("Gadget", "owner").toString())
        assertEquals(listOf(true, false, true),
            listOf("id", "label", "parts").map { property("Gadget", it).readOnly })
    }

    @Test
    fun `builds the primary and default fields queries, a property of several types getting their union`() {
        val gadget = types.getValue("Gadget")
        val core = "core(\$type,id,name,size)"
        // In these strings $type leads and the other fields follow alphabetically; core is the
        // union of SmartGadget's Owner fields and ToyGadget's Part fields.
        assertEquals("\$type,$core,id,label", gadget.primaryFieldsQuery.toString())
        assertEquals("\$type,$core,id,label,note,owner(\$type,id,name)", gadget.defaultFieldsQuery.toString())
        assertEquals("\$type,core(\$type,id,size),id,label", types.getValue("ToyGadget").primaryFieldsQuery.toString())
    }
}
