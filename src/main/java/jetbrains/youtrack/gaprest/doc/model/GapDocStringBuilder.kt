package jetbrains.youtrack.gaprest.doc.model

class GapDocStringBuilder {

    companion object {
        private const val TAB: String = "    "
    }
    private val stringBuilder: StringBuilder = StringBuilder()
    /**
     * Nesting depth in TABs; decreaseIndent has no floor, so unbalanced calls make it negative and
     * repeat then throws.
     */
    private var multiplier = 0

    fun increaseIndent() {
        multiplier++
    }

    fun decreaseIndent() {
        multiplier--
    }

    val indent: String
        get() = TAB.repeat(multiplier)

    fun append(content: String): GapDocStringBuilder {
        stringBuilder.append(content)
        return this
    }

    operator fun String.unaryPlus() {
        // Each line gets the current indent, e.g. "a\n b" at depth 1 becomes "    a\n     b", and
        // a trailing newline is always added.
        this.trimIndent().prependIndent(indent).trimEnd().let {
            append(it).append("\n")
        }
    }

    override fun toString(): String {
        return stringBuilder.toString()
    }

}
