// Stand-in state read by the React Native screens' tests (jobs J21-J23): whose session an access
// token is.
package standin.backend

/** The phone number of the account that [token] logs in, or null when it is no live session. */
fun Backend.mobileOfToken(token: String): String? = synchronized(lock) {
    sessions[token]?.let { s -> users[s.userId]?.mobile }
}
