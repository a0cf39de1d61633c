/*
 * Lists released builds, each paired with a description string.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class ReleasedBuild(val desc: String) {
    ANCIENT_TIMES("")
}
