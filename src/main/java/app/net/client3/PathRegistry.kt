package app.net.client3

class PathRegistry private constructor() {
    companion object {
        // Shared across calls: every call appends to the same list and returns it
        private val paths = ArrayList<String>()

        @JvmStatic
        fun addPaths(paths: List<String>): List<String> {
            PathRegistry.paths.addAll(paths)
            return PathRegistry.paths
        }
    }
}
