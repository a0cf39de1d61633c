/*
 * Declares a small model of entity classes, one resource and their doc container, which the
 * generator finds on the test classpath. It also holds GeneratedDocs, which writes the whole
 * reference once for the tests that read it. Each declaration covers a case those tests check:
 * read-only and nullable fields, lists, several return types and inherited properties. The others
 * are primary and default flags, query parameters, samples, path segments and a sub-resource.
 */
package jetbrains.youtrack.gaprest.doc.model

import java.io.File
import java.nio.file.Files
import javax.ws.rs.Path
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.gaprest.doc.model.generator.StardustGenerator

class Owner : Entity {
    val id: String = ""
    var name: String = ""
}

class Part : Entity {
    val id: String = ""
    var size: Int = 0
}

/**
 * In the tests a val field comes out read-only, a nullable one with cardinality [0..1] and a list
 * with [0..N].
 */
open class Gadget : Entity {
    val id: String = ""
    var label: String = ""
    var note: String? = null
    val parts: List<Part> = emptyList()
    var owner: Owner? = null
    var extra: Any? = null
    var cargo: Any? = null
}

/**
 * SmartGadget and ToyGadget both declare core with different types, so Gadget's primary fields
 * query holds their union.
 */
class SmartGadget : Gadget() {
    var core: Owner? = null
}

class ToyGadget : Gadget() {
    var core: Part? = null
}

@Path("/gadgets")
class GadgetResource : Resource<Gadget>

/**
 * Found by ModelCollector on the test classpath beside the sample container.
 */
class GadgetDocContainer : GapDocContainer({
    with(it) {
        entity<Owner> {
            doc { "Owns gadgets." }
            property(Owner::id) { primary { true } }
            property(Owner::name) { primary { true } }
        }
        entity<Part> {
            doc { "A part of a gadget." }
            property(Part::id) { primary { true } }
            property(Part::size) { primary { true } }
        }
        entity<Gadget> {
            doc { "A gadget made of parts, see ${ref("Part")}." }
            property(Gadget::id) { doc { "The gadget id." }; primary { true } }
            property(Gadget::label) { doc { "The gadget label." }; primary { true } }
            // default_ puts note and owner into the default fields query on top of the primary
            // fields.
            property(Gadget::note) { doc { "A note." }; default_ { true } }
            property(Gadget::parts) { doc { "The parts." } }
            property(Gadget::owner) { doc { "The owner." }; default_ { true } }
            // With several return types the type cell lists a link to each; cargo, with none, is
            // described as given by the descendants.
            property(Gadget::extra) { doc { "Extra." }; returnTypes(listOf("Part", "Owner")) }
            property(Gadget::cargo) { doc { "Cargo." } }
        }
        entity<SmartGadget> {
            doc { "A smart gadget." }
            property(SmartGadget::core) { doc { "The smart core." }; primary { true } }
        }
        entity<ToyGadget> {
            doc { "A toy gadget." }
            property(ToyGadget::core) { doc { "The toy core." }; primary { true } }
        }
        resource<Gadget, GadgetResource> {
            doc { "Gadgets." }
            title { "All Gadgets" }
            getAll {
                doc { "Lists gadgets." }
                queryParameter("top", GQueryParamType.INT) { doc { "How many at most." } }
                permissions { "Anyone may list gadgets." }
            }
            create {
                doc { "Makes a gadget." }
                sample {
                    sampleDoc = "Makes a red gadget."
                    uri = "/api/gadgets?fields=id"
                    requestBody = """{"label": "red"}"""
                    responseBody = """{"id": "7"}"""
                }
            }
            get { doc { "Reads a gadget." } }
            update {
                doc { "Relabels a gadget." }
                // Adds /label after the id in the UPDATE path, plus a table row for the segment.
                pathSegment("label") { "The label alone." }
            }
            delete { doc { "Drops a gadget." } }
        }
        // Gets topics of its own, such as resource-api-gadgets-gadgetID-parts.xml and an
        // operations topic.
        subResource(Gadget::parts) {
            doc { "The parts of a gadget." }
            getAll { doc { "Lists the parts." } }
            get { doc { "Reads a part." } }
        }
    }
})

/**
 * The reference written once by the program's start for the tests that read it.
 */
object GeneratedDocs {
    // Kotlin initializes an object on first access, so StardustGenerator.main runs once per JVM,
    // into a new temporary folder, when a test first touches GeneratedDocs.
    val dir: File = Files.createTempDirectory("docs").toFile().also { StardustGenerator.main(arrayOf(it.path)) }

    fun topic(name: String) = File(dir, name).readText()

    /**
     * The text with the whitespace between tags dropped.
     */
    fun compact(text: String) = text.replace(Regex(">\\s+"), ">").replace(Regex("\\s+<"), "<")
}
