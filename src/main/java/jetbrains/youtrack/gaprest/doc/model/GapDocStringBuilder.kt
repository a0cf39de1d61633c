/*
 * Builds indented XML-like markup as text. A GapDocStringBuilder holds the output and an indent
 * depth, and buildGapDoc runs a block against a fresh builder and returns the result. The tag
 * function writes an opening tag, runs the nested block one level deeper, then writes the closing
 * tag. The element helpers, such as table, list, code, topic and tocElement, only turn their
 * optional arguments into attribute maps before calling tag. Inside a block, unary plus on a
 * String adds text lines at the current depth, and a String returned by a nested block is added
 * the same way.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass

class GapDocStringBuilder {

    companion object {
        private const val TAB: String = "    "
    }
    private val stringBuilder: StringBuilder = StringBuilder()
    /**
     * Indent depth in TAB units; increases and decreases must stay paired, as the private append
     * does around each nested block.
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
        // Example: at depth 1, "  a\n  b\n" trims to "a\nb" and becomes "    a\n    b". trimEnd
        // drops trailing blanks so that each call ends in exactly one newline.
        this.trimIndent().prependIndent(indent).trimEnd().let {
            append(it).append("\n")
        }
    }

    override fun toString(): String {
        return stringBuilder.toString()
    }

}

inline fun buildGapDoc(builderAction: GapDocStringBuilder.() -> Unit): String {
    val builder = GapDocStringBuilder()
    builderAction(builder)
    return builder.toString()
}

fun GapDocStringBuilder.tag(
    name: String,
    params: Map<String, String>? = null,
    action: (GapDocStringBuilder.() -> Any?)? = null) {
    // The indent is captured before the nested block raises the depth, so the closing tag lines up
    // with the opening one.
    val localIndent = indent
    val localTrail = "\n"
    append(localIndent).append("<${name}")
            .appendParams(params)
    // With no block the element is self-closed, for example <tr/>.
    if (action == null) {
        append("/>").append(localTrail)
        return
    }

    append(">").append(localTrail)
    append(action)
    append(localIndent).append("</${name}>").append(localTrail)
}

private fun GapDocStringBuilder.appendParams(params: Map<String, String>?) : GapDocStringBuilder {
    if (!params.isNullOrEmpty()) {
        // Attributes are written in map iteration order; the helpers build them with mutableMapOf,
        // which keeps insertion order.
        val paramsStr = params.toList().joinToString(separator = "") { (key, value) -> " $key=\"$value\"" }
        append(paramsStr)
    }
    return this
}

private fun GapDocStringBuilder.append(action: GapDocStringBuilder.() -> Any?) {
    increaseIndent()
    (action(this) as? String)?.let { +it }
    decreaseIndent()
}

fun GapDocStringBuilder.table(width: String? = null, header: String? = null, atts: Map<String, String>? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>()
    width?.let { params["width"] = it }
    header?.let { params["header-style"] = it }
    // Entries in atts are added last, so they override width or header-style when the keys match.
    atts?.let { params.putAll(it) }
    tag("table", params, action)
}

fun GapDocStringBuilder.td(width: String? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = width?.let { mapOf<String, String>("width" to it) }
    tag("td", params, action)
}

fun GapDocStringBuilder.tr(action: (GapDocStringBuilder.() -> Any?)? = null) = tag("tr", action = action)

fun GapDocStringBuilder.list(type: String? = null, atts: Map<String, String>? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>()
    type?.let { params["type"] = it }
    atts?.let { params.putAll(it) }
    tag("list", params, action)
}

fun GapDocStringBuilder.li(action: (GapDocStringBuilder.() -> Any?)? = null) = tag("li", action = action)
fun GapDocStringBuilder.p(action: (GapDocStringBuilder.() -> Any?)? = null) = tag("p", action = action)
fun GapDocStringBuilder.warning(action: (GapDocStringBuilder.() -> Any?)? = null) = tag("warning", action = action)

fun GapDocStringBuilder.code(
        style: String? = null,
        lang: String? = null,
        action: (GapDocStringBuilder.() -> Any?)? = null
) {
    val params = mutableMapOf<String, String>()
    style?.let { params["style"] = it }
    lang?.let { params["lang"] = it }
    tag("code", params, action)
}

fun GapDocStringBuilder.topic(
        id: String? = null,
        title: String? = null,
        atts: Map<String, String>? = null,
        action: (GapDocStringBuilder.() -> Any?)? = null
) {
    val params = mutableMapOf<String, String>()
    id?.let { params["id"] = it }
    title?.let { params["title"] = it }
    atts?.let { params.putAll(it) }
    tag("topic", params, action)
}

fun GapDocStringBuilder.chapter(
        id: String? = null,
        title: String? = null,
        action: (GapDocStringBuilder.() -> Any?)? = null
) {
    val params = mutableMapOf<String, String>()
    id?.let { params["id"] = it }
    title?.let {params["title"] = it}
    tag("chapter", params, action)
}

fun GapDocStringBuilder.productProfile(
        id: String? = null,
        name: String? = null,
        startPage: String? = null,
        action: GapDocStringBuilder.() -> Any?
) {
    val params = mutableMapOf<String, String>()
    id?.let { params["id"] = it }
    name?.let { params["name"] = it }
    startPage?.let { params["start-page"] = it }
    tag("product-profile", params, action)
}

fun GapDocStringBuilder.tocElement(
        id: String? = null,
        title: String? = null,
        showStructureFor : String? = null,
        showStructureDepth: Byte? = null,
        action: (GapDocStringBuilder.() -> Any?)? = null
) {
    val params = mutableMapOf<String, String>()
    id?.let { params["id"] = it }
    title?.let {
        params["toc-title"] = it
        // Giving a title always sets expand-mode to select-first as well.
        params["expand-mode"] = "select-first"
    }
    showStructureFor?.let { params["show-structure-for"] = it }
    showStructureDepth?.let { params["show-structure-depth"] = it.toString() }
    tag("toc-element", params, action)
}

/**
 * Example: an entity class named Foo gives <a href="api-entity-Foo.xml">Foo</a>.
 */
fun <T : Entity> link(e: KClass<T>) = "<a href=\"api-entity-${e.simpleName}.xml\">${e.simpleName}</a>"
fun link(e: String) = "<a href=\"api-entity-${e}.xml\">${e}</a>"
