package app.data.user

// Result handler for the account detail request; it does nothing with the result.
val accountDetailResultCoroutine: suspend (Any?) -> Unit = {}
