package app.login.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Extends ViewModel with no members of its own, so it adds nothing beyond ViewModel's behavior.
 */
class PlaceholderViewModel : ViewModel()
