/*
 * Enumerates property cardinalities, each pairing nullable and multi flags with the bracket text
 * that toString returns, such as "[1..N]".
 */
package jetbrains.youtrack.gaprest.doc.model

enum class GCardinality(
    val nullable: Boolean,
    val multi: Boolean,
    val str: String
) {
    C_0_1(nullable = true, multi = false, str = "[0..1]"),
    C_0_N(nullable = false, multi = true, str = "[0..N]"),
    C_1(nullable = false, multi = false, str = "[1]"),
    C_1_N(nullable = false, multi = true, str = "[1..N]");

    override fun toString() = str
}
