/*
 * Writes the REST API reference as files under one output directory: a table of contents, a page
 * for each entity type and, for each resource, a description file plus an operations file when it
 * has entity methods. The entry point builds a ModelCollector and passes its types, its resources
 * and the first command-line argument as the output root. generate clears and recreates that root,
 * builds an entity tree and a resource tree, and then walks each tree depth-first, writing one
 * file per visited node. The resource walk passes the accumulated parent path down, so each
 * resource file's name and content depend on its ancestors.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import java.io.File
import java.io.FileWriter
import java.nio.file.Files

import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GEntityTypeTreeNode
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GResourceTreeNode
import jetbrains.youtrack.gaprest.doc.model.GType
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.ModelCollector
import jetbrains.youtrack.gaprest.doc.model.generateEntityTree
import jetbrains.youtrack.gaprest.doc.model.generateResourceTree
import jetbrains.youtrack.gaprest.doc.model.productProfile

import mu.KLogging

class StardustGenerator : GEntityGenerator, GResourceGenerator {
    companion object : KLogging() {
        @JvmStatic
        fun main(args: Array<String>) {
            val modelCollector = ModelCollector()

            // args[0] must be supplied; with no arguments this throws before any directory is
            // touched.
            StardustGenerator()
                    .generate(modelCollector.gTypesHolder.allTypes, modelCollector.gResources, args[0])
        }
    }

    fun generate(types: Collection<GType>, resources: List<GResource>, generatedArtifactsRoot: String) {
        val entityTypes = types.filterIsInstance<GEntityType>()
        logger.info {"About to generate docs for ${entityTypes.size} entity types"}

        // If the root already exists it must be a directory, or require throws
        // IllegalArgumentException; an existing directory is deleted with all its contents before
        // being recreated.
        val dest = File(generatedArtifactsRoot)
        if (dest.exists()) {
            require(dest.isDirectory) { "${dest.absolutePath} is not a directory" }
            dest.deleteRecursively()
        }

        Files.createDirectories(dest.toPath())

        val resourceTree = resources.generateResourceTree()
        val entityTypeTree = entityTypes.generateEntityTree()
        // The table of contents is written first, from the same two trees that the page walks
        // below use.
        generateToc(entityTypeTree, resourceTree, dest)
        generateDoc(entityTypeTree, dest)
        generateIndex(resourceTree).sortedBy { it.first }
        generateDoc(resourceTree, dest)
    }

    private fun generateDoc(entityTypeTree: GEntityTypeTreeNode, dest: File) {
        // Pre-order walk: a node's page is written before its children's pages, and the root gets
        // a page only if it wraps an entity type.
        fun dfs(node: GEntityTypeTreeNode) {
            generateEntityDoc(node, dest)
            node.children.forEach {
                dfs(it)
            }
        }

        dfs(entityTypeTree)
    }

    private fun generateEntityDoc(node: GEntityTypeTreeNode, dest: File) {
        node.wrapped?.let {
            // The page path is the entity's href resolved against dest; createNewFile only creates
            // a missing file, and FileWriter then truncates it.
            val entityFile = File(dest, it.href).also { file ->
                file.createNewFile()
            }
            FileWriter(entityFile).apply {
                write(it.generateDoc())
                close()
            }
        }
    }

    private fun generateIndex(resourceTree: GResourceTreeNode): List<Pair<String, GResource>> {
        // Each resource appends its path to its parent's URL, and nodes without a resource pass
        // the parent URL through unchanged; e.g. an empty root, a child "issues" and a grandchild
        // "comments" give "/issues" and "/issues/comments".
        fun collect(list: MutableList<Pair<String, GResource>>, treeNode: GResourceTreeNode, parentUrl: String) {
            val currentUrl = treeNode.resource?.let {
                "$parentUrl/${it.path}"
            } ?: parentUrl

            treeNode.resource?.let {list.add(currentUrl to it)}

            treeNode.children.forEach {
                collect(list, it, currentUrl)
            }
        }

        return mutableListOf<Pair<String, GResource>>().also { collect(it, resourceTree, "") }
    }

    private fun generateDoc(resourceTree: GResourceTreeNode, dest: File) {
        // The path starts at API_PREFIX, and each resource node extends it with its
        // relativePathWithId before recursing, so children see prefix/P1/P2 built from their
        // ancestors.
        fun dfs(parentResourcePath: String, node: GResourceTreeNode) {
            generateResourceDoc(node, parentResourcePath, dest)
            generateOperationsDoc(node, parentResourcePath, dest)

            val resourcePath = node.resource?.let {
                "$parentResourcePath/${it.relativePathWithId}"
            } ?: parentResourcePath
            node.children.forEach {
                dfs(resourcePath, it)
            }
        }

        dfs(GBasicGenerator.API_PREFIX, resourceTree)
    }

    private fun generateResourceDoc(node: GResourceTreeNode, parentResourcePath: String, dest: File) {
        node.resource?.let {
            val resourceFile = File(dest, "${it.toResourceId(parentResourcePath)}.xml").also { file ->
                file.createNewFile()
            }
            // false selects the resource description; generateOperationsDoc passes true for the
            // same resource, and both pass node.unique through.
            FileWriter(resourceFile).use { w ->
                w.write(it.generateDoc(parentResourcePath, false, node.unique))
            }
        }
    }

    private fun generateOperationsDoc(node: GResourceTreeNode, parentResourcePath: String, dest: File) {
        node.resource?.let {
            // This return leaves generateOperationsDoc itself, because let is inline, so a
            // resource without entity methods gets no operations file.
            if (!it.hasEntityMethods) return
            val operationsFile = File(dest, "${it.toOperationsId(parentResourcePath)}.xml").also { file ->
                file.createNewFile()
            }
            FileWriter(operationsFile).use { w ->
                w.write(it.generateDoc(parentResourcePath, true, node.unique))
            }
        }
    }

    private fun generateToc(entityTypeTree: GEntityTypeTreeNode, resourceTree: GResourceTreeNode, dest: File) {
        val toc = GapDocStringBuilder().apply {
            +GBasicGenerator.COMMON_XML
            +GBasicGenerator.COMMON_DOCTYPE

            // Entity entries are placed before resource entries inside one "ytr" profile, which is
            // saved as ytr.tree.
            productProfile("ytr", "YouTrack REST API Reference") {
                generateEntityToc(entityTypeTree)
                generateResourceToc(resourceTree)
            }
        }.toString()
        val tocFile = File(dest, "ytr.tree").also { file ->
            file.createNewFile()
        }
        FileWriter(tocFile).use { w ->
            w.write(toc)
        }
    }
}
