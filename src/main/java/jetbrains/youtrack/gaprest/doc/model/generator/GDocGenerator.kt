package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GDoc
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

/**
 * Writes the doc blocks of the model into a topic.
 */
interface GDocGenerator {

    /**
     * Runs the block on this builder; a String it returns is written as a line.
     */
    fun GapDocStringBuilder.buildDoc(block: GapDocStringBuilder.() -> Any?) {
        (block(this) as? String)?.let { +it }
    }

    /**
     * Writes the doc, followed by the build it appeared in when withSince is set and that build
     * has a description; calls orElse where there is no doc.
     */
    fun GapDocStringBuilder.buildDocOr(doc: GDoc, withSince: Boolean, orElse: () -> Unit) {
        // Without a doc only orElse runs, so no Since paragraph is written either.
        val block = doc.buildDoc ?: return orElse()
        buildDoc(block)
        // A build with an empty description adds nothing, even when withSince is set.
        if (withSince && doc.since.desc.isNotEmpty()) {
            p { "Since ${doc.since.desc}." }
        }
    }

    fun GapDocStringBuilder.buildDocOrAddTodo(doc: GDoc) {
        buildDocOr(doc, true) { +"TODO" }
    }
}
