package app.net.client3

object TokenStore {
    private var tokens: MutableMap<String, String> = LinkedHashMap()
    var errorCodeParser: NetworkApi? = null

    // Returns the token stored for the url once and removes it
    fun takeToken(url: String): String? {
        // Each token can be read only once; a url with no stored token yields null.
        if (tokens.isEmpty()) return null
        return if (tokens.containsKey(url)) {
            tokens.remove(url)
        } else null
    }

    fun putToken(url: String, token: String) {
        // Blank tokens are ignored, so an earlier token for the url stays in place.
        if (token.isNotBlank()) {
            tokens[url] = token
        }
    }
}
